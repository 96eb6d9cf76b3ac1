// Stand-in for the Salesforce Marketing Cloud SDK 6.x (not served by any registry here): keeps state, logs, sends nothing.
package com.salesforce.marketingcloud.messages.push;

import android.util.Log;

/** Whether the user wants Marketing Cloud pushes; kept as the app sets it. */
public final class PushMessageManager {
    private volatile boolean pushEnabled = true;

    public PushMessageManager() {
    }

    public void enablePush() {
        pushEnabled = true;
        Log.d("MCPush", "Push enabled");
    }

    public void disablePush() {
        pushEnabled = false;
        Log.d("MCPush", "Push disabled");
    }

    public boolean isPushEnabled() {
        return pushEnabled;
    }
}
