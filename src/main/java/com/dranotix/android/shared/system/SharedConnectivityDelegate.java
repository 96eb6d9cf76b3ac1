package com.dranotix.android.shared.system;

import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import androidx.annotation.NonNull;

import com.crashlytics.android.Crashlytics;
import com.obrenor.app.ws.ConnectivityStatus;
import com.dranotix.android.shared.ToolkitHelper;

/**
 * Class containing methods for alerting listeners of changes to network connectivity
 * as well as whether there is currently a network connection
 */
public abstract class SharedConnectivityDelegate implements ConnectivityListener {

    /**
     * Receives every status change that the receiver forwards to this delegate.
     */
    private ConnectivityListener connectivityListener;

    private ConnectivityReceiver connectivityReceiver;

    /**
     * @param connectivityListener Listener to be updated when connectivity changes occur.
     */
    public SharedConnectivityDelegate(ConnectivityListener connectivityListener) {
        this.connectivityListener = connectivityListener;
    }

    /**
     * Registers this delegate to receive network broadcasts
     *
     * @param context The context of the Android application from which this delegate (and the
     *                listener it holds) pass through.
     * @see #onConnectivityChange(ConnectivityStatus)
     */
    public void register(@NonNull Context context) {
        // The receiver is created once and reused, so unregister removes the same instance that
        // register added.
        if (connectivityReceiver == null) {
            connectivityReceiver = new ConnectivityReceiver(this);
        }
        context.registerReceiver(connectivityReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /**
     * Called when the UX stops listening for Network connectivity changes
     *
     * @param context The original receiving context from which this was registered
     */
    public void unregister(@NonNull Context context) {
        // Unregistering a receiver that is not registered throws IllegalArgumentException.
        // Swallowing it lets unregister be called more than once.
        try {
            context.unregisterReceiver(connectivityReceiver);
        } catch (IllegalArgumentException e) {
            // receiver was not registered
        }
    }

    /**
     * Execute listeners when a change occurs to connectivity status
     *
     * @param connectivityStatus The new connectivity status
     */
    @Override
    public void onConnectivityChange(@NonNull ConnectivityStatus connectivityStatus) {
        connectivityListener.onConnectivityChange(connectivityStatus);
    }

    /**
     * Determines the current network connection status
     *
     * @param context {@link Context} of application requesting the network connection status
     * @return UNKNOWN without a context, otherwise CONNECTED or DISCONNECTED
     */
    public static ConnectivityStatus isConnected(final Context context) {
        // Stays null until a connected network is found, then falls back to DISCONNECTED.
        ConnectivityStatus connectivityStatus = null;
        if (context == null) {
            return ConnectivityStatus.UNKNOWN;
        }

        NetworkInfo activeNetworkInfo = null;
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No connectivity service is reported as DISCONNECTED. UNKNOWN is returned only for a null
        // context.
        if (cm == null) {
            return ConnectivityStatus.DISCONNECTED;
        }

        // A StackOverflowError here is logged and leaves activeNetworkInfo null, so the full
        // network scan below decides instead.
        try {
            activeNetworkInfo = cm.getActiveNetworkInfo();
        } catch (StackOverflowError e) {
            Crashlytics.log(e.getMessage());
        }

        if (activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting()) {
            return ConnectivityStatus.CONNECTED;
        }

        // Fallback scan. A connected network counts only if it is Wi-Fi/WiMAX or device-wide
        // mobile data is connected. The telephony check does not look at netInfo itself.
        for (NetworkInfo netInfo : cm.getAllNetworkInfo()) {
            if (netInfo.isConnectedOrConnecting() && (isWiFiNetwork(netInfo) || isTelephonyConnectedOrConnecting(context))) {
                connectivityStatus = ConnectivityStatus.CONNECTED;
                break;
            }
        }

        if (connectivityStatus == null) {
            connectivityStatus = ConnectivityStatus.DISCONNECTED;
        }

        return connectivityStatus;
    }

    /**
     * Checks for active connection using either WI-FI or WiMAX
     *
     * @param network A network descriptor being analyzed
     * @return True if active connection
     */
    private static boolean isWiFiNetwork(NetworkInfo network) {
        return network.getType() == ConnectivityManager.TYPE_WIFI || network.getType() == ConnectivityManager.TYPE_WIMAX;
    }

    /**
     * Used to determine if the device is connected by mobile data
     *
     * @param context Context from which the network call will be made
     * @return Whether the telephony device has an active connection
     */
    private static boolean isTelephonyConnectedOrConnecting(final Context context) {
        final TelephonyManager telephonyManager = (TelephonyManager) ToolkitHelper.getSystemService(Context.TELEPHONY_SERVICE, context);
        if (telephonyManager == null) {
            return false;
        }
        // Only DATA_CONNECTED counts. The connecting data state returns false.
        return telephonyManager.getDataState() == TelephonyManager.DATA_CONNECTED;
    }

}
