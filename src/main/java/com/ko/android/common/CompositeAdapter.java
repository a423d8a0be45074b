/*
 * Joins several child adapters into one list and puts a header row before each section, so one
 * list view can show sectioned data. Each method maps a flat position by walking the sections in
 * the order they were added and taking away each section's item count plus one for its header.
 * Header rows come from the subclass's getHeaderView and item rows from the child adapter that
 * owns them. View type viewTypeBase is kept for headers. Each section's types follow in a block
 * placed after the types of the sections before it. Header rows are reported as disabled.
 */
package com.ko.android.common;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class CompositeAdapter extends BaseAdapter {

    private static int viewTypeBase = 0;
    /**
     * Holds Section objects in insertion order; that order fixes both the position mapping and the
     * view type blocks.
     */
    private List sections = new ArrayList();

    abstract protected View getHeaderView(String sectionTitle, int index,
                                          Object data, View convertView, ViewGroup parent);

    public void addSection(String caption, Adapter adapter) {
        sections.add(new Section(caption, adapter));
    }

    class Section {
        String title;
        Adapter adapter;
        Object data;

        Section(String t, Adapter a) {
            title = t;
            adapter = a;
        }

        Section(String t, Adapter a, Object d) {
            title = t;
            adapter = a;
            data = d;
        }
    }

    public void addSectionWithData(String caption, Adapter adapter, Object data) {
        Section section = new Section(caption, adapter, data);
        sections.add(section);
    }

    public Adapter getSectionAdapter(int index) {
        return ((Section) sections.get(index)).adapter;
    }

    /**
     * Finds the section that holds a position, counting its header. For sections of 2 and 3 items
     * the running lengths are 3 and 7, so position 4 fails 4 < 3, moves to section 1 and stops at
     * 4 < 7. A position past the end returns the section count.
     */
    public int getSectionIndex(int position) {
        int rt = 0;
        int length = 0;
        for (Object o : sections) {
            Section section = (Section) o;
            length += section.adapter.getCount() + 1;
            if (position < length) {
                break;
            }
            rt += 1;
        }
        return rt;
    }

    public int getCount() {
        int total = 0;
        for (Object o : sections) {
            Section section = (Section) o;
            total += section.adapter.getCount() + 1; // add one for header
        }
        return total;
    }

    /**
     * A header position returns the Section object itself rather than a child item. With sections
     * of 2 and 3 items, position 4 takes away 3 and leaves index 1, so it returns the second
     * adapter's item 0.
     */
    public Object getItem(int position) {
        int index = position;
        int count = 0;
        for (Object o : sections) {
            Section section = (Section) o;
            if (index == 0) {
                return section;
            }
            count = section.adapter.getCount() + 1;
            if (index < count) {
                return section.adapter.getItem(index - 1);
            }
            index -= count;
        }
        return null;
    }

    public int getItemViewType(int position) {
        // Item types start one past the header type. Each later section is shifted by the type
        // counts of the sections before it, so the blocks never overlap.
        int type = viewTypeBase + 1;
        int index = position;
        int count = 0;
        for (Object o : sections) {
            Section section = (Section) o;
            if (index == 0) {
                return viewTypeBase;
            }
            count = section.adapter.getCount() + 1;
            if (index < count) {
                return type + section.adapter.getItemViewType(index - 1);
            }
            index -= count;

            // If the first section's adapter has 2 view types, a row in the second section gets 1
            // + 2 + its child's type.
            type += section.adapter.getViewTypeCount();
        }
        return -1;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        int index = position;
        int count = 0;
        int sectionIndex = 0;
        for (Object o : sections) {
            Section section = (Section) o;
            if (index == 0) {
                return getHeaderView(section.title, sectionIndex, section.data, convertView, parent);
            }
            count = section.adapter.getCount() + 1;
            if (index < count) {
                return section.adapter.getView(index - 1, convertView, parent);
            }
            index -= count;
            sectionIndex++;
        }
        return null;
    }

    public int getViewTypeCount() {
        // Starts at 1 to cover the single header type that all sections share.
        int total = 1;
        for (Object o : sections) {
            Section section = (Section) o;
            total += section.adapter.getViewTypeCount();
        }
        return total;
    }

    public boolean isEnabled(int position) {
        // Disables header rows so they cannot be selected or clicked.
        return (getItemViewType(position) != viewTypeBase);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
