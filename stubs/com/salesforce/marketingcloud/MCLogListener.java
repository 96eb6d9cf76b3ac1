// Stand-in for the Salesforce Marketing Cloud SDK 6.x (not served by any registry here): keeps state, logs, sends nothing.
package com.salesforce.marketingcloud;

/** Receives the SDK's own log lines; levels are the android.util.Log priorities. */
public interface MCLogListener {
    int VERBOSE = 2;
    int DEBUG = 3;
    int ERROR = 6;

    void out(int level, String tag, String message, Throwable throwable);
}
