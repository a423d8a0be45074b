/*
 * Shows a list of other apps and opens a store page for the one the user taps. onCreate sets the
 * inherited view field before calling super, because the base class only sets content when view is
 * non-null. It then binds the list to an adapter built from OtherAppLoader's app list. A tap needs
 * a working network; it saves the scroll position, looks up the tapped app and launches the store
 * intent. onStart puts the list back at that saved position when the user comes back.
 */
package com.ko.android.otherapp;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ko.toeic.enword.cn.R;
import com.ko.toeic.enword.cn.common.TEActivity;

import app.otherapp.OtherApp;
import app.otherapp.OtherAppAdapter;
import app.otherapp.OtherAppLoader;

import app.quiz.QuizTextUtils;

import app.util.NetworkUtil;
import app.util.ToastUtil;

import java.util.List;

public class OtherAppActivity extends TEActivity {
    private ListView listView;
    /**
     * Scroll state saved on each tap and restored in onStart; both start at 0, so the first
     * onStart shows the top of the list.
     */
    int firstVisiblePosition = 0;
    int firstChildTop = 0;
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView parent, View v, int position, long id) {

            // Taps are ignored while isLockActivity reports true.
            if (isLockActivity())
                return;

            Context ctx = getApplicationContext();
            if (!NetworkUtil.isNetworkAvailable(ctx)) {
                ToastUtil.toast("Network is not available!");
                return;
            }

            // Saved before leaving for the store, so onStart can put the list back where it was. A
            // tap means at least one child is visible, so getChildAt(0) has a view to read.
            firstVisiblePosition = listView.getFirstVisiblePosition();
            firstChildTop = listView.getChildAt(0).getTop();

            // The list is reloaded and indexed by the tapped position, which only picks the right
            // app if loadApps returns the same order that setUpListView gave the adapter.
            List<OtherApp> apps = OtherAppLoader.getInstance().loadApps(getApplication());
            OtherApp app = apps.get(position);

            Intent intent = QuizTextUtils.buildStoreIntent(app.getUrl());
            startActivity(intent);
        }
    };

    private void setUpListView() {
        List<OtherApp> appList = OtherAppLoader.getInstance().loadApps(this);
        OtherAppAdapter adapter = new OtherAppAdapter(getApplicationContext(),
                R.layout.other_app_item,
                appList.toArray(new OtherApp[0]));
        listView.setAdapter(adapter);

        listView.setScrollingCacheEnabled(false);
        listView.setOnItemClickListener(itemClickListener);
    }

    @Override
    protected String navigationTitle() {
        return getString(R.string.other_app_title);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must come before super.onCreate, which sets this view as content; without it,
        // findViewById on the next line would find nothing.
        view = getLayoutInflater().inflate(R.layout.other_apps, null);
        super.onCreate(savedInstanceState);
        listView = (ListView) findViewById(R.id.list_app);
        listView.setOnItemClickListener(itemClickListener);

        setUpListView();
    }

    @Override
    protected void onDestroy() {
        listView = null;
        itemClickListener = null;
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onStart() {
        super.onStart();

        // The null check guards onStart against running without a list view.
        if (listView != null) {
            listView.setSelectionFromTop(firstVisiblePosition, firstChildTop);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

}
