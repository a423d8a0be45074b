/*
 * Hosts one content view in a FrameLayout that slides down out of sight to close and back up to
 * open, driven by drags, flings and the open and close methods. Both directions go through a
 * Scroller whose final position is the running target: a scroll of -height hides the content below
 * the frame, 0 shows it, and computeScroll applies the animation frame by frame. An animated close
 * hides the view and tells the SlideListener only after the scroll's duration, through a delayed
 * post that opening cancels. setContentView starts the content closed without animation.
 */
package com.ko.android.common.slide;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Scroller;

public class SlideTouchView extends FrameLayout {
    /**
     * True from the moment an open starts; false only once a close has finished.
     */
    private boolean isOpened;
    /**
     * Previous event's y for per-move deltas; touchStartY keeps the press position for the close
     * threshold.
     */
    private int lastY= 0;
    private int touchStartY= 0;

    /**
     * Carries the delayed end of an animated close, which openSlide removes.
     */
    private Handler handler = new Handler();

    private GestureDetector gestureDetector;

    private View contentView;
    private Scroller scroller;
    private SlideListener listener;

    public SlideTouchView(Context context) {
        super(context);
        initScroller();
    }

    public SlideTouchView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initScroller();
    }

    public SlideTouchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initScroller();
    }


    // Dragging down past a quarter of the height closes the view, otherwise it snaps back open.
    private void handleTouch(MotionEvent event) {
        int y = (int) event.getY();
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            touchStartY = y;
            break;
        case MotionEvent.ACTION_MOVE:
            // Follows the finger only while it is below the press point, moving the target by each
            // step's delta.
            int dy = y - lastY;
            if (y > touchStartY) {
                startScrollBy(0, -dy);
            }
            break;
        case MotionEvent.ACTION_UP:
            // E.g. at height 800 the threshold is 200, so releasing 250 px below the press closes
            // and 150 px snaps back.
            if (y - touchStartY > getHeight()/4) {
                closeSlide(true);
            } else {
                openSlide(true);
            }
            touchStartY = 0;
            break;
        case MotionEvent.ACTION_CANCEL:
            openSlide(true);
            touchStartY = 0;
            break;
        }
        lastY = y;
    }

    private void initScroller() {
        scroller = new Scroller(getContext());

        gestureDetector = new GestureDetector(getContext(), new SlideFlingListener());
    }

    private void closeSlide(Boolean anim) {
        int x, y;
        x = 0;
        // Negative scroll shifts the content down by the full height, off the bottom of the frame.
        y = -getHeight();
        // Nothing to do when an animated close already targets the closed position. A close
        // without animation always runs, so content set before the first layout (height 0) is
        // hidden too.
        if (anim && y == scroller.getFinalY()) {
            return;
        }
        if (anim) {
            animateScrollTo(x, y);
            // Hiding waits for the scroll's duration so the slide stays visible until it ends.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    setVisibility(View.GONE);
                    isOpened = false;
                    if (listener != null) {
                        listener.onSlideClosed();
                    }
                }
            }, scroller.getDuration());
        } else {
            scrollTo(x, y);
            invalidate();
            setVisibility(View.GONE);
            isOpened = false;
            if (listener != null) {
                listener.onSlideClosed();
            }
        }
    }

    private void openSlide(Boolean anim) {
        // Unlike closing, listeners hear of the open before the animation, and isOpened turns true
        // as it starts. A close still waiting to hide the view is dropped.
        handler.removeCallbacksAndMessages(null);
        if (listener != null) {
            listener.onSlideOpened();
        }
        setVisibility(View.VISIBLE);
        if (anim) {
            animateScrollTo(0, 0);
        } else {
            scrollTo(0, 0);
            invalidate();
        }
        isOpened = true;
    }

    private void startScrollBy(int x, int y) {
        // Starts from the scroller's final position rather than its current one, so a new scroll
        // replaces an unfinished one and deltas add up to the last target.
        scroller.startScroll(
                scroller.getFinalX(), scroller.getFinalY(), x, y);
        invalidate();
    }

    private void animateScrollTo(int x, int y) {
        // Turns an absolute target into a delta, e.g. final y -800 to target 0 gives +800.
        startScrollBy(
                x - scroller.getFinalX(),
                y - scroller.getFinalY());
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            postInvalidate();
        }
        super.computeScroll();
    }

    public void close() {
        closeSlide(true);
    }

    public boolean isOpened() {
        return isOpened;
    }

    public void open() {
        openSlide(true);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        handleTouch(ev);
        // Only observes events; interception is left to the superclass.
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        handleTouch(event);
        // handleTouch runs first, so on a short downward fling the release snaps open and the
        // fling then replaces that with an animated close.
        gestureDetector.onTouchEvent(event);

        return true;
    }

    public void setContentView(View view) {
        if (contentView == view) {
            return;
        }
        if (contentView != null && contentView.getParent() != null) {
            ((ViewGroup) contentView.getParent()).removeView(contentView);
        }
        contentView = view;

        setClipChildren(false);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // A view can have only one parent, so it is detached from any former one before being
        // added.
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        addView(view, lp);

        // Starts the content closed and this view gone; a listener already set hears
        // onSlideClosed.
        closeSlide(false);
    }

    public void setListener(SlideListener listener) {
        this.listener = listener;
    }

    private class SlideFlingListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // Positive velocityY is downward, so a downward fling faster than 5 pixels per second
            // closes; upward flings change nothing here.
            if (velocityY > 5.0F) {
                closeSlide(true);
            }
            return true;
        }
    }

    public interface SlideListener {
        public void onSlideClosed();
        public void onSlideOpened();
    }
}
