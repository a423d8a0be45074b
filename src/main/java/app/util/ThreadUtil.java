package app.util;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class ThreadUtil {

    /**
     * Seconds to ms, e.g. 0.5 gives 500 ms. Runs on the calling thread's looper.
     */
    public static void postDelayed(float sec, Runnable runnable) {
        if (runnable == null)
           return;
        new Handler().postDelayed(runnable, (long)(sec * 1000));
    }


    /**
     * Run the specified task in an independent thread. If specified callback is not-null, execute it
     * on main thread.
     * @param callback In this callback, App is able to refresh GUI if necessary.
     */
    public static void runInBackground(Runnable task, Runnable callback) {
        if (task == null)
            return;

        // Created before execute so the callback returns to the caller's thread, which is the main
        // thread only when called from it.
        Handler handler = new Handler();
        // Every call gets its own new thread, which ends after the task.
        ExecutorService execSvc = Executors.newSingleThreadExecutor();
        execSvc.execute(new Runnable() {
            public void run() {
                task.run();
                if (callback != null) {
                    // If task throws, the callback is skipped and the exception goes to the
                    // thread's uncaught exception handler.
                    handler.post(callback);
                }
            }
        });
        execSvc.shutdown();
    }

    public static void runOnMainThread(Runnable runnable) {
        if (runnable == null)
            return;

        // Always the main looper, whatever the caller's thread. The runnable is posted, never run
        // inline.
        Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(runnable);
    }
}
