package com.obrenor.app.ws;

/**
 * Network state of the device (CONNECTED, DISCONNECTED, UNKNOWN) and what the last server call
 * found out (ONLINE: the server answered; REDIRECTED: the connection was taken over, e.g. by a
 * captive portal whose certificate does not match).
 */
public enum ConnectivityStatus {
    UNKNOWN,
    CONNECTED,
    DISCONNECTED,
    ONLINE,
    REDIRECTED;

    /** True when there is a working connection. */
    public boolean isOnline() {
        return this == CONNECTED || this == ONLINE;
    }

    /** True when a remote call is worth trying: there is a network, whatever it leads to. */
    public boolean shouldActOnline() {
        return this == CONNECTED || this == ONLINE || this == REDIRECTED;
    }
}
