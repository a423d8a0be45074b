package com.ko.android.common.indexlist;

import android.widget.ListView;

/**
 * Static helper only; being abstract, it cannot be instantiated.
 */
abstract class ListViewScrollFlusher {

    // Stops any running fling so a following setSelection takes effect.
    public static void flushScroll(ListView listView) {
        listView.smoothScrollBy(0, 0);
    }
}
