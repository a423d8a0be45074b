/*
 * After an animation ends, this listener waits the given number of seconds on a Handler, then
 * passes itself to DelayedRunnable, which erases the view's text.
 */
package app.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.os.Handler;
import android.widget.TextView;

class AnimationEndDelayListener extends AnimatorListenerAdapter {
    final TextView view;
    final String text;
    final Runnable onFinished;
    private final float delay;

    AnimationEndDelayListener(TextView view, String text, Runnable onFinished, float delay) {
        this.view = view;
        this.text = text;
        this.onFinished = onFinished;
        this.delay = delay;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);

        // The delay is in seconds, so a delay of 1.5 becomes 1500 ms.
        new Handler().postDelayed(new DelayedRunnable(this), (long) (delay * 1000));
    }
}
