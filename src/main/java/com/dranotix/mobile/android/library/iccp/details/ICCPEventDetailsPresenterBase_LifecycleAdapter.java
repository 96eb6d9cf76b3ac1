/*
 * Dispatches lifecycle events to the presenter: ON_RESUME calls resume, ON_STOP calls stop and
 * ON_DESTROY calls onDestroy, while every other event does nothing.
 */
package com.dranotix.mobile.android.library.iccp.details;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class ICCPEventDetailsPresenterBase_LifecycleAdapter implements GeneratedAdapter {
    final ICCPEventDetailsPresenterBase receiver;

    ICCPEventDetailsPresenterBase_LifecycleAdapter(ICCPEventDetailsPresenterBase receiver) {
        this.receiver = receiver;
    }

    public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny, MethodCallsLogger logger) {
        // With a logger present, each method runs only when the logger's approveCall returns true;
        // without one, the call always runs.
        boolean hasLogger = logger != null;
        // No presenter method is bound to the any-event pass, so it returns at once.
        if (onAny) {
            return;
        }
        if (event == Lifecycle.Event.ON_RESUME) {
            if (!hasLogger || logger.approveCall("resume", 1)) {
                this.receiver.resume();
            }
            return;
        } else if (event == Lifecycle.Event.ON_STOP) {
            if (!hasLogger || logger.approveCall("stop", 1)) {
                this.receiver.stop();
            }
            return;
        } else if (event == Lifecycle.Event.ON_DESTROY) {
            if (!hasLogger || logger.approveCall("onDestroy", 1)) {
                this.receiver.onDestroy();
            }
            return;
        } else {
            return;
        }
    }
}
