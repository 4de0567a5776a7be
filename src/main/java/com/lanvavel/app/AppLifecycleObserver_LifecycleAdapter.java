/*
 * Routes lifecycle events to an AppLifecycleObserver: ON_START calls onEnterForeground and ON_STOP
 * calls onEnterBackground, each only when no MethodCallsLogger is given or the logger approves the
 * call. Any other event does nothing.
 */
package com.lanvavel.app;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

/**
 * Adapter for a {@link AppLifecycleObserver}.
 */
public class AppLifecycleObserver_LifecycleAdapter implements GeneratedAdapter {

  final AppLifecycleObserver mReceiver;

  AppLifecycleObserver_LifecycleAdapter(AppLifecycleObserver receiver) {
    this.mReceiver = receiver;
  }

  @Override
  public void callMethods(LifecycleOwner owner, Lifecycle.Event event,
                          boolean onAny, MethodCallsLogger logger) {
    final boolean hasLogger = logger != null;
    // The catch-all pass is ignored, so each observer method runs only from the pass for its own
    // event.
    if (onAny) {
      return;
    }
    if (event == Lifecycle.Event.ON_START) {
      if (!hasLogger || logger.approveCall("onEnterForeground", 1)) {
        mReceiver.onEnterForeground();
      }
      return;
    }
    if (event == Lifecycle.Event.ON_STOP) {
      if (!hasLogger || logger.approveCall("onEnterBackground", 1)) {
        mReceiver.onEnterBackground();
      }
      return;
    }
  }
}
