/*
 * Helpers that act on other apps through the Android package manager and intents: one checks
 * whether a package is installed, and the other opens a package's store page.
 */
package app.quiz;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * App Utilities
 */
public abstract class AppUtils {
    /**
     * Collects the name of every installed package and then tests whether the list contains the
     * requested one; if the manager returns null, the list stays empty and the result is false.
     */
    public static boolean isPackageInstalled(Context context, String packageName) {
        PackageManager manager = context.getPackageManager();
        List<PackageInfo> infos = manager.getInstalledPackages(0);
        List<String> packages = new ArrayList<String>();
        if (infos != null) {
            for (int i = 0; i < infos.size(); i++) {
                packages.add(infos.get(i).packageName);
            }
        }
        if (packages.contains(packageName)) {
            return true;
        }

        return false;
    }

    //将应用市场的应用打开的方法
    public static void openMarket(Activity context, String packageName, String marketPackage) {
        try {
            if (TextUtils.isEmpty(packageName))
                return;
            Uri uri = Uri.parse("market://details?id=" + packageName);
            Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
            if (!TextUtils.isEmpty(marketPackage))
                goToMarket.setPackage(marketPackage);
            goToMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(goToMarket);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
