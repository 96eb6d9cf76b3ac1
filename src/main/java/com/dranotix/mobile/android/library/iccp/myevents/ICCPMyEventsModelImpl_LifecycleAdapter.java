/*
 * Forwards lifecycle events to ICCPMyEventsModelImpl: ON_START to start, ON_STOP to stop and
 * ON_DESTROY to onDestroy, ignoring every other event. When a MethodCallsLogger is supplied, each
 * call runs only if the logger approves it, which keeps a method from running twice for the same
 * event.
 */
package com.dranotix.mobile.android.library.iccp.myevents;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class ICCPMyEventsModelImpl_LifecycleAdapter implements GeneratedAdapter {
  final ICCPMyEventsModelImpl mReceiver;

  ICCPMyEventsModelImpl_LifecycleAdapter(ICCPMyEventsModelImpl receiver) {
    this.mReceiver = receiver;
  }

  @Override
  public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny,
      MethodCallsLogger logger) {
    boolean hasLogger = logger != null;
    // No method here listens for ON_ANY, so that pass returns at once.
    if (onAny) {
      return;
    }
    if (event == Lifecycle.Event.ON_START) {
      if (!hasLogger || logger.approveCall("start", 1)) {
        mReceiver.start();
      }
      return;
    }
    if (event == Lifecycle.Event.ON_STOP) {
      if (!hasLogger || logger.approveCall("stop", 1)) {
        mReceiver.stop();
      }
      return;
    }
    if (event == Lifecycle.Event.ON_DESTROY) {
      if (!hasLogger || logger.approveCall("onDestroy", 1)) {
        mReceiver.onDestroy();
      }
      return;
    }
  }
}
