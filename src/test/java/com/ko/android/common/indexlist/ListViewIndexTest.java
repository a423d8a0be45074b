/*
 * Puts an IndexAdapter with three sections behind a ListView and attaches a 40 by 400
 * ListViewIndex strip to it. A touch near an entry selects that section's header row in the list,
 * and the selection shows once the strip is drawn. A cancelled gesture selects nothing, and a list
 * with no sections yields an empty strip that neither throws on attach nor on a touch and redraw.
 */
package com.ko.android.common.indexlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

import app.widget.IndexAdapter;

/** The index strip over a sectioned list: a touch on an entry jumps the list to that section. */
@RunWith(RobolectricTestRunner.class)
public class ListViewIndexTest {
    /**
     * Last position passed to the list's setSelection, or -1 before any call.
     */
    private int selected = -1;

    @Test
    public void touchJumpsToTheNearestSection() {
        Context context = RuntimeEnvironment.getApplication();
        IndexAdapter adapter = new IndexAdapter(context, android.R.layout.simple_list_item_1) {
            @Override
            protected View getItemView(int position, Object item, View convertView, ViewGroup parent) {
                TextView row = new TextView(context);
                row.setText(String.valueOf(item));
                return row;
            }

            @Override
            protected View getSectionView(int position, String sectionName, View convertView, ViewGroup parent) {
                ((TextView) convertView).setText(sectionName);
                return convertView;
            }
        };
        adapter.addSection("A", new ArrayList<>(Arrays.asList("apple", "arm")));
        adapter.addSection("B", new ArrayList<>(Arrays.asList("bed")));
        adapter.addSection("C", new ArrayList<>(Arrays.asList("cat", "cow")));
        ListView list = new ListView(context) {
            @Override
            public void setSelection(int position) {
                selected = position;
                super.setSelection(position);
            }
        };
        list.setAdapter(adapter);

        // Three headers and five words give 8 rows: 0 A, 1 apple, 2 arm, 3 B, 4 bed, 5 C, 6 cat, 7
        // cow.
        assertEquals(8, adapter.getCount());
        // Header rows report view type -1, Adapter.IGNORE_ITEM_VIEW_TYPE, and are not enabled.
        assertEquals(-1, adapter.getItemViewType(3));
        assertEquals("B", adapter.getItem(3).toString());
        assertFalse(adapter.isEnabled(5));
        assertEquals("B", ((TextView) adapter.getView(3, null, list)).getText().toString());

        ListViewIndex index = new ListViewIndex(context, null);
        index.measure(View.MeasureSpec.makeMeasureSpec(40, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        index.layout(0, 0, 40, 400);
        index.setListView(list);

        // Three entries spread from y 20 to 380: "C" is the last.
        long now = SystemClock.uptimeMillis();
        // Touching y 370 lands nearest C, whose header is row 5; the selection is only checked
        // after draw, where it is applied.
        index.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 20, 370, 0));
        Canvas canvas = new Canvas(Bitmap.createBitmap(40, 400, Bitmap.Config.ARGB_8888));
        index.draw(canvas);
        assertEquals(5, selected);

        // A parent that takes the gesture over cancels it: later redraws leave the list alone.
        index.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_CANCEL, 20, 20, 0));
        index.draw(canvas);
        assertEquals(5, selected);
    }

    @Test
    public void listWithoutSectionsGivesAnEmptyStrip() {
        Context context = RuntimeEnvironment.getApplication();
        ListView list = new ListView(context);
        list.setAdapter(new IndexAdapter(context, android.R.layout.simple_list_item_1) {
            @Override
            protected View getItemView(int position, Object item, View convertView, ViewGroup parent) {
                return convertView;
            }

            @Override
            protected View getSectionView(int position, String sectionName, View convertView, ViewGroup parent) {
                return convertView;
            }
        });
        ListViewIndex index = new ListViewIndex(context, null);
        index.measure(View.MeasureSpec.makeMeasureSpec(40, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        index.layout(0, 0, 40, 400);
        // The adapter has no sections, so the strip has no entries to lay out.
        index.setListView(list);

        // Neither the attach nor a touch with a redraw throws.
        long now = SystemClock.uptimeMillis();
        index.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 20, 200, 0));
        index.draw(new Canvas(Bitmap.createBitmap(40, 400, Bitmap.Config.ARGB_8888)));
    }
}
