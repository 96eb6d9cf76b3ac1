/*
 * Contract for order-confirmation data: it is filled from the launching Intent and then read for
 * titles, details and tracking. It also fetches VIP legal text and reads or writes the app-rating
 * preference.
 */
package com.dranotix.mobile.android.library.ui.orderconfirmation.mvp.model;

import android.content.Context;
import android.content.Intent;

import com.dranotix.mobile.android.library.handlers.MatlockLegalTextHandler;

public interface OrderConfirmationModel {

    void setDataFromBundle(Intent data);

    void fetchVipLegalText(MatlockLegalTextHandler.MatlockLegalListener listener);

    boolean shouldShowAppRating(Context context);

    void setRateAppStatus(Context context, boolean isSelected);

    String getOrderId();

    String getOrderDisplayId();

    String getDeliveryDescription();

    int getTicketCount();

    boolean isVipOrder();

    String getEventId();

    String getEventName();

    boolean isTransfer();
}
