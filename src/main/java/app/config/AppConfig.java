/*
 * Abstract entry point for app configuration. Its static methods hand off to AppConfigImpl to get
 * the shared default instance, to build an instance from AppOptions, and to set up with an Android
 * Context. Subclasses supply the context and the options.
 */
package app.config;

import android.content.Context;
import android.util.Log;

import app.instance.AppConfigImpl;

public abstract class AppConfig {

    public static AppConfig getDefault() {
        return AppConfigImpl.getInstance();
    }

    public static AppConfig fromConfig(AppOptions option) {
        return AppConfigImpl.fromOptions(option);
    }

    public static void initialize(Context context) {
        String tag = "AGConnectInstance";
        Log.i(tag, "AGConnectInstance#initialize");
        AppConfigImpl.initialize(context);
    }

    public abstract Context getContext();

    public abstract AppOptions getOptions();
}
