/*
 * Routes lifecycle events to ICCPMyEventsViewImpl: ON_START to start, ON_STOP to stop and
 * ON_DESTROY to destroy, with other events ignored. When a MethodCallsLogger is given, each call
 * runs only if the logger approves it, so one callback is not run twice for the same event.
 */
package com.dranotix.mobile.android.library.iccp.myevents;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class ICCPMyEventsViewImpl_LifecycleAdapter implements GeneratedAdapter {
    final ICCPMyEventsViewImpl mReceiver;

    ICCPMyEventsViewImpl_LifecycleAdapter(ICCPMyEventsViewImpl receiver) {
        this.mReceiver = receiver;
    }

    @Override
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny,
                            MethodCallsLogger logger) {
        boolean hasLogger = logger != null;
        // There are no handlers for any-event callbacks, so the onAny pass does nothing.
        if (onAny) {
            return;
        }
        if (event == Lifecycle.Event.ON_START) {
            if (!hasLogger || logger.approveCall("start", 1)) {
                this.mReceiver.start();
            }
        } else if (event == Lifecycle.Event.ON_STOP) {
            if (!hasLogger || logger.approveCall("stop", 1)) {
                this.mReceiver.stop();
            }
        } else if (event == Lifecycle.Event.ON_DESTROY) {
            if (!hasLogger || logger.approveCall("destroy", 1)) {
                this.mReceiver.destroy();
            }
        }
    }
}
