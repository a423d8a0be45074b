/*
 * Provides text and rotation effects for views. typeTextWithDelay reveals a string one character
 * at a time. Then, through AnimationEndDelayListener and DelayedRunnable, it waits and calls
 * eraseText, which removes characters from the end and finally runs the callback.
 * startRotateAnimation swings a view back and forth about its centre.
 */
package app.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.widget.TextView;

public abstract class AnimationHelper {
    static void eraseText(TextView view, String text, Runnable onFinished) {
        runEraser(view, text, onFinished);
    }

    public static void startRotateAnimation(View v, float rotation, float speed, int repeat) {
        if (v == null) return;

        Animation rotateAnimation =  new RotateAnimation(-rotation, rotation, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        // The total time scales with speed and is split across the repeats: speed 1 with repeat 4
        // gives 200 ms per swing.
        rotateAnimation.setDuration((long) (800 * speed) / repeat);
        rotateAnimation.setRepeatMode(Animation.REVERSE);
        // In REVERSE mode, each repeat swings back the other way, between -rotation and rotation.
        rotateAnimation.setRepeatCount(repeat);

        AnimationSet animationSet = new AnimationSet(false);
        animationSet.addAnimation(rotateAnimation);
        v.startAnimation(animationSet);
    }

    private static void runEraser(TextView view, String text, Runnable onFinished) {
        if (text == null)
            return;

        if (text.length() > 0) { // When it's not "" or null
            int duration = text.length();
            // Counts down from the full length to 0, so the visible prefix shrinks: "abc" shows
            // "ab", then "a", then "".
            final int[] startEndTime = new int[]{text.length(), 0};

            ValueAnimator va = ValueAnimator.ofInt(startEndTime);
            va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                public void onAnimationUpdate(ValueAnimator animation) {

                    int i = Integer.parseInt(animation.getAnimatedValue().toString());
                    view.setText(text.substring(0, i));
                }
            });
            va.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);

                    if (onFinished != null)
                        onFinished.run();
                }
            });

            // Erasing takes 100 ms per character, so it runs faster than typing at 150 ms.
            va.setDuration((long) (duration * 100.0));
            va.start();
        }
    }

    public static void typeTextWithDelay(TextView view, String text, float delay, Runnable onFinished) {

        // The view is cleared first, so a null or empty text leaves it blank and onFinished is
        // never run.
        view.setText(null);
        if (text == null)
            return;

        if (text.length() > 0) { // When it's not "" or null

            int duration = text.length();
            final int[] startEndTime = new int[]{0, text.length()};

            ValueAnimator va = ValueAnimator.ofInt(startEndTime);
            va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                public void onAnimationUpdate(ValueAnimator animation) {

                    int i = Integer.parseInt(animation.getAnimatedValue().toString());
                    view.setText(text.substring(0, i));
                }
            });
            // When typing ends, this listener waits delay seconds and then erases the typed text.
            va.addListener(new AnimationEndDelayListener(view, text, onFinished, delay));
            va.setDuration((long) (duration * 150.0));
            va.start();
        }
    }
}
