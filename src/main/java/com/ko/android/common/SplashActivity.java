/*
 * Abstract splash screen that runs the subclass's loadData on a background AsyncTask and then
 * hands control to navigateNext. The task's result and the Skip button both go through
 * InitTask.handleResult, where the finished flag lets only the first of them proceed. Unless the
 * build is a debug build or the consent manager reports ready, that path first asks for consent,
 * calls the application's initSdks in the callback, and only then navigates. Pressing Back marks
 * the task cancelled and finishes the activity.
 */
package com.ko.android.common;

import android.app.Activity;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.consent.FeatureFlags;
import app.util.ColorHelper;
import app.util.VersionUtil;

import com.ko.android.debug.DebugConfig;
import com.ko.toeic.enword.cn.common.TEApplication;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public abstract class SplashActivity extends Activity {
    private InitTask initTask = null;
    private RelativeLayout progressLayout;
    /**
     * Set once handleResult has acted, so later results or Skip taps are ignored. It is read and
     * written only on the main thread, from onPostExecute and the click handler.
     */
    private Boolean finished = Boolean.FALSE;
    public float minScale = 0.1f;

    public class InitTask extends AsyncTask<Void, Void, Boolean> {
        private boolean cancelled = false;

        /**
         * Only sets a flag: the background load still runs, and its result is then turned into
         * failure.
         */
        public void requestCancel() {
            this.cancelled = true;
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            return loadData();
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        @Override
        protected void onPostExecute(Boolean result) {
            handleResult(result);
        }

        protected void handleResult(Boolean result) {
            if (cancelled) {
                // A load cancelled by Back reports failure, whatever loadData returned.
                result = Boolean.FALSE;
            }
            if (!finished) {
                if (DebugConfig.isDebug() || FeatureFlags.INSTANCE.getManager().isReady()) {
                    navigateNext(result);
                } else {
                    // Copied into a new local because result is reassigned above, and the
                    // anonymous callback can capture only an effectively final variable.
                    Boolean consentResult = result;
                    FeatureFlags.INSTANCE.getManager().requestConsent(SplashActivity.this, new Function0<Unit>() {
                        @Override
                        public Unit invoke() {
                            if (getApplication() instanceof TEApplication) {
                                ((TEApplication) getApplication()).initSdks();
                            }
                            navigateNext(consentResult);
                            return null;
                        }
                    });
                }
                // Set right after consent is requested, not when the callback runs, so taps during
                // the consent prompt do nothing.
                finished = Boolean.TRUE;
            }
        }
    }

    protected abstract boolean loadData();
    protected abstract void navigateNext(boolean success);

    /**
     * The layout, navigation bar color and status bar color are hooks that subclasses may
     * override; onCreate reads all three.
     */
    protected int getLayoutId() {
        return R.layout.activity_splash;
    }

    protected int getNavigationBarColor() {
        return ColorHelper.getColor(getApplicationContext(), R.color.splash_background_color);
    }

    protected int getStatusBarColor() {
        return ColorHelper.getColor(getApplicationContext(), R.color.splash_background_color);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setStatusBarColor(this.getStatusBarColor());
        getWindow().setNavigationBarColor(this.getNavigationBarColor());
        setContentView(getLayoutId());

        initTask = new InitTask();
        initTask.execute();

        // Skip reports success at once, even while loading is still running, and goes through the
        // same consent gate as the task's result.
        Button skip = (Button) findViewById(R.id.splash_skip_button);
        skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initTask.handleResult(Boolean.TRUE);
            }
        });

        progressLayout = (RelativeLayout) findViewById(R.id.layout_splash_progress);
        progressLayout.setVisibility(View.GONE);

        TextView vname = (TextView) findViewById(R.id.tv_version_name);
        vname.setText(VersionUtil.getVersionName(this));

        vname.setShadowLayer(1.0f, 1.0f, 1.0f, Color.GRAY);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(event.getKeyCode()==KeyEvent.KEYCODE_BACK){
            if(initTask!=null){
                initTask.requestCancel();
            }
            finish();
            return true;
        }else{
            return super.onKeyDown(keyCode, event);
        }
    }
}
