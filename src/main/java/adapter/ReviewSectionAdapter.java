package adapter;

import android.content.Context;

import app.data.WordModels.LearnRecord;
import app.list.adapter.ItemAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The words of one review day; a word removed from review leaves the section.
 */
public class ReviewSectionAdapter extends ItemAdapter {

    public ReviewSectionAdapter(Context context, int layoutId, LearnRecord[] words) {
        super(context, layoutId, words);
    }

    /**
     * Drops the given record (the same object) from the rows. The caller notifies the list.
     */
    public void removeWord(LearnRecord word) {
        List<LearnRecord> rest = new ArrayList<>();
        for (int i = 0; i < getCount(); i++) {
            if (getItem(i) != word) {
                rest.add((LearnRecord) getItem(i));
            }
        }
        setItems(rest.toArray(new LearnRecord[0]));
    }
}
