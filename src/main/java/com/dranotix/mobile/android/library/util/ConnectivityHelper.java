/*
 * Copies each connectivity change into two data managers, the library toolkit's and the
 * checkout's, before the base delegate handles it.
 */
package com.dranotix.mobile.android.library.util;

import androidx.annotation.NonNull;

import com.obrenor.app.ws.ConnectivityStatus;
import com.dranotix.android.shared.SharedToolkit;
import com.dranotix.android.shared.system.ConnectivityListener;
import com.dranotix.android.shared.system.SharedConnectivityDelegate;
import com.dranotix.mobile.android.library.AndroidLibToolkit;
import com.dranotix.mobile.android.library.checkout.Checkout;

public class ConnectivityHelper extends SharedConnectivityDelegate {

    public ConnectivityHelper(ConnectivityListener listener) {
        super(listener);
    }

    /**
     * The data managers are updated before the super call, so anything the base class triggers
     * already sees the new status in both.
     */
    @Override
    public void onConnectivityChange(@NonNull ConnectivityStatus status) {
        AndroidLibToolkit.getInstance().getDataManager().setConnectivityStatus(status);
        Checkout.getInstance(SharedToolkit.getApplicationContext()).getDataManager().setConnectivityStatus(status);
        super.onConnectivityChange(status);
    }

}
