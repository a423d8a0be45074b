/*
 * Fills one row per unit id with a formatted label, two buttons and a progress bar, and forwards
 * button taps to a UnitActionListener. Each bound row tags both buttons with its unit id. That
 * lets the two shared click listeners recover which unit was tapped even when rows are recycled.
 * Progress comes from a caller-supplied map from unit id to Range.
 */
package com.ko.toeic.enword.cn.units;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.ko.android.common.ArrayAdapterBase;
import com.ko.toeic.enword.cn.R;
import com.ko.toeic.enword.cn.customui.TEProgressView;

import app.data.WordModels.Range;

import java.util.Map;

/**
 * Units row
 */

public class UnitsAdapter extends ArrayAdapterBase {

    private Context context;
    private UnitActionListener actionListener;
    /**
     * Values are cast to Range in getView. Every unit id shown must have an entry here, because
     * the looked-up Range is used without a null check.
     */
    private Map progressMap;

    public UnitsAdapter(Context context, int resourceId, String[] objects, Map learnTimesMap, UnitActionListener actionListener) {
        super(context, resourceId, objects);
        this.context = context;
        this.actionListener = actionListener;
        this.progressMap = learnTimesMap;
    }

    @Override
    public View getView(int position, View convertView,
                        ViewGroup parent) {

        View row = super.getView(position, convertView, parent);

        String itemText = (String) getItem(position);

        TextView label = (TextView) row.findViewById(R.id.item_label);
        label.setText(context.getString(R.string.word_list, itemText));

        Button lernBtn = (Button) row.findViewById(R.id.learn_btn);
        Button unitBtn = (Button) row.findViewById(R.id.unit_btn);
        // Tags are reset on every bind, since a recycled row may still carry the previous unit's
        // id.
        lernBtn.setTag(itemText);
        unitBtn.setTag(itemText);
        lernBtn.setOnClickListener(learnClickListener);
        unitBtn.setOnClickListener(unitClickListener);

        Range range = (Range) progressMap.get(itemText);
        TEProgressView progress = (TEProgressView) row.findViewById(R.id.item_progress);
        // The progress bar takes the unit's range currentCount and allCount straight from the map entry.
        progress.setProgress(range.getCurrentCount(), range.getAllCount());
        progress.invalidate();
        return row;
    }

    private View.OnClickListener unitClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag is the unit id string set in getView for this row.
            actionListener.onUnitClick(v.getTag().toString());
        }
    };

    private View.OnClickListener learnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            actionListener.onLearnClick(v.getTag().toString());
        }
    };

    public interface UnitActionListener {
        void onUnitClick(String unitId);

        void onLearnClick(String unitId);
    }


}
