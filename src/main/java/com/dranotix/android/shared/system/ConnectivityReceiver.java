package com.dranotix.android.shared.system;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import androidx.annotation.NonNull;

import com.obrenor.app.ws.ConnectivityStatus;

import timber.log.Timber;

/**
 * Detects changes to network device status and notifies the {@link ConnectivityListener}
 */
public class ConnectivityReceiver extends BroadcastReceiver {

    /**
     * Receives every connectivity change while registered and passes the recomputed status to this
     * listener.
     */
    private ConnectivityListener connectivityListener;

    public ConnectivityReceiver(@NonNull ConnectivityListener connectivityListener) {
        this.connectivityListener = connectivityListener;
    }

    /**
     * if either Wi-Fi or a cellular data connection becomes
     * connected or disconnected (or when connecting to a second form of connectivity,
     * disconnecting from one form of connectivity, or changing from one form
     * of connectivity to another)
     * the {@code onConnectivityChange} method declared in connectivityListener will be executed
     *
     * @param context Context of receiving broadcast
     * @param intent  The broadcasted intent
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        Timber.e("network connection onReceive()");
        // Ignores broadcasts with any other action, so the listener only hears about connectivity
        // changes.
        if (!intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
            return;
        }
        // The status is recomputed from the system services rather than read from the intent
        // extras.
        ConnectivityStatus connectivityStatus = SharedConnectivityDelegate.isConnected(context);
        connectivityListener.onConnectivityChange(connectivityStatus);
    }

}
