/*
 * Read access to app settings: the context, the option type, the region and string values looked
 * up by key.
 */
package app.config;

import android.content.Context;

public interface AppOptions {

    Context getContext();

    OptionType getOptionType();

    String getValue(String key);

    String getRegion();
}
