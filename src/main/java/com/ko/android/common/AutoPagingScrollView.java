/*
 * Pages horizontally through views as wide as this view, built on demand by a PageDataSource and
 * placed side by side in a frame, one slot per page. In loop mode with more than one page, an
 * extra slot at each end copies the last and the first page, and a scroll that settles on a copy
 * jumps without animation to the real slot. On release the view snaps to the previous, same or
 * next slot. A background thread then polls every 100 ms until scrolling stops, after which the
 * main thread updates curPage, reloads nearby pages and calls onPageChanged.
 */
package com.ko.android.common;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.OverScroller;

import com.ko.android.debug.DebugLog;

import java.lang.reflect.Field;

public class AutoPagingScrollView extends HorizontalScrollView {
    /**
     * Frame that holds every page view; reloadSubViews sets its width to the view width times the
     * slot count, and each page sits at its slot's left margin.
     */
    private ViewGroup contentLayout = null;

    private int pageCount = 0;
    /**
     * Data index of the current page, 0 to pageCount - 1; advancePage sets it to -1 for a moment
     * before wrapping to 0.
     */
    private int curPage = 0;
    private boolean loopMode = false;
    /**
     * Slot index of the current page, used for swipe targets and the preload window; in loop mode
     * it is one more than curPage, e.g. page 0 is slot 1.
     */
    private int loadedIndex = 0;

    private GestureDetector gestureDetector;
    /**
     * X of the last ACTION_DOWN, compared with the release X to get the drag distance.
     */
    private float downX = 0;

    /**
     * One entry per slot, null where no view is attached; reloadSubViews must allocate it before
     * any page is loaded.
     */
    private View subViews[];

    /**
     * Background thread and handler that poll for the end of a scroll; created on first use and
     * torn down by release.
     */
    private Handler checkHandler = null;
    private HandlerThread checkThread = null;
    /**
     * The pending poll; once it is replaced, the previous one no longer reposts itself.
     */
    private Runnable stopCheckRunnable = null;

    private static int scrollDuration = 800;
    private static int preloadRange = 2; // 현재 페이지 양옆으로 미리 로드할 페이지 수

    private OverScroller scroller;

    /**
     * Handler on the thread that constructs the view, used to bring stop results back from the
     * polling thread.
     */
    private Handler mainHandler =  new Handler();
    private boolean hasWindowFocus = false;
    /**
     * True between a down and an up or cancel; while set, small scroll changes do not start a stop
     * check.
     */
    private boolean touching = false;
    private boolean scrollingEnabled = true;

    public AutoPagingScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    public AutoPagingScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        gestureDetector = new GestureDetector(getContext(), new ScrollGestureListener());
        setFadingEdgeLength(0);
        setHorizontalScrollBarEnabled(false);

        LinearLayout parentLayout = new LinearLayout(getContext());
        addView(parentLayout);
        contentLayout = new FrameLayout(getContext());
        parentLayout.addView(contentLayout);
    }

    // 루프 모드에서는 양 끝에 복제 페이지가 하나씩 추가된다
    private int toSlotIndex(int pageIndex) {
        // With 3 pages in loop mode, page 0 maps to slot 1 and page 2 to slot 3, leaving slots 0
        // and 4 for the copies.
        return (loopMode && pageCount > 1) ? pageIndex + 1 : pageIndex;
    }

    /**
     * Inverse of toSlotIndex that also resolves the copies: with 3 pages in loop mode, slot 4
     * gives page 0, slot 0 gives page 2 and slot 2 gives page 1.
     */
    private int toDataIndex(int slotIndex) {
        if (loopMode && pageCount > 1) {
            if (slotIndex == pageCount + 1) return 0;
            if (slotIndex == 0) return pageCount - 1;
            return slotIndex - 1;
        }
        return slotIndex;
    }

    private int getSlotCount() {
        return (loopMode && pageCount > 1) ? pageCount + 2 : pageCount;
    }

    public void setPageCount(int pageCount) {
        // Slot count and content width follow this only after reloadSubViews runs, on first focus
        // or in refreshCurrentPage.
        this.pageCount = pageCount;
    }

    public void setCurPage(int curPage) {
        this.curPage = curPage;
    }

    public int getCurPage() {
        return curPage;
    }

    public int getPageCount() {
        return pageCount;
    }

    public void setLoopMode(boolean loopMode) {
        this.loopMode = loopMode;
    }

    public boolean isLoopMode() {
        return loopMode;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The first draw after gaining focus shows curPage without animation, once the view has
        // its size and reloadSubViews has allocated the slots.
        if (hasWindowFocus && !initialPageShown) {
            gotoPage(curPage, false);
            initialPageShown = true;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Intercepts only when the base class would and the gesture detector reports a mostly
        // horizontal scroll; because of the &&, the detector sees only events the base class
        // already intercepts.
        return super.onInterceptTouchEvent(ev) && gestureDetector.onTouchEvent(ev);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Records touch state here as well, since a child that handles the down keeps onTouchEvent
        // from seeing it.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touching = true;
                downX = ev.getX();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touching = false;
                break;
        }
        return super.dispatchTouchEvent(ev);
    }


    private boolean initialPageShown = false;


    @Override
    protected void onScrollChanged(int l, int t, int oldL, int oldT) {
        super.onScrollChanged(l, t, oldL, oldT);

        // A change of more than 1 px counts as still moving and reports onScrollStarted, which can
        // fire many times per scroll; a smaller change outside a touch starts polling for the
        // stop.
        if (Math.abs(l - oldL) > 1) {

            DebugLog.logDebug("onScrollChanged >> scrolling... oldX:" + oldL + "  x:" + l);
            if(listener!=null) {
                listener.onScrollStarted();
            }
        } else {

            DebugLog.logDebug("onScrollChanged >> will stop...  oldX:" + oldL + "  x:" + l);

            if(!touching) {
                scheduleStopCheck();
            }


        }
    }


    private void scheduleStopCheck() {

        if (stopCheckRunnable != null && checkHandler != null) {
            checkHandler.removeCallbacks(stopCheckRunnable);
            stopCheckRunnable = null;
        }

        // Captures scrollX when created; each run compares it with the current value, so the
        // scroll counts as stopped once it has not moved for 100 ms.
        stopCheckRunnable = new Runnable() {

            int lastScrollX =  getScrollX();
            @Override
            public void run() {

                if (lastScrollX == getScrollX()) {
                    DebugLog.logDebug("checkStopRunnable >> stopped ");

                    // Page bookkeeping and callbacks run on the main thread, not on the polling
                    // thread.
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            reloadIfPageChangedByScroll();

                            if (listener != null) {
                                listener.onPageChanged(curPage);
                            }

                        }
                    });



                } else {
                    DebugLog.logDebug("checkStopRunnable >> scrolling... ");

                    lastScrollX = getScrollX();
                    // Only the current check polls again, on a handler that release has not dropped.
                    Handler handler = checkHandler;
                    if (handler != null && stopCheckRunnable == this) {
                        handler.postDelayed(this, 100);
                    }
                }
            }
        };


        // The thread is created once and reused for later checks.
        if (checkThread == null) {
            checkThread = new HandlerThread("checkStopHandlerThread");
            checkThread.start();
            checkHandler = new Handler(checkThread.getLooper());
        }

        checkHandler.postDelayed(stopCheckRunnable, 100);

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        hasWindowFocus = hasFocus;
        // Gaining focus before the first page is shown sizes the content frame and clears the
        // slots; onDraw then shows the page.
        if (hasFocus && !initialPageShown) {
            reloadSubViews();
        }
    }


    private VelocityTracker velocityTracker = null;

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Returning false consumes no touch, so the base class gets nothing to drag with while
        // disabled.
        if(!scrollingEnabled) {
            return false;
        }

        ensureVelocityTracker();
        velocityTracker.addMovement(event);

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touching= true;
                downX = event.getX();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                DebugLog.logDebug("onTouchEvent >> touch up");
                touching= false;
                scheduleStopCheck();

                // Velocity in pixels per second.
                velocityTracker.computeCurrentVelocity(1000);
                int xVel = (int) velocityTracker.getXVelocity();
                float dx = event.getX() - downX;

                // A release moves one slot when the drag passed a quarter of the width or the
                // speed passed 100 px/s and both point the same way: with width 1080, a 300 px
                // drag to the right at 50 px/s goes to loadedIndex - 1. Mixed directions or a
                // short slow drag snap back.
                if (Math.abs(dx) > getWidth() / 4 || Math.abs(xVel) > 100) {
                    if (dx > 0 && xVel > 0) {
                        smoothScrollToPage(loadedIndex - 1);
                    } else if (dx < 0 && xVel < 0) {
                        smoothScrollToPage(loadedIndex + 1);
                    } else {
                        smoothScrollToPage(loadedIndex);
                    }
                } else {
                    smoothScrollToPage(loadedIndex);
                }

                releaseVelocityTracker();
                // Consuming the up keeps the base class from starting its own fling after the snap
                // scroll.
                return true;
        }

        return super.onTouchEvent(event);
    }

    private void ensureVelocityTracker() {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
    }

    private void releaseVelocityTracker() {
        if (velocityTracker != null) {
            velocityTracker.clear();
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    private void smoothScrollToPage(int slotIndex) {
        int targetX = slotIndex * getWidth();
        smoothScrollTo(targetX, 0);
    }

    private void reloadIfPageChangedByScroll() {
        DebugLog.logDebug("reloadDataAndViewsIfPageChanged");
        int width = getWidth();
        int scrollX = computeHorizontalScrollOffset();
        // Rounds to the nearest slot: with width 1000, scrollX 1400 gives floor(0.9) + 1 = 1 and
        // scrollX 1600 gives floor(1.1) + 1 = 2.
        int tempIndex = (int) Math.floor((scrollX - width / 2) / (double) width) + 1;

        if (loadedIndex == tempIndex) {
            return;
        }

        loadedIndex = tempIndex;

        // Settling on a copy slot jumps without animation to the real slot, e.g. with 3 pages in
        // loop mode slot 4 becomes slot 1, so looping can continue either way.
        int mappedIndex = mapLoopIndex(tempIndex);
        if (loadedIndex != mappedIndex) {
            scrollToPageIndex(mappedIndex, false);
            loadedIndex = mappedIndex;
        }

        curPage = toDataIndex(loadedIndex);

        loadVisiblePages();
    }

    /**
     * Maps a copy slot to the real slot of the same page: slot pageCount + 1 to 1 and slot 0 to
     * pageCount; other slots pass through.
     */
    private int mapLoopIndex(int index) {
        if (loopMode && pageCount > 1) {
            if (index == pageCount + 1) return 1;
            if (index == 0) return pageCount;
        }
        return index;
    }

    private void advancePage() {

        // On the last page in loop mode, first jumps to slot 0, which shows a copy of the last
        // page, so the animated move to page 0 in slot 1 goes forward one width; outside loop mode
        // the last page stays, since gotoPage rejects pageCount.
        if (loopMode && curPage == pageCount - 1) {
            curPage = -1;
            scrollToPageIndex(0, false);
        }

        gotoPage(curPage + 1, true);
    }

    private void gotoPage(int position, boolean smooth) {
        // Out-of-range positions are ignored.
        if (position < 0 || position >= pageCount) {
            return;
        }
        curPage = position;
        // Loads views around the target before scrolling so the destination is already attached.
        loadVisiblePages();
        scrollToPageIndex(loadedIndex, smooth);
        // A smooth move reports the new page only when the stop check sees the scroll end; an
        // instant move reports it here.
        if (!smooth) {
            DebugLog.logDebug("gotoPage >> didShowPage");
            if (listener != null) {
                listener.onPageChanged(curPage);
            }
        }
    }






    private void reloadSubViews() {
        DebugLog.logDebug("reloadSubViews... ");
        // Sizes the frame to hold every slot side by side, e.g. 5 slots at 1080 px make it 5400 px
        // wide, and drops all page views.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                getWidth() * getSlotCount(), getHeight());

        contentLayout.setLayoutParams(lp);
        contentLayout.removeAllViews();

        subViews = new View[getSlotCount()];
        for (int i = 0; i < getSlotCount(); i++) {
            subViews[i] = null;
        }
    }

    private void loadVisiblePages() {
        // Keeps views within preloadRange of the current slot and removes only the two slots just
        // outside: at slot 3 it loads slots 1 to 5 and removes 0 and 6, so views farther off stay
        // until reloadSubViews.
        loadedIndex = mapLoopIndex(toSlotIndex(curPage));
        for (int i = loadedIndex - preloadRange; i <= loadedIndex + preloadRange; i++) {
            loadSubViewAtPosition(i);
        }
        removeSubViewAtPosition(loadedIndex - preloadRange - 1);
        removeSubViewAtPosition(loadedIndex + preloadRange + 1);
    }

    private void loadSubViewAtPosition(int position) {
        if (position < 0 || position >= getSlotCount()) {
            return;
        }
        DebugLog.logDebug("loadSubViewAtPosition:" + position);
        // A slot that already holds a view is left as is; copy slots bind the same data index as
        // their real page.
        if (subViews[position] == null) {
            int dataIndex = toDataIndex(position);
            View itemView = dataSource.createView();
            dataSource.bindView(itemView, dataIndex);
            subViews[position] = itemView;
            int contentWidth = getWidth();

            FrameLayout.LayoutParams params =
                    new FrameLayout.LayoutParams(getWidth(), getHeight());
            params.topMargin = 0;
            // Slot n starts n widths from the left of the frame.
            params.leftMargin = contentWidth * position;
            contentLayout.addView(itemView, params);
        }
    }

    private void removeSubViewAtPosition(int position) {
        if (position < 0 || position >= getSlotCount()) {
            return;
        }
        DebugLog.logDebug("removeSubViewAtPosition:" + position);
        View view = subViews[position];
        if (view != null) {
            contentLayout.removeView(view);
            subViews[position] = null;
        }
    }

    private void scrollToPageIndex(int position, boolean smooth) {
        int scrollX = position * getWidth();
        if (smooth) {
            // Animated moves take scrollDuration, 800 ms.
            animateScrollTo(scrollX, 0, scrollDuration);
        } else {
            scrollTo(scrollX, 0);
        }
    }

    private class ScrollGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2,
                                float distanceX, float distanceY) {
            // Claims the gesture when horizontal movement exceeds vertical.
            return Math.abs(distanceX) > Math.abs(distanceY)
                    || super.onScroll(e1, e2, distanceX, distanceY);
        }
    }

    public interface PageDataSource {
        View createView();

        void bindView(View view, int index);
    }

    private PageDataSource dataSource;
    private PageListener listener;

    public interface PageListener {
        void onPageChanged(int newPage);
        void onScrollStarted();
    }



    /**
     * Must be set before any page loads; each slot's view comes from createView, then bindView
     * with its data index.
     */
    public void setDataSource(PageDataSource dataSource) {
        this.dataSource = dataSource;
    }




    public void setListener(PageListener listener) {
        this.listener = listener;
    }




    public void goToNextPage() {
        advancePage();
    }

    public void setEnableScrolling(boolean enable) {
        scrollingEnabled = enable;
    }




    /**
     * Drops any pending stop check and quits the polling thread.
     */
    public void release() {
        DebugLog.logInfo("AutoPagingScrollView....clear...");


        if(checkHandler!=null) {
            if(stopCheckRunnable!=null) {
                checkHandler.removeCallbacks(stopCheckRunnable);
                stopCheckRunnable = null;
                checkHandler = null;
            }
        }

        if (checkThread != null && checkThread.isAlive()) {
            checkThread.quit();
            checkThread = null;
        }
    }

    public final void animateScrollTo(int scrollX, int scrollY, int duration) {
        animateScrollBy(scrollX - getScrollX(), scrollY - getScrollY(), duration);
    }

    // HorizontalScrollView 내부 스크롤러를 꺼내 지정한 시간 동안 스크롤한다
    public final void animateScrollBy(int dx, int dy, int duration) {

        try {
            // Uses the base class's private scroller to control duration. Any reflection failure
            // falls back to the base class's smooth scroll.
            Field mScrollerField = HorizontalScrollView.class.getDeclaredField("mScroller");
            mScrollerField.setAccessible(true);

            scroller = (OverScroller) mScrollerField.get(this);

            if (scroller == null) {
                smoothScrollBy(dx, dy);
                return;
            }
            if (getChildCount() == 0) {
                return;
            }

            // Clamps the target into the scrollable range: start 0, dx 5000, a child 3000 px wide
            // and 1000 px visible give maxX 2000, so dx becomes 2000. Only the horizontal distance
            // is animated.
            int start = getScrollX();
            int visibleWidth = getWidth() - getPaddingRight() - getPaddingLeft();
            int maxX = Math.max(0, getChildAt(0).getWidth() - visibleWidth);
            int clamped = Math.max(0, Math.min(start + dx, maxX));
            dx = clamped - start;

            scroller.startScroll(start, getScrollY(), dx, 0, duration);
            // The invalidate makes the base class pull positions from the scroller on the
            // following frames.
            invalidate();
        } catch (Exception e) {
            smoothScrollBy(dx, dy);
        }
    }


    public void refreshCurrentPage() {
        reloadSubViews();
        // For the last page in loop mode, showing the page is left to the next draw by clearing
        // initialPageShown; other pages are shown at once without animation.
        if (curPage == pageCount - 1 && loopMode) {
            initialPageShown = false;
            invalidate();
        } else {
            gotoPage(curPage, false);
        }
    }


}
