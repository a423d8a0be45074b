package app.util;

import android.os.Handler;

/**
 * Periodically run a task.
 * You can start/pause/resume/stop it anytime.
 */
public class PeriodicRunner {
  private Runnable task;
  private Handler handler;
  private int interval = 0;
  private boolean running = false;
  private boolean paused = false;
  /**
   * When set, the next tick runs the task and does not reschedule.
   */
  private boolean stopAfterRun = false;

  public PeriodicRunner() {
    init(0);
  }

  public PeriodicRunner(int interval) {
    init(interval);
  }

  private void init(int interval) {
    this.interval = interval;
    this.task = tickRunnable;
    // Bound to the constructing thread's looper; every tick runs on that thread.
    handler = new Handler();
  }

  public int getInterval() {
    return interval;
  }

  public boolean isRunning() {
    return running;
  }

  /**
   * Pause it, if it was running before.<br/>
   * Note, no callbacks will be invoked.
   */
  public void pause() {
    // paused is set only while running, so resume after pausing a stopped runner does nothing.
    if (running) {
      paused = true;
    }

    handler.removeCallbacks(tickRunnable);
    running = false;
  }

  /**
   * Resume it, if it has been paused.
   */
  public void resume() {
    if (paused) {
      running = true;
      // Waits a full interval again, not the time left before the pause.
      handler.postDelayed(tickRunnable, interval);
    }
    paused = false;
  }

  public void setInterval(int interval) {
    this.interval = interval;
  }

  /**
   * Start the task periodically, stop called task will stop.<br/>
   * Note, here we will run it periodically until stop() is invoked.
   * @param task
   */
  public void start(Runnable task) {
    this.task = task;
    // A tick still pending from an earlier start would run a second chain.
    handler.removeCallbacks(tickRunnable);
    running = true;
    handler.postDelayed(tickRunnable, this.interval);
    paused = false;
    stopAfterRun = false;
    return;
  }

  /**
   * Start the task like {@link #start(Runnable)}.<br/>
   * If <b>runOnce</b> is set to true, the task runs only once after the interval
   * and is not scheduled again.
   *
   * @param task
   * @param runOnce
   */
  public void startStopAfter(Runnable task, boolean runOnce) {
    start(task);
    stopAfterRun = runOnce;
  }

  /**
   * Stop the running task.<br/>
   * No callbacks will be invoked.
   */
  public void stop() {
    handler.removeCallbacks(tickRunnable);
    running = false;
    paused = false;
    stopAfterRun = false;
  }

  /**
   * The task runs before rescheduling, so the period is the interval plus the task's own run time.
   */
  private Runnable tickRunnable = new Runnable() {
    @Override
    public void run() {
      task.run();

      // If it's a run-once task, then break it.
      if (stopAfterRun)
        return;

      // pause() or stop() called from inside the task clears running, so no further tick is
      // queued.
      if (running) {
        handler.postDelayed(tickRunnable, interval);
      }
    }
  };
}
