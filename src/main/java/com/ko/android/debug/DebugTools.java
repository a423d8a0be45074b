package com.ko.android.debug;

/**
 * Debug aids; they only write to the debug log.
 */
public abstract class DebugTools {
    /**
     * Called after the membership may have changed (a purchase ended).
     */
    public static void refresh() {
        DebugLog.logDebug("DebugTools.refresh: membership state may have changed");
    }
}
