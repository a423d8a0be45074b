/*
 * Keeps the context, region and type as given; getValue turns the map's entry into text, or null
 * when the key is absent.
 */
package app.options;

import android.content.Context;

import java.io.InputStream;
import java.util.List;
import java.util.Map;

import app.config.AppOptions;
import app.config.OptionType;

/**
 * Stand-in for the Huawei AGConnect core library's options, which is not served: values come
 * from the map the builder hands in.
 */
public final class AppOptionsImpl implements AppOptions {
    private final Context context;
    private final String region;
    private final OptionType type;
    private final Map params;

    public AppOptionsImpl(Context context, String region, OptionType type, InputStream input,
                          Map params, List interceptors, Object extra) {
        this.context = context;
        this.region = region;
        this.type = type;
        this.params = params;
    }

    @Override
    public Context getContext() {
        return context;
    }

    @Override
    public OptionType getOptionType() {
        return type;
    }

    @Override
    public String getValue(String key) {
        Object value = params.get(key);
        return value == null ? null : value.toString();
    }

    @Override
    public String getRegion() {
        return region;
    }
}
