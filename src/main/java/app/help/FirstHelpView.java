/*
 * A one-time full-screen help picture. showIfNeeded checks a per-index flag in the FistHelpPref
 * preferences, inflates one of four guide images into this view and adds it to the parent, with an
 * optional fade-in. A tap hides it, removes it and saves the flag so that index is skipped
 * afterwards; resetPreferences clears all four flags. The listener hears onShow before the view is
 * added and onHide after it is removed.
 */
package app.help;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ko.android.common.ZoomLayout;
import com.ko.toeic.enword.cn.R;

public class FirstHelpView extends LinearLayout {
    public interface Listener {
        void onShow(FirstHelpView fistHelpView);
        void onHide(FirstHelpView fistHelpView);
    }

    private SharedPreferences prefs = null;
    private boolean animated;
    private boolean shown;
    private View overlayView;

    private Context context;
    private ViewGroup parent;
    /**
     * index picks one of these four images, so it must be 0 to 3; resetPreferences clears keys for
     * the same range.
     */
    private int[] imageIds = new int[]{R.drawable.test_guide1, R.drawable.test_guide2,
            R.drawable.test_guide3, R.drawable.test_guide4};
    private Listener listener;
    private int index;

    public FirstHelpView(Context context, ViewGroup parent, int index, boolean animated) {
        super(context);
        this.context = context;
        this.parent = parent;
        this.index = index;
        this.animated = animated;
        shown = false;
    }

    private View createView() {
        // With this view as the root, the layout is inflated into this LinearLayout and the
        // returned view is this object, so overlayView and this are the same.
        View view = View.inflate(context, R.layout.first_help_pic, this);
        ImageView imageView = view.findViewById(R.id.help_pic);
        imageView.setImageResource(imageIds[index]);
        view.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                dismissOnTap();
                // The first event of a touch already dismisses; returning true consumes the
                // events.
                return true;
            }
        });
        float scale = ZoomLayout.getZoomScale(context);
        // A scale of 0 is taken as no zoom, leaving the inflated sizes unchanged.
        if (scale != 0) {
            ViewGroup layout = (ViewGroup) view;
            ZoomLayout.scaleLayout(layout, scale, null);
            ZoomLayout.scaleTextSizes(layout, scale);
        }

        return view;
    }


    private void hide() {
        if (! shown) return;
        if (animated) {
            Animation fadeOutAnimation = new AlphaAnimation(1f, 0f);
            fadeOutAnimation.setDuration(500L);
            fadeOutAnimation.setFillAfter(true);
            overlayView.startAnimation(fadeOutAnimation);
        }
        // Removed after the fade starts, so the parent keeps drawing it until the fade ends.
        parent.removeView(overlayView);
        shown = false;
        if (listener != null) listener.onHide(this);
    }

    private boolean wasShownBefore(int index) {
        if (prefs == null) {
            prefs = context.getSharedPreferences("FistHelpPref", Context.MODE_PRIVATE);
        }

        if (prefs == null) return false;

        // Example: index 2 reads HelpKey_2; a missing key counts as not shown.
        String key = "HelpKey_" + String.valueOf(index);
        return prefs.getBoolean(key, false);
    }

    private void markShownAt(int index) {
        if (prefs == null) {
            prefs = context.getSharedPreferences("FistHelpPref", Context.MODE_PRIVATE);
        }

        String key = "HelpKey_" + String.valueOf(index);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(key, true);
        // commit writes synchronously, so the flag is stored before dismissOnTap returns.
        editor.commit();
    }

    private void show() {
        if (shown) return;
        if (listener != null) listener.onShow(this);
        shown = true;
        // Params start as a copy of the parent's own params, then are forced to fill the parent.
        LayoutParams params = new LayoutParams(parent.getLayoutParams());
        params.width = LayoutParams.MATCH_PARENT;
        params.height = LayoutParams.MATCH_PARENT;
        overlayView.setLayoutParams(params);
        parent.addView(overlayView);
        if (animated) {
            Animation fadeInAnimation = new AlphaAnimation(0f, 1f);
            fadeInAnimation.setDuration(500L);
            fadeInAnimation.setFillAfter(true);
            overlayView.startAnimation(fadeInAnimation);
        }
    }

    public boolean dismissOnTap() {
        if (isShowing()) {
            hide();
            // The flag is saved only on a tap dismissal, so a help page that is never tapped is
            // shown again next time.
            markShownAt(index);
            return true;
        }

        return false;
    }

    public boolean isShowing() {
        return shown;
    }

    public void resetPreferences() {
        if (prefs == null) {
            prefs = context.getSharedPreferences("FistHelpPref", Context.MODE_PRIVATE);
        }
        SharedPreferences.Editor editor = prefs.edit();
        // All four keys are set false in one editor and committed together, so every help page can
        // show again.
        for (int i=0; i < imageIds.length; i++) {
            String key = "HelpKey_" + String.valueOf(i);
            editor.putBoolean(key, false);
        }
        editor.commit();
    }

    public Listener getListener() {
        return listener;
    }

    public boolean showIfNeeded() {
        if (wasShownBefore(index)) return false;
        overlayView = createView();
        show();
        return true;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }
}
