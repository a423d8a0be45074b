/*
 * Gathers settings for an AppOptions and passes them, with a Context, to AppOptionsImpl in build.
 * Only the input stream can be set here, so name stays null, type stays ZERO, and params and
 * interceptors stay empty.
 */
package app.config;

import android.content.Context;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.options.AppOptionsImpl;

public final class OptionsBuilder {
    private String name;
    private OptionType type;
    private InputStream inputStream;
    private final Map params;
    private final List interceptors;

    public OptionsBuilder() {
        this.type = OptionType.ZERO;
        this.params = new HashMap();
        this.interceptors = new ArrayList();
    }

    public OptionsBuilder setInputStream(InputStream inputStream) {
        this.inputStream = inputStream;
        return this;
    }

    public AppOptions build(Context context) {
        return new AppOptionsImpl(context, name, type, inputStream, params, interceptors, null);
    }
}
