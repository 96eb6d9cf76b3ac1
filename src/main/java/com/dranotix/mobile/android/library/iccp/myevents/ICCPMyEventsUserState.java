/*
 * A user's connection states; SIGNED_OUT and SIGNED_IN both count as connected.
 */
package com.dranotix.mobile.android.library.iccp.myevents;

public enum ICCPMyEventsUserState {
    NOT_CONNECTED,
    SIGNED_OUT,
    SIGNED_IN
}
