/*
 * Sectioned list adapter for LearnRecord rows. IndexAdapter asks it for either a section header
 * view or an item view. Item views are inflated from the given layout and keep a ViewHolder in
 * their tag. Each row is filled with the word and its meaning, plus a wrong-count badge when the
 * layout has one.
 */
package app.list.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ko.toeic.enword.cn.R;

import app.data.WordModels.LearnRecord;
import app.widget.IndexAdapter;

public class CachedItemAdapter extends IndexAdapter {

    private Context context;
    private LayoutInflater inflater = null;
    private int layoutRes;

    public CachedItemAdapter(Context context, int sectionLayoutRes, int layoutRes) {
        super(context, sectionLayoutRes);
        this.layoutRes = layoutRes;
        this.context = context;
        inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Each item is cast to LearnRecord, so this adapter can only be given LearnRecord items.
     */
    @Override
    protected View getItemView(int position, Object item, View convertView, ViewGroup parent) {
        return bindItemView(position, (LearnRecord) item, convertView, parent);
    }

    @Override
    protected View getSectionView(int position, String sectionName, View convertView, ViewGroup parent) {
        // The header text goes straight into convertView, cast to TextView; no view is inflated
        // here.
        final TextView textView = (TextView) convertView;
        textView.setText(sectionName);
        return textView;
    }

    protected View bindItemView(int position, LearnRecord item, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            // The row is inflated without a parent, so the layout_ attributes on its root are not
            // applied against the list.
            convertView = inflater.inflate(layoutRes, null);
            holder = new ViewHolder();

            holder.title =  convertView.findViewById(R.id.title);
            holder.subtitle =  convertView.findViewById(R.id.subtitle);
            // Only some row layouts carry the badge view.
            if (convertView.findViewById(R.id.badge) != null) {
                holder.badge = convertView.findViewById(R.id.badge);
            }
            // Storing the holder on the view lets recycled rows skip the findViewById lookups.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.title.setText(item.getWord());
        holder.subtitle.setText(item.getMeaning());
        // A wrong count of 3, for example, becomes the string "3" and is formatted into the words
        // resource.
        if (holder.badge != null) {
            holder.badge.setText(context.getString(R.string.words, String.valueOf(item.getWrongCount())));
        }

        return convertView;
    }

    /**
     * Cache of one row's child views; badge stays null when the row layout has no badge view.
     */
    class ViewHolder {
        TextView title;
        TextView subtitle;
        TextView badge;
    }
}
