/*
 * Stores per-id badge on/off flags in a private SharedPreferences file and shows them on views as
 * ImageView badges. One shared instance is reached through getInstance, and setContext must be
 * called before any other method, because each method reads preferences or builds views through
 * that context. updateBadge reads the stored flag for a name, then adds or removes a tagged badge
 * in the given view's parent.
 */
package com.ko.android.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

public class BadgeManager {

    static BadgeManager instance = new BadgeManager();
    public static String mainBadgeKey = "Badge_Main_Set";
    public static String moreAppBadgeKey = "Badge_Set_MoreApp";
    private static String prefsName = "Pref_Badge_Info";
    private Context context;

    public static BadgeManager getInstance() {
        return instance;
    }

    public BadgeManager() {
    }

    public void hideBadge(String id) {
        // Mode 0 is MODE_PRIVATE, and commit writes synchronously, so a following isBadgeShown
        // sees the new value.
        SharedPreferences.Editor editor = this.context.getSharedPreferences(prefsName, 0).edit();
        editor.putBoolean(id, false);
        editor.commit();
    }

    public void showBadge(String id) {
        SharedPreferences.Editor editor = this.context.getSharedPreferences(prefsName, 0).edit();
        editor.putBoolean(id, true);
        editor.commit();
    }

    public boolean isBadgeShown(String id) {
        SharedPreferences prefs = this.context.getSharedPreferences(prefsName, 0);
        if(prefs != null) {
            // An id that was never stored reads as hidden.
            return prefs.getBoolean(id, false);
        } else {
            return false;
        }
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void updateBadge(View view, String badgeName) {
        ViewGroup parent = (ViewGroup) view.getParent();

        // Hidden: removes the first ImageView child tagged with this name, and never more than
        // one.
        if (!isBadgeShown(badgeName)) {
            int count = parent.getChildCount();
            for (int i = 0; i < count; i++) {

                if (!(parent.getChildAt(i) instanceof ImageView)) {
                    continue;
                }
                if(parent.getChildAt(i).getTag() == badgeName) {
                    parent.removeViewAt(i);
                    break;
                }
            }
        }else if (parent.findViewWithTag(badgeName) == null) {
            // A badge already in the parent is kept, so repeated calls add only one.
            ImageView badge = new ImageView(context);
            badge.setImageResource(R.drawable.common_badge);
            badge.setTag(badgeName);
            parent.addView(badge);
        }
    }
}
