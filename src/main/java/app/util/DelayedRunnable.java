package app.util;

import android.widget.TextView;

/**
 * Runs the erase step with the view, text and callback held by the listener.
 */
class DelayedRunnable implements Runnable {
    final AnimationEndDelayListener listener;

    DelayedRunnable(AnimationEndDelayListener listener) {
        this.listener = listener;
    }

    public void run() {
        AnimationEndDelayListener l = this.listener;
        TextView view = l.view;
        String text = l.text;
        Runnable onFinished = l.onFinished;

        AnimationHelper.typeText(view, text, onFinished);
    }
}
