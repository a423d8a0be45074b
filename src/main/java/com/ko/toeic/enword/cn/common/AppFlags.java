package com.ko.toeic.enword.cn.common;

/**
 * Process-wide flag, false until set: word data changed (a bookmark, a deleted word), so the word
 * lists reload.
 */
public class AppFlags {
    private static AppFlags instance = new AppFlags();

    static public AppFlags getInstance() {
        return instance;
    }

    private boolean enabled;

    public boolean isEnabled() {
        return this.enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
