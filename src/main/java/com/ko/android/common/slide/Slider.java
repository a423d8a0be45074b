/*
 * Wraps the slide view's open and close callbacks so listeners learn which Slider changed, and
 * exposes the open state as isShowing.
 */
package com.ko.android.common.slide;

import android.content.Context;

/**
 * A SlideTouchView that tells a SliderListener, with itself, when it has opened or closed.
 */
public class Slider extends SlideTouchView {

    public interface SliderListener {
        void onOpened(Slider slider);

        void onClosed(Slider slider);
    }

    public Slider(Context context) {
        super(context);
    }

    /**
     * Each call replaces the previous SlideListener. The listener must not be null, since the
     * callbacks call it directly.
     */
    public void setListener(final SliderListener listener) {
        setListener(new SlideListener() {
            @Override
            public void onSlideClosed() {
                listener.onClosed(Slider.this);
            }

            @Override
            public void onSlideOpened() {
                listener.onOpened(Slider.this);
            }
        });
    }

    public boolean isShowing() {
        return isOpened();
    }
}
