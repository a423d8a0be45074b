package app.instance;

import android.content.Context;

import app.config.AppConfig;
import app.config.AppOptions;
import app.config.OptionsBuilder;

/**
 * Stand-in for the implementation half of the Huawei AGConnect core library, which is not served:
 * only what app.config calls. It keeps one default instance per process and a context.
 */
public final class AppConfigImpl extends AppConfig {
    private static AppConfigImpl defaultInstance;

    private final AppOptions options;

    private AppConfigImpl(AppOptions options) {
        this.options = options;
    }

    public static void initialize(Context context) {
        if (defaultInstance == null) {
            defaultInstance = new AppConfigImpl(new OptionsBuilder().build(context.getApplicationContext()));
        }
    }

    public static AppConfig getInstance() {
        return defaultInstance;
    }

    public static AppConfig fromOptions(AppOptions options) {
        return new AppConfigImpl(options);
    }

    @Override
    public Context getContext() {
        return options.getContext();
    }

    @Override
    public AppOptions getOptions() {
        return options;
    }
}
