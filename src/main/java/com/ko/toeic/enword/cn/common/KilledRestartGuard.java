package com.ko.toeic.enword.cn.common;

import com.ko.toeic.enword.cn.root.RootActivity;

/**
 * The static state lasts only as long as the process. A new process starts at 0, so other
 * activities fail the check until RootActivity is checked or reset runs.
 */
public abstract class KilledRestartGuard {
    private static int restartState;
    private static final int stateRestartd = 999;
    private static final Class rootActivityClass = RootActivity.class;

    /**
     * Check if the activity reopened when the activity runs in background and
     * was killed by system
     */
    public static final boolean isValidActivity(Class c) {
        if (c == rootActivityClass)
            restartState = stateRestartd;

        return (restartState == stateRestartd);
    }

    public static final void reset() {
        restartState = stateRestartd;
    }
}
