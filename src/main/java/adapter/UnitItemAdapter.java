package adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ko.android.common.ArrayAdapterBase;
import com.ko.toeic.enword.cn.R;
import com.ko.toeic.enword.cn.customui.TEProgressView;

import app.data.WordModels.Range;

import java.util.Map;

/**
 * Quiz unit row: the unit label and a progress bar of its correctly answered words out of all its
 * words. The map must hold a Range for every unit id shown.
 */
public class UnitItemAdapter extends ArrayAdapterBase {

    private Map progressMap;

    public UnitItemAdapter(Context context, int resourceId, String[] unitIds, Map correctCountByUnit) {
        super(context, resourceId, unitIds);
        this.progressMap = correctCountByUnit;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = super.getView(position, convertView, parent);
        String unitId = (String) getItem(position);

        TextView label = (TextView) row.findViewById(R.id.item_label);
        label.setText(getContext().getString(R.string.word_list, unitId));

        Range range = (Range) progressMap.get(unitId);
        TEProgressView progress = (TEProgressView) row.findViewById(R.id.item_progress);
        progress.setProgress(range.getCurrentCount(), range.getAllCount());
        progress.invalidate();
        return row;
    }
}
