package com.dranotix.mobile.android.library.ui.activity;

import android.os.Bundle;

import com.dranotix.mobile.android.library.checkout.CheckoutFactory;
import com.dranotix.mobile.android.library.checkout.activity.TmNewCreditCardActivity;
import com.dranotix.mobile.android.library.transfer.TmCartTransferManager;

/**
 * Adds a card while selecting how to pay for a ticket transfer. The card screen saves the new card
 * into the checkout cart manager; when no checkout is in progress the transfer manager takes that
 * place for the life of this screen, so the saved card appears in the transfer's card list.
 */
public class TicketsTransferNewCreditCardActivity extends TmNewCreditCardActivity {

    private boolean transferManagerInstalled;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (CheckoutFactory.getCartManager() == null) {
            CheckoutFactory.createCartManager(TmCartTransferManager.getInstance());
            transferManagerInstalled = true;
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        // Only the slot is freed; the transfer manager keeps its state.
        if (transferManagerInstalled && CheckoutFactory.getCartManager() == TmCartTransferManager.getInstance()) {
            CheckoutFactory.clear(false);
        }
        super.onDestroy();
    }
}
