package com.dranotix.android.shared.system;

import com.obrenor.app.ws.ConnectivityStatus;

/**
 * Told whenever the device's connectivity status changes.
 */
public interface ConnectivityListener {

    void onConnectivityChange(ConnectivityStatus connectivityStatus);
}
