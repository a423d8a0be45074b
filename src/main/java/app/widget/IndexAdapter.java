/*
 * Flattens named sections into one row sequence in which each section takes one header row plus
 * its items. Positions are resolved by walking the sections in order and subtracting each
 * section's size plus one. getView inflates header rows itself and passes them to getSectionView,
 * while item rows go to getItemView, where the subclass handles any inflation. addSection does not
 * notify the list.
 */
package app.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

/**
 * A list of named sections, each a header row followed by its items. Header rows have view type
 * -1 and their item is the section name, which is how ListViewIndex finds them.
 */
public abstract class IndexAdapter extends BaseAdapter {
    private final LayoutInflater inflater;
    private final int sectionLayoutRes;
    /**
     * headers and sections are parallel lists, so index i of each describes the same section.
     */
    private final ArrayList<String> headers = new ArrayList<>();
    private final ArrayList<ArrayList> sections = new ArrayList<>();

    public IndexAdapter(Context context, int sectionLayoutRes) {
        this.inflater = LayoutInflater.from(context);
        this.sectionLayoutRes = sectionLayoutRes;
    }

    public void addSection(String name, ArrayList items) {
        headers.add(name);
        sections.add(items);
    }

    public ArrayList<String> getHeaderList() {
        return headers;
    }

    protected abstract View getItemView(int position, Object item, View convertView, ViewGroup parent);

    protected abstract View getSectionView(int position, String sectionName, View convertView, ViewGroup parent);

    @Override
    public int getCount() {
        int count = 0;
        for (ArrayList items : sections) {
            // The +1 counts the section's header row; for example, sections of 3 and 2 items give
            // 7 rows.
            count += items.size() + 1;
        }
        return count;
    }

    /**
     * The section name for a header row, else the item.
     */
    @Override
    public Object getItem(int position) {
        // With sections of 3 and 2 items, position 5 skips the first section (5 > 3) and becomes
        // 1, which returns the second section's first item.
        for (int i = 0; i < sections.size(); i++) {
            if (position == 0) {
                return headers.get(i);
            }
            ArrayList items = sections.get(i);
            if (position <= items.size()) {
                return items.get(position - 1);
            }
            position -= items.size() + 1;
        }
        // A position past the last row gives null.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private boolean isHeader(int position) {
        for (ArrayList items : sections) {
            if (position == 0) {
                return true;
            }
            // A negative result means the position lay among this section's items, so it is not a
            // header.
            position -= items.size() + 1;
            if (position < 0) {
                return false;
            }
        }
        return false;
    }

    /**
     * -1 (not recycled) for header rows, 0 for items.
     */
    @Override
    public int getItemViewType(int position) {
        return isHeader(position) ? IGNORE_ITEM_VIEW_TYPE : 0;
    }

    @Override
    public int getViewTypeCount() {
        // Only item rows take part in recycling, so one type is enough; header rows are kept out
        // by IGNORE_ITEM_VIEW_TYPE.
        return 1;
    }

    @Override
    public boolean isEnabled(int position) {
        return !isHeader(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (isHeader(position)) {
            // Header views are reused when one is passed in and inflated from sectionLayoutRes
            // otherwise.
            if (convertView == null) {
                convertView = inflater.inflate(sectionLayoutRes, parent, false);
            }
            return getSectionView(position, (String) getItem(position), convertView, parent);
        }
        return getItemView(position, getItem(position), convertView, parent);
    }
}
