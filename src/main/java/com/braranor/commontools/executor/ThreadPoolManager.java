/*
 * A single cached thread pool that is shared by all background work in the process.
 */
package com.braranor.commontools.executor;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** The shared pool that background work runs on. */
public class ThreadPoolManager {
  private static final ThreadPoolManager sInstance = new ThreadPoolManager();
  /**
   * A cached pool makes a new thread when none is idle, so a submitted task never waits in a
   * queue.
   */
  private final ExecutorService mExecutor = Executors.newCachedThreadPool();

  public static ThreadPoolManager getInstance() {
    return sInstance;
  }

  public void execute(Runnable runnable) {
    mExecutor.execute(runnable);
  }
}
