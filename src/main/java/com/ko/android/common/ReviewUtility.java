/*
 * A singleton that asks the user to rate the app on every third call to promptReview and keeps the
 * answer in the private preferences file "PrefReviewUtility". A stored result of 0 means no final
 * answer, 1 means the user went to a store, and 2 means never; only 0 lets the prompt appear
 * again. Tapping OK picks an app store from the build channel and device maker. If none matches,
 * it opens the first known market app that is installed, and if none is installed it shows a
 * toast. The preference helpers read the context field, so setContext must run before them;
 * promptReview does this itself.
 */
package com.ko.android.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;

import app.quiz.AppUtils;
import app.util.DeviceInfo;
import app.util.NetworkUtil;
import app.util.ToastUtil;

import com.ko.android.debug.FeatureFlags;
import com.ko.toeic.enword.cn.R;

public class ReviewUtility {
    /**
     * Created eagerly, so getInstance never returns null.
     */
    private static ReviewUtility INSTANCE = new ReviewUtility();
    /**
     * Application context used by loadReviewResult and saveReviewResult; it is null until
     * setContext or promptReview sets it.
     */
    private Context context;

    /**
     * Returns 0 when nothing has been stored yet, which counts as not decided.
     */
    private int loadReviewResult() {
        SharedPreferences sharedPref = context.getSharedPreferences("PrefReviewUtility", Context.MODE_PRIVATE);

        int reviewResult = 0;
        if (sharedPref != null) {
            reviewResult = sharedPref.getInt("PreKey_Review_Result", 0);
        }
        return reviewResult;
    }

    private void saveReviewResult(int reviewResult) {
        SharedPreferences sharedPref = context.getSharedPreferences("PrefReviewUtility", Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putInt("PreKey_Review_Result", reviewResult);
        // commit writes synchronously, so the choice is saved before the store launches.
        editor.commit();
    }

    public static ReviewUtility getInstance() {
        return INSTANCE;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * While the result is 0, each call adds one to a stored show counter. The dialog opens only
     * when the new count divides by 3, so on the 3rd, 6th and 9th calls.
     */
    public void promptReview(final Activity activity) {
        // Stores the application context in the singleton field rather than the activity.
        setContext(activity.getApplicationContext());

        if (loadReviewResult() == 0) {
            SharedPreferences sharedPref = activity.getSharedPreferences("PrefReviewUtility", Context.MODE_PRIVATE);

            if (sharedPref != null) {
                int showTimes = sharedPref.getInt("PreKey_UserReview_needed_show_times", 0);
                showTimes++;

                // For example, a stored count of 5 becomes 6 and the dialog shows; a count of 6
                // becomes 7 and it does not.
                if (showTimes % 3 == 0) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    builder.setTitle(activity.getString(R.string.stars_for_us))
                            .setMessage(activity.getString(R.string.stars_for_us_prompt))
                            .setCancelable(false)
                            .setPositiveButton(activity.getString(R.string.OK),
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            // With no network it only shows a toast. The result
                                            // stays 0, so the prompt comes back on a later third
                                            // call.
                                            if (!NetworkUtil.isNetworkAvailable(activity.getApplicationContext())) {
                                                String message = "Network is not available!";
                                                ToastUtil.toast(message);
                                                return;
                                            }

                                            // Saved as 1 before the store opens, so later
                                            // promptReview calls skip the dialog even if the
                                            // launch fails.
                                            saveReviewResult(1);
                                            launchStoreForReview(activity);
                                        }
                                    })
                            .setNeutralButton(activity.getString(R.string.ok_after_a_while),
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            // Keeps 0, so prompting goes on at the same
                                            // every-third-call pace.
                                            saveReviewResult(0);

                                            dialog.cancel();
                                        }
                                    })
                            .setNegativeButton(activity.getString(R.string.never),
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            // Only a result of 0 can prompt, so storing 2 stops
                                            // all later prompts.
                                            saveReviewResult(2);

                                            dialog.cancel();
                                        }
                                    });

                    // Get the AlertDialog from create()
                    AlertDialog dialog = builder.create();
                    dialog.show();
                }

                {
                    // The counter is written whether or not the dialog was shown, so the count
                    // advances on every call.
                    SharedPreferences.Editor editor = sharedPref.edit();
                    editor.putInt("PreKey_UserReview_needed_show_times", showTimes);
                    editor.commit();
                }
            }
        }
    }

    /**
     * Checks channels in a fixed order and the first match wins. The Google Play and Tencent
     * channels open their market on any device. The Huawei, Xiaomi, Vivo and Oppo channels also
     * require the matching device maker.
     */
    public void launchStoreForReview(Activity activity) {
        if (FeatureFlags.isGooglePlayChannel()) {
            String packageName = activity.getPackageName();
            String marketPackage = "com.android.vending";
            AppUtils.openMarket(activity, packageName, marketPackage);
            return;
        }

        if (FeatureFlags.isHuaweiChannel() && DeviceInfo.isHuawei()) {
            String packageName = activity.getPackageName();
            String marketPackage = "com.huawei.appmarket";
            AppUtils.openMarket(activity, packageName, marketPackage);
            return;
        }

        if (FeatureFlags.isXiaomiChannel() && DeviceInfo.isXiaomi()) {
            String packageName = activity.getPackageName();
            String marketPackage = "com.xiaomi.market";
            AppUtils.openMarket(activity, packageName, marketPackage);
            return;
        }

        if (FeatureFlags.isVivoChannel() && DeviceInfo.isVivo()) {
            String packageName = activity.getPackageName();
            String marketPackage = "com.bbk.appstore";
            AppUtils.openMarket(activity, packageName, marketPackage);
            return;
        }

        if (FeatureFlags.isOppoChannel() && DeviceInfo.isOppo()) {
            String packageName = activity.getPackageName();
            String marketPackage = "com.oppo.market";
            AppUtils.openMarket(activity, packageName, marketPackage);
            return;
        }

        if (FeatureFlags.isTencentChannel()) {
            String packageName = activity.getPackageName();
            String marketPackage = "com.tencent.android.qqdownloader";
            AppUtils.openMarket(activity, packageName, marketPackage);
            return;
        }

        // Reached when no channel and device pair matched.
        launchFallbackStore(activity);
    }

    /**
     * Tries the listed market packages in a fixed order and opens the first one that is installed.
     * If none are installed, it shows a toast asking the user to search the app market for the
     * app's name.
     */
    public void launchFallbackStore(Activity activity) {
        String customPkg;

        customPkg = "com.huawei.appmarket";
        if (AppUtils.isPackageInstalled(activity.getApplicationContext(), customPkg)) {
            AppUtils.openMarket(activity, activity.getPackageName(), customPkg);
            return;
        }

        customPkg = "com.xiaomi.market";
        if (AppUtils.isPackageInstalled(activity.getApplicationContext(), customPkg)) {
            AppUtils.openMarket(activity, activity.getPackageName(), customPkg);
            return;
        }

        customPkg = "com.bbk.appstore";
        if (AppUtils.isPackageInstalled(activity.getApplicationContext(), customPkg)) {
            AppUtils.openMarket(activity, activity.getPackageName(), customPkg);
            return;
        }

        customPkg = "com.oppo.market";
        if (AppUtils.isPackageInstalled(activity.getApplicationContext(), customPkg)) {
            AppUtils.openMarket(activity, activity.getPackageName(), customPkg);
            return;
        }

        customPkg = "com.tencent.android.qqdownloader";
        if (AppUtils.isPackageInstalled(activity.getApplicationContext(), customPkg)) {
            AppUtils.openMarket(activity, activity.getPackageName(), customPkg);
            return;
        }

        customPkg = "com.pp.assistant";
        if (AppUtils.isPackageInstalled(activity.getApplicationContext(), customPkg)) {
            AppUtils.openMarket(activity, activity.getPackageName(), customPkg);
            return;
        }

        customPkg = "com.baidu.appsearch";
        if (AppUtils.isPackageInstalled(activity.getApplicationContext(), customPkg)) {
            AppUtils.openMarket(activity, activity.getPackageName(), customPkg);
            return;
        }

        customPkg = "com.qihoo.appstore";
        if (AppUtils.isPackageInstalled(activity.getApplicationContext(), customPkg)) {
            AppUtils.openMarket(activity, activity.getPackageName(), customPkg);
            return;
        }

        customPkg = "com.hiapk.marketpho";
        if (AppUtils.isPackageInstalled(activity.getApplicationContext(), customPkg)) {
            AppUtils.openMarket(activity, activity.getPackageName(), customPkg);
            return;
        }

        customPkg = "com.android.vending";
        if (AppUtils.isPackageInstalled(activity.getApplicationContext(), customPkg)) {
            AppUtils.openMarket(activity, activity.getPackageName(), customPkg);
            return;
        }

        String message = "请到应用市场搜索：" + activity.getString(R.string.app_name);
        ToastUtil.toast(message);
    }
}
