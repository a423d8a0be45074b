/*
 * Runs after the post-typing delay and erases the text held by the given
 * AnimationEndDelayListener.
 */
package app.util;

class DelayedRunnable implements Runnable {
    final AnimationEndDelayListener listener;

    DelayedRunnable(AnimationEndDelayListener listener) {
        this.listener = listener;
    }

    public void run() {
        AnimationHelper.eraseText(listener.view, listener.text, listener.onFinished);
    }
}
