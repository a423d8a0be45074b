/*
 * Shows a showcase overlay at most once per OverlayType, and Card is the only type. showOverlay
 * reads a boolean preference named by the type's key, builds and shows the overlay, then saves the
 * flag. The Card overlay marks a small rectangle at a fixed density-scaled spot and shows a swipe
 * image beside a hint text below it; tapping the overlay dismisses it.
 */
package app.help;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.guide.ShowcaseOverlay;
import app.prefs.PrefsHelper;
import com.ko.android.debug.DebugSwitches;
import com.ko.toeic.enword.cn.R;
import com.ko.toeic.enword.cn.common.TEApplication;

public abstract class HelpOverlays {
    public enum OverlayType {
        /**
         * The key is the preference name of the shown flag; a new key makes the overlay appear
         * again for users who saw it under the old one.
         */
        Card("First_Helper_Dict_v_2_Card");

        private String key;
        
        private OverlayType(String key) {
            this.key = key;
        }
        
        String getKey() {
            return key;
        }
    }

    private static View createHintView(int hintTextId, Context context) {
        Resources res = context.getResources();
        float density = res.getDisplayMetrics().density;

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);

        ImageView imageView = new ImageView(context);
        imageView.setImageResource(R.drawable.swip_hint_left);

        // 50 dp in pixels; at density 3 the image is a 150 px square.
        int imageSize = (int) (50 * density);
        layout.addView(imageView, imageSize, imageSize);

        TextView textView = new TextView(context);
        textView.setText(context.getString(hintTextId));
        int hintTextColor = ContextCompat.getColor(context, R.color.pref_icon_color_light);
        textView.setTextColor(hintTextColor);
        // setTextSize(float) takes scaled pixels, so this is 22 sp.
        textView.setTextSize(22.0f);
        textView.setGravity(Gravity.CENTER);
        layout.addView(textView);

        return layout;
    }

    /** Builds the help overlay of the given type for the given view. */
    private static ShowcaseOverlay buildOverlay(OverlayType type, View view, Context context) {
        ShowcaseOverlay overlay = null;
        switch (type) {
            case Card:
                Resources res = context.getResources();
                float density = res.getDisplayMetrics().density;
                ShowcaseOverlay.Builder builder = ShowcaseOverlay.Builder.create(context);
                int shapePadding = 5;
                int offsetX = 20, offsetY = 170;
                // A 1 dp square at (20 dp, 170 dp); at density 2 it is Rect(40, 340, 42, 342), set
                // as explicit target bounds.
                Rect targetBounds = new Rect((int)(offsetX * density), (int)(offsetY * density), (int)((offsetX+1) * density), (int)((offsetY+1) * density));

                int titleId = R.string.help_dict_v_2_swipe_text;
                View customView = createHintView(titleId, context);
                // The hint goes below the target with offset (0, 50) and shape padding 5, in the
                // units ShowcaseOverlay uses.
                overlay = builder.setTarget(view).setHintView(customView).setDirection(ShowcaseOverlay.Direction.BOTTOM).setShape(ShowcaseOverlay.Shape.RECTANGULAR).setShapePadding(shapePadding).setOffset(0, 50).setTargetBounds(targetBounds).setBackgroundColor(ContextCompat.getColor(context, R.color.showcase_overlay)).setOnClickListener(new ShowcaseOverlay.OnOverlayClickListener() {
                                @Override
                                public void onClick(ShowcaseOverlay showcaseOverlay) {
                                    showcaseOverlay.dismiss();
                                }
                            }).build();  
                break;
        }
        return overlay;
    }

    private static boolean wasShown(OverlayType type) {
        DebugSwitches.isVerbose();
        // Reads through the application context, not the context passed to showOverlay.
        return PrefsHelper.getBoolean(type.getKey(), TEApplication.appContext);
    }

    private static void markShown(OverlayType type) {
        PrefsHelper.putBoolean(type.getKey(), true, TEApplication.appContext);
    }

    /** 
     * Shows the onscreen help overlay if it hasn't been shown before.
     * @param type The type of the overlay, represented by OverlayType enum.
     * @param view The view the overlay is shown for.
     * @return true if the overlay is being shown; false if it has been shown before.
     */
    public static boolean showOverlay(OverlayType type, View view, Context context) {
        if (wasShown(type)) {
            return false;
        }
        
        buildOverlay(type, view, context).show();
        // The flag is saved as soon as the overlay is shown, not on dismissal, so closing the app
        // while it is up still counts as seen.
        markShown(type);
        return true;
    }
}
