/*
 * Holds its target only weakly, and run does nothing once the target has been garbage collected.
 */
package app.util;

import java.lang.ref.WeakReference;

public class WeakRunnable implements Runnable {
	private WeakReference targetRef;

	public WeakRunnable(Runnable target) {
		targetRef = new WeakReference(target);
	}

	@Override
	public void run() {
		if (targetRef.get() == null)
			return;
		((Runnable) targetRef.get()).run();
	}
}
