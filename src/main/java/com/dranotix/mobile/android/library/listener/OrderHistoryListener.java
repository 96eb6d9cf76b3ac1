package com.dranotix.mobile.android.library.listener;

import com.obrenor.app.model.ui.AdapterListEvent;

/**
 * Receives the member's order history, grouped by event; finish follows success or failure.
 */
public interface OrderHistoryListener {

    void onOrderHistorySuccess(AdapterListEvent result);

    void onOrderHistoryFailure(Throwable throwable);

    void onOrderHistoryFinish();
}
