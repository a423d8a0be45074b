/*
 * Flat list adapter over a LearnRecord array. The base adapter returns each row view, and getView
 * then finds the title, subtitle and optional badge. It fills them with the word, its meaning and
 * the wrong count.
 */
package app.list.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ko.toeic.enword.cn.R;

import app.data.WordModels.LearnRecord;
import com.ko.android.common.ArrayAdapterBase;

public class ItemAdapter extends ArrayAdapterBase {
	protected Context context;

    public ItemAdapter(Context context, int textViewResourceId, LearnRecord[] objects) {
        super(context, textViewResourceId, objects);
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // The row comes from super.getView, and the lookups below expect it to contain title and
        // subtitle views.
        convertView = super.getView(position, convertView, parent);

        final LearnRecord item = (LearnRecord) getItem(position);

        final TextView title = convertView.findViewById(R.id.title);
        final TextView subtitle = convertView.findViewById(R.id.subtitle);

        title.setText(item.getWord());
        subtitle.setText(item.getMeaning());

        // Only some row layouts carry the badge view.
        if (convertView.findViewById(R.id.badge) != null) {
            TextView badge = convertView.findViewById(R.id.badge);
            // The wrong count is converted to text and formatted into the words string resource.
            badge.setText(context.getString(R.string.words, String.valueOf(item.getWrongCount())));
        }

        return convertView;
    }
}
