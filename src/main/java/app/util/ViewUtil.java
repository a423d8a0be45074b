package app.util;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

public abstract class ViewUtil {

    /**
     * Releases the drawables of a view tree that is going away, so that its bitmaps do not
     * outlive it. A null view does nothing.
     */
    public static void recycle(View view) {
        if (view == null) {
            return;
        }
        view.setBackground(null);
        if (view instanceof ImageView) {
            ((ImageView) view).setImageDrawable(null);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                recycle(group.getChildAt(i));
            }
        }
    }
}
