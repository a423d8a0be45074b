/*
 * A bottom panel that slides in and out by scrolling its own content with a Scroller, with a grey
 * mask behind it. setRootView must run before showing or hiding: it creates the mask, adds the
 * mask and this view to a RelativeLayout, and hides the panel at once. A hide scrolls the content
 * to minus the view height, which moves it below the visible area, then sets both views to GONE
 * after the scroll duration. A show cancels that pending GONE and scrolls back to 0. Dragging down
 * moves the panel with the finger. On release, a drag of more than half the height, or a downward
 * fling, hides the panel; otherwise it snaps back. The listener gets onShown and onHidden.
 */
package com.ko.toeic.enword.cn.customui;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Scroller;

public class SlideUpView extends FrameLayout{
  public interface SlideListener {
    void onShown();
    void onHidden();
  }
  /**
   * This handler runs the delayed GONE after an animated hide, and showView clears it.
   */
  private Handler handler = new Handler();
  private Scroller scroller;
  private RelativeLayout rootView;
  private GestureDetector gestureDetector;
  private View maskView;
  /**
   * This is the Y of the previous event, so each move scrolls by the distance moved since the last
   * event.
   */
  private int lastTouchY = 0;
  /**
   * 手指按下时Y坐标
   */
  private int downY = 0;
  /**
   * This is set when a show or hide starts, not when its animation ends.
   */
  private boolean expanded;
  private SlideListener listener;


  public SlideUpView(Context context) {
    super(context);
    initView();
  }

  public SlideUpView(Context context, AttributeSet attrs) {
    super(context, attrs);
    initView();
  }

  public SlideUpView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    initView();
  }

  private void initView()
  {
	  scroller = new Scroller(getContext());		  
	  gestureDetector = new GestureDetector(getContext(), new FlingGestureListener());
  }	  

  public void hideWithAnimation() {
	 hideView(true);
  }

  public boolean isExpanded() {
    return expanded;
  }

  /**
   * 设置监听器
   * @param listener
   */
  public void setListener(SlideListener listener) {
    this.listener = listener;
  }

  /**
   * 设置跟视图，会把mask和当前视图添加到这个视图中去
   * @param rootView
   */
  public void setRootView(RelativeLayout rootView) {
    this.rootView = rootView;
    rootView.setClipChildren(false);
    // The mask is created only on the first call. It consumes every touch so nothing behind it
    // reacts, and a release on it hides the panel.
    if (maskView == null) {
      maskView = new View(getContext());
      maskView.setBackgroundColor(0x55555555);
      maskView.setOnTouchListener(new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
          if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
            hideView(true);
          }
          return true;
        }
      });
    }
    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
        LayoutParams.MATCH_PARENT);
    rootView.addView(maskView, params);
    params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
        LayoutParams.WRAP_CONTENT);
    params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
    // The panel is added after the mask so it draws on top of it, and it is pinned to the bottom
    // of the root.
    rootView.addView(this, params);
    // The panel starts hidden with no animation, and onHidden fires here if a listener is already
    // set.
    hideView(false);
  }

  public void showWithAnimation() {
    showView(true);
  }

  @Override
  public boolean onInterceptTouchEvent(MotionEvent event) {
    handleTouch(event);
    // The event is tracked here as well, so drags that start on a child such as a button still
    // move the panel. The base result is returned, so children keep receiving the events.
    return super.onInterceptTouchEvent(event);
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    handleTouch(event);
    gestureDetector.onTouchEvent(event);
    // Returning true keeps the rest of the gesture coming to this view.
    return true;
  }

  private void handleTouch(MotionEvent event) {
    int eventaction = event.getAction();
    int Y = (int) event.getY();
    switch (eventaction) {
      case MotionEvent.ACTION_DOWN: {
    	downY = Y;
        break;
      }
      case MotionEvent.ACTION_MOVE:
        /**
         * 获得移动后的Y坐标，若大于按下的坐标，说明是向下移动的操作<br> 同时将视图也向下滚动相应的Y距离
         */
        int offY = Y - lastTouchY;
        if (Y > downY) {
          this.smoothScrollBy(0, -offY);
        }
        break;
      case MotionEvent.ACTION_CANCEL:
        // A cancelled gesture always snaps the panel back open.
        showView(true);
        downY = 0;
        break;
      case MotionEvent.ACTION_UP:
        // For example, with a height of 400, a release 250 px below the down point exceeds 200 and
        // hides the panel, while a release 150 px below shows it again.
        if (Y - downY > getHeight() / 2) {
          hideView(true);
        } else {
          showView(true);
        }
        downY = 0;
        break;
      default:
        break;
    }
    lastTouchY = Y;
  }

  private void hideView(Boolean anim) {
	  // y equal to minus the height puts the content a full height below the view. An early return
	  // is taken when the scroller already targets that position.
	  int x = (int)getX();
	  int y = -getHeight();
	  // An animated hide already targeting the hidden position returns early, so onHidden does
	  // not fire twice. A hide without animation always applies, also before layout (height 0).
	  if (anim && y == scroller.getFinalY()) {
		  return;
	  }		  
    if (anim) {
      smoothScrollTo(x, y);
      // The GONE is delayed by the scroll duration so the slide can play out first; showView
      // removes it if the panel is reopened in the meantime.
      handler.postDelayed(new Runnable() {
        @Override
        public void run() {
          setVisibility(View.GONE);
          maskView.setVisibility(View.GONE);
        }
      }, scroller.getDuration());
    }
    else {
      scrollTo(x, y);
      invalidate();
      setVisibility(View.GONE);
      maskView.setVisibility(View.GONE);
    }
    // The state and onHidden are updated at once, before any animation ends.
    this.expanded = false;
    if (listener != null) {
      listener.onHidden();
    }
  }

  private void showView(Boolean anim) {
	  // A pending GONE from an earlier animated hide must not hide the panel shown now.
	  handler.removeCallbacksAndMessages(null);
	  // onShown fires before the panel and mask become visible.
	  if (listener != null) {
	      listener.onShown();
	    }
	    setVisibility(View.VISIBLE);
	    maskView.setVisibility(View.VISIBLE);
	    if (anim) {
	      smoothScrollTo(0, 0);
	    } else {
	      scrollTo(0, 0);
	      invalidate();
	    }
	    this.expanded = true;
  }

  private void smoothScrollBy(int x, int y) {
	  // The scroll starts from the scroller's last target rather than the current scroll, so calls
	  // chain. For example, with the final Y at -400, smoothScrollTo(0, 0) becomes startScroll(x,
	  // -400, dx, 400).
	  scroller.startScroll(scroller.getFinalX(), scroller.getFinalY(), x, y);
	  invalidate();
  }

  private void smoothScrollTo(int x, int y) {
	  // This turns an absolute target into a delta from the last target, which smoothScrollBy
	  // expects.
	  smoothScrollBy(x - scroller.getFinalX(), y - scroller.getFinalY());
  }

  private class FlingGestureListener extends GestureDetector.SimpleOnGestureListener {
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
        float velocityY) {
      // A positive velocityY means a downward fling. Any downward fling faster than 10 px per
      // second hides the panel, and upward flings are ignored.
      if (velocityY > 10) {
        hideView(true);
      }
      return true;
    }
  }

  @Override
  public void computeScroll() {
	// Each frame moves the content to the scroller's current point and schedules another frame
	// until the scroll finishes.
	if (scroller.computeScrollOffset()) {
		scrollTo(scroller.getCurrX(), scroller.getCurrY());
		postInvalidate();
	}
	super.computeScroll();
  }
}
