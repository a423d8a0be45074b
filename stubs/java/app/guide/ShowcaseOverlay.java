/*
 * The Builder writes straight into the one overlay that build returns, so show must follow
 * setTarget: it reads the target's root view, and its window location when no bounds were set.
 * show widens that area by the padding, places the hint at its left and bottom edges plus the
 * offset, and then adds the overlay to the root. onDraw paints four rectangles around the clear
 * area. Without a listener, a tap dismisses the overlay.
 */
package app.guide;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Stand-in for the coach-mark library the app uses (not served by a registry): only what
 * app.help.HelpOverlays calls. The overlay covers the window with the background colour, leaves
 * the target's bounds (plus the shape padding) clear, puts the hint view below them, moved by the
 * offset, and reports a tap to its listener.
 */
public class ShowcaseOverlay extends FrameLayout {
    public enum Direction { BOTTOM }

    public enum Shape { RECTANGULAR }

    public interface OnOverlayClickListener {
        void onClick(ShowcaseOverlay showcaseOverlay);
    }

    private View target;
    private View hintView;
    private int shapePadding;
    private int offsetX;
    private int offsetY;
    private Rect targetBounds;
    private final Paint paint = new Paint();
    private final Rect hole = new Rect();
    private OnOverlayClickListener listener;

    private ShowcaseOverlay(Context context) {
        super(context);
        setWillNotDraw(false);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(ShowcaseOverlay.this);
                } else {
                    dismiss();
                }
            }
        });
    }

    /** Adds the overlay over the target's window. */
    public void show() {
        ViewGroup root = (ViewGroup) target.getRootView();
        if (targetBounds != null) {
            hole.set(targetBounds);
        } else {
            int[] location = new int[2];
            target.getLocationInWindow(location);
            hole.set(location[0], location[1], location[0] + target.getWidth(), location[1] + target.getHeight());
        }
        hole.inset(-shapePadding, -shapePadding);
        if (hintView != null) {
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.leftMargin = hole.left + offsetX;
            params.topMargin = hole.bottom + offsetY;
            addView(hintView, params);
        }
        root.addView(this, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void dismiss() {
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        canvas.drawRect(0, 0, w, hole.top, paint);
        canvas.drawRect(0, hole.bottom, w, h, paint);
        canvas.drawRect(0, hole.top, hole.left, hole.bottom, paint);
        canvas.drawRect(hole.right, hole.top, w, hole.bottom, paint);
    }

    public static class Builder {
        private final ShowcaseOverlay overlay;

        private Builder(Context context) {
            overlay = new ShowcaseOverlay(context);
        }

        public static Builder create(Context context) {
            return new Builder(context);
        }

        public Builder setTarget(View target) {
            overlay.target = target;
            return this;
        }

        public Builder setHintView(View hintView) {
            overlay.hintView = hintView;
            return this;
        }

        /** BOTTOM, the only direction: the hint goes below the target. */
        public Builder setDirection(Direction direction) {
            return this;
        }

        /** RECTANGULAR, the only shape: the clear area is the bounds' rectangle. */
        public Builder setShape(Shape shape) {
            return this;
        }

        public Builder setShapePadding(int padding) {
            overlay.shapePadding = padding;
            return this;
        }

        public Builder setOffset(int x, int y) {
            overlay.offsetX = x;
            overlay.offsetY = y;
            return this;
        }

        public Builder setTargetBounds(Rect bounds) {
            overlay.targetBounds = bounds;
            return this;
        }

        public Builder setBackgroundColor(int color) {
            overlay.paint.setColor(color);
            return this;
        }

        public Builder setOnClickListener(OnOverlayClickListener listener) {
            overlay.listener = listener;
            return this;
        }

        public ShowcaseOverlay build() {
            return overlay;
        }
    }
}
