/*
 * A Gallery whose fling can be switched off with setOnePageFling(true). In that case onFling
 * returns false without calling Gallery, so flings are not passed to it and only drag scrolling
 * moves the items. onScroll passes straight through to the base class, and
 * setTEGalleryViewListener takes a listener but stores nothing.
 */
package com.ko.toeic.enword.cn.customui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Gallery;

public class TEGalleryView extends Gallery{

    private boolean onePageFling = false;

    public TEGalleryView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TEGalleryView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) 
    {
      // Returning false here without calling super means the gallery never receives the fling.
      if(onePageFling) return false;
      
      return super.onFling(e1, e2, velocityX, velocityY);
    }


    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) 
    {
      return super.onScroll(e1, e2, distanceX, distanceY);
    }

    public void setTEGalleryViewListener(GalleryListener l) {
    }

    public void setOnePageFling(boolean onePageFling) {
        this.onePageFling = onePageFling;
    }

    public interface GalleryListener {
    }
}
