package appcore

import app.util.ThreadUtil

/**
 * Runs blocks on the main thread or in the background (on ThreadUtil).
 */
object TaskRunner {
    @JvmStatic
    fun runOnMain(block: () -> Unit) {
        ThreadUtil.runOnMainThread { block() }
    }

    /** The task runs in the background, then the callback on the main thread. */
    @JvmStatic
    fun execute(task: () -> Unit, callback: () -> Unit) {
        ThreadUtil.runInBackground({ task() }, { callback() })
    }
}
