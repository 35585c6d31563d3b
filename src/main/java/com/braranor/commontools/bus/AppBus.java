package com.braranor.commontools.bus;

import com.squareup.otto.Bus;
import com.squareup.otto.ThreadEnforcer;

/** The one event bus of the whole app; events are posted and delivered on the main thread. */
public class AppBus extends Bus {
  private static final AppBus sInstance = new AppBus();

  private AppBus() {
    super(ThreadEnforcer.MAIN);
  }

  public static AppBus getInstance() {
    return sInstance;
  }
}
