/*
 * Presenter contract for order confirmation: it loads Intent data, pushes it to the attached view,
 * optionally fetches VIP legal text and schedules a rating prompt, and exposes order and event
 * fields for tracking.
 */
package com.dranotix.mobile.android.library.ui.orderconfirmation.mvp.presenter;

import android.content.Context;
import android.content.Intent;

import com.hannesdorfmann.mosby.mvp.MvpPresenter;
import com.dranotix.mobile.android.library.ui.orderconfirmation.mvp.view.OrderConfirmationView;

public interface OrderConfirmationPresenter extends MvpPresenter<OrderConfirmationView> {

    void setDataFromBundle(Intent data);

    void fetchVipLegalTextIfNeeded();

    void updateUi();

    void showRateAppIfNeeded(Context context);

    String getOrderId();

    String getEventName();

    String getEventId();

    int getTicketCount();
}
