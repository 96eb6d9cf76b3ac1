/*
 * Screen callbacks the presenter drives: title and order id, confirmation details, checkmark
 * animation, VIP legal text and the rating dialog.
 */
package com.dranotix.mobile.android.library.ui.orderconfirmation.mvp.view;

import com.hannesdorfmann.mosby.mvp.MvpView;

public interface OrderConfirmationView extends MvpView {

    void setTitle(int ticketCount, String orderId);

    void animateCheckmark();

    void showConfirmationDetails(String deliveryMethod, boolean isTransfer);

    void showMatlockLegalText(String legalText);

    void showRateAppDialog();
}
