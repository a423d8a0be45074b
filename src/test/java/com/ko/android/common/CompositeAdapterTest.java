/*
 * Joins two array adapters into a CompositeAdapter made by CustomViewFactory, whose header hook
 * labels each header with its section name and the number the hook is given. It checks the counts,
 * the mapping of list positions to headers and items, enabled states, section indexes and view
 * types.
 */
package com.ko.android.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ko.toeic.enword.cn.common.CustomViewFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Sections joined into one list, each after a header made by CustomViewFactory's hook. */
@RunWith(RobolectricTestRunner.class)
public class CompositeAdapterTest {

    @Test
    public void sectionsFollowTheirHeaders() {
        Context context = RuntimeEnvironment.getApplication();
        CompositeAdapter adapter = new CustomViewFactory() {
            @Override
            protected View createHeaderView(String section, int position, View convertView, ViewGroup parent) {
                TextView header = convertView != null ? (TextView) convertView : new TextView(context);
                header.setText(section + "#" + position);
                return header;
            }
        };
        adapter.addSection("A", new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, new String[]{"a1", "a2"}));
        adapter.addSection("B", new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, new String[]{"b1", "b2", "b3"}));
        ListView list = new ListView(context);

        // Two headers plus 2 and 3 items give 7 positions: 0 header A, 1 a1, 2 a2, 3 header B, 4
        // b1, 5 b2, 6 b3; the hook gets 1 for header B, so it reads B#1.
        assertEquals(7, adapter.getCount());
        assertEquals("B#1", ((TextView) adapter.getView(3, null, list)).getText().toString());
        assertEquals("b2", ((TextView) adapter.getView(5, null, list)).getText().toString());
        assertEquals("a2", adapter.getItem(2));
        // Headers are disabled and items enabled.
        assertFalse(adapter.isEnabled(3));
        assertTrue(adapter.isEnabled(4));
        // Position 2 (a2) is in section 0 and position 3, B's header, starts section 1.
        assertEquals(0, adapter.getSectionIndex(2));
        assertEquals(1, adapter.getSectionIndex(3));
        // An item view, b3, takes the last of the view types.
        assertEquals(adapter.getViewTypeCount() - 1, adapter.getItemViewType(6));
    }
}
