/*
 * A BGARefreshLayout that claims a downward drag for itself when the drag is more vertical than
 * horizontal. It does this by asking its parent not to intercept the rest of the gesture. On
 * release or cancel it clears that request. Every event is still passed on to the base layout.
 */
package com.ko.toeic.enword.cn.customui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

public class RefreshLayout extends BGARefreshLayout {
    /**
     * These hold the position of the last ACTION_DOWN and are the origin for the direction and
     * angle checks.
     */
    float downX, downY;

    public RefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float moveY = ev.getY();
                float moveX = ev.getX();
                //大于downY，说明是向下滑动
                if (moveY > downY) {
                    //滑动角度校正
                    float dx = this.downX - moveX;
                    float dy = this.downY - moveY;
                    // For example, a touch that goes down at (100,100) and moves to (130,160)
                    // gives dx -30 and dy -60; the drag is steeper than 45 degrees, so the parent
                    // is told not to intercept.
                    if (Math.abs(dy) > Math.abs(dx)) {
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                // The disallow request is cleared through this view's own
                // requestDisallowInterceptTouchEvent, so later gestures can again be intercepted.
                requestDisallowInterceptTouchEvent(false);
                break;
            case MotionEvent.ACTION_UP:
                requestDisallowInterceptTouchEvent(false);
                break;
        }
        return super.onTouchEvent(ev);
    }
}
