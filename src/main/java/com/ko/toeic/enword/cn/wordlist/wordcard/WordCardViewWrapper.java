/*
 * Wraps a pull-to-refresh layout around a list with a single section. That section's header is a
 * WordCardView for the bound word, and its rows come from a WordCardAdapter built on the word's
 * memo. Pulling down toggles the word's deleted flag and refreshes the list, so the card redraws
 * its backgrounds; a one-time toast is shown for each direction. The pull, release and refreshing
 * texts are chosen from the deleted flag and updated on every refreshList call. bindMemoList must
 * run first: it sets the word, builds the adapter and attaches the refresh header.
 */
package com.ko.toeic.enword.cn.wordlist.wordcard;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.ko.android.common.CompositeAdapter;
import com.ko.android.common.VersionUpdater;
import com.ko.android.common.ZoomLayout;
import com.ko.toeic.enword.cn.R;
import com.ko.toeic.enword.cn.common.AppFlags;
import com.ko.toeic.enword.cn.customui.RefreshLayout;

import app.data.WordModels.WordRecord;
import app.data.WordRepository;
import app.util.AnalyticsUtil;
import app.util.ToastUtil;

public class WordCardViewWrapper extends RelativeLayout implements
        BGARefreshLayout.BGARefreshLayoutDelegate {


    private RefreshLayout refreshLayout;
    private ListView listView;
    /**
     * Record shared by the header card, the memo adapter and the refresh handler; set by
     * bindMemoList.
     */
    private WordRecord word;
    private BGANormalRefreshViewHolder refreshViewHolder;


    public WordCardViewWrapper(Context context) {
        super(context);
        initViews(context);
    }

    public WordCardViewWrapper(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    private void updateRefreshTexts() {
        if (word != null) {
            // Each of the three texts has one variant for a deleted word and one for an active
            // word. Nothing changes while no word is bound.
            int textId = word.isDeleted() ? R.string.word_refresh_stop : R.string.word_refresh_undo;
            refreshViewHolder.setPullDownRefreshText(getResources().getString(textId));

            textId = word.isDeleted() ? R.string.word_refresh_release_stop : R.string.word_refresh_release_undo;
            refreshViewHolder.setReleaseRefreshText(getResources().getString(textId));

            textId = word.isDeleted() ? R.string.word_refresh_waiting_stop : R.string.word_refresh_waiting_undo;
            refreshViewHolder.setRefreshingText(getResources().getString(textId));
        }
    }

    private void setupRefresh() {
        // The delegate is set on every call but the view holder only once, so later binds reuse it
        // and rely on updateRefreshTexts.
        refreshLayout.setDelegate(this);
        // initialize it and then update its text to get a correct initial title shown.
        if (refreshViewHolder == null) {
            refreshViewHolder = new BGANormalRefreshViewHolder(getContext(), false);
            updateRefreshTexts();
            refreshLayout.setRefreshViewHolder(refreshViewHolder);
        }
    }


    private void initViews(Context context) {
        View.inflate(context, R.layout.ctl_word_memo_view, this);
        refreshLayout = (RefreshLayout) findViewById(R.id.word_detail_swipe_layout);
        listView = (ListView) findViewById(R.id.list);
    }


    /**
     * The header reads the field through this accessor when it is drawn, so a redraw after a
     * toggle binds the current record.
     */
    static WordRecord getWord(WordCardViewWrapper view) {
        return view.word;
    }

    public void bindMemoList(WordRecord wordToMemo, final int index, final Typeface tf, final WordCardView.CardListener cardListener, final MemoChangeListener memoListener) {
        this.word = wordToMemo;
        CompositeAdapter adapter = new CompositeAdapter() {
            @Override
            protected View getHeaderView(String sectionTitle, int sectionIndex, Object data, View convertView,
                                         ViewGroup parent) {
                return createWordView(sectionTitle, sectionIndex, (WordRecord) data, convertView, parent);
            }

            protected View createWordView(String sectionTitle, int sectionIndex, WordRecord data, View convertView, ViewGroup parent) {
                WordCardView wordView;
                if (convertView == null) {
                    wordView = new WordCardView(WordCardViewWrapper.this.getContext());
                } else {
                    wordView = (WordCardView) convertView;
                }

                wordView.setWordCardViewListener(cardListener);
                wordView.setTf(tf);
                wordView.setIndex(index);

                // Listener, typeface and index are reapplied on every draw, since convertView may
                // come from an earlier bind.
                wordView.bindWord(getWord(WordCardViewWrapper.this));
                // zoom factor
                float scaleFactor = ZoomLayout.getZoomScale(WordCardViewWrapper.this.getContext());
                // resize the view according to the scale factor, only once per view
                if (scaleFactor != 0.0F && wordView.getTag() == null) {
                    ZoomLayout.scaleLayout(wordView, scaleFactor, null);
                    ZoomLayout.scaleTextSizes(wordView, scaleFactor);
                    wordView.setTag(data);
                }
                return wordView;
            }
        };
        // add data
        WordCardAdapter  wcAdapter = new WordCardAdapter(getContext(), R.layout.pr_memo_list_row, new String[]{this.word.getMemo()});
        wcAdapter.setWord(this.word);
        wcAdapter.setListener(new WordCardAdapter.CardActionListener() {
            @Override
            public void onRemoveClick(WordRecord word, int position) {
                //-- user wants to remove this memo
                word.setMemo(null);
                // The memo is cleared both on the record and in the repository, which is keyed by
                // the word's serial number.
                WordRepository.getInstance().saveMemo(null, word.getSerialNo());
                if (memoListener != null) {
                    memoListener.onMemoDeleted();
                }
                Toast.makeText(getContext(), R.string.memo_removed, Toast.LENGTH_SHORT).show();
                AnalyticsUtil.trackWord("card_memo_delete", word.getWord());
            }

            @Override
            public void onItemClick(WordRecord model) {
                if (memoListener != null) {
                    memoListener.onMemoClicked();
                }
            }

        });
        // Registers the memo adapter as a section whose header data is the word; getHeaderView
        // receives that word and casts it.
        adapter.addSectionWithData("memo_items", wcAdapter, this.word);
        listView.setDivider(new ColorDrawable(0xFFD4D5D6));
        listView.setDividerHeight(2);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView arg0, View arg1, int index, long arg3) {
                if (memoListener != null) {
                    memoListener.onMemoClicked();
                }
            }
        });
        // Refresh setup comes after the adapter, so the first refreshList also sets the pull texts
        // for this word.
        setupRefresh();
        refreshList();
    }

    public void refreshList() {
        if (listView != null) {
            if (listView.getAdapter() != null) {
                ((BaseAdapter) listView.getAdapter()).notifyDataSetChanged();
            }
            updateRefreshTexts();
        }
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        // Toggles deletion; refreshList then redraws the header card with the new backgrounds and
        // swaps in the matching pull texts.
        word.updateDeleted(!word.isDeleted());
        // refresh all cached items
        refreshList();
        // stop refresh view
        this.refreshLayout.endRefreshing();
        if (word.isDeleted()) {
            // runOnce uses separate keys for deleting and recovering, so each direction has its
            // own one-time toast.
            VersionUpdater.getInstance().runOnce("ShowOnceWordDeleted", new Runnable() {
                @Override
                public void run() {
                    ToastUtil.toast(getResources().getString(R.string.toast_word_deleted));
                }
            });
        } else {
            VersionUpdater.getInstance().runOnce("ShowOnceWordRecoverred", new Runnable() {
                @Override
                public void run() {
                    ToastUtil.toast(getResources().getString(R.string.toast_word_recoverred));
                }
            });
        }
        AppFlags.getInstance().setEnabled(true);
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // Returns false, so no load-more is started.
        return false;
    }


    /**
     * Notified about changes to and taps on the memo list.
     */
    public interface MemoChangeListener {
        // a memo was deleted
        void onMemoDeleted();
        // the memo list was tapped
        void onMemoClicked();
    }
}
