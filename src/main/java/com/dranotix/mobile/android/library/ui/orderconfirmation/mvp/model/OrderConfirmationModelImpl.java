/*
 * Holds order-confirmation data copied out of an Intent's extras and serves it through getters.
 * Fields keep their defaults (null, 0, false) until setDataFromBundle copies a value in.
 * Legal-text fetching and the app-rating flag are passed to MatlockLegalTextHandler and
 * AppPreference, using the event id and VIP ticket type stored here.
 */
package com.dranotix.mobile.android.library.ui.orderconfirmation.mvp.model;

import android.content.Context;
import android.content.Intent;

import com.obrenor.app.model.Event;
import com.dranotix.android.shared.preferences.AppPreference;
import com.dranotix.common.TmUtil;
import com.dranotix.mobile.android.library.handlers.MatlockLegalTextHandler;

public class OrderConfirmationModelImpl implements OrderConfirmationModel {

    private String eventId;
    private String eventName;
    private String eventDate;
    private String vipTicketType;
    private int ticketCount;
    private String deliveryDescription;
    private String orderId;
    private String orderDisplayId;
    private String venueName;
    private boolean isVipOrder;
    private boolean isTransfer;

    @Override
    public void setDataFromBundle(Intent data) {
        // Each string extra is copied only when non-empty, so an empty or missing extra leaves any
        // earlier value in place; a null Intent changes nothing.
        if (data != null) {
            if (!TmUtil.isEmpty(data.getStringExtra("BUNDLE_KEY_ORDER_ID")))
            {
                orderId = data.getStringExtra("BUNDLE_KEY_ORDER_ID");
            }

            // A missing count extra yields 0, which overwrites any earlier count.
            ticketCount = data.getIntExtra("BUNDLE_KEY_PURCHASED_TICKET_COUNT", 0);

            if (!TmUtil.isEmpty(data.getStringExtra("BUNDLE_KEY_ORDER_DISPLAY_ID")))
            {
                orderDisplayId = data.getStringExtra("BUNDLE_KEY_ORDER_DISPLAY_ID");
            }

            if (!TmUtil.isEmpty(data.getStringExtra("BUNDLE_KEY_DELIVERY_OPTION_DESCRIPTION"))) {
                deliveryDescription = data.getStringExtra("BUNDLE_KEY_DELIVERY_OPTION_DESCRIPTION");
            }

            if (data.hasExtra("BUNDLE_KEY_IS_TRANSFER")) {
                isTransfer = data.getBooleanExtra("BUNDLE_KEY_IS_TRANSFER", false);
            }

            // The VIP ticket type is read only inside this block, so an order without the event
            // extra is never marked VIP even when the ticket type extra is set.
            if (data.getSerializableExtra("BUNDLE_KEY_EVENT") != null) {
                Event event = (Event) data.getSerializableExtra("BUNDLE_KEY_EVENT");
                if (event != null) {
                    eventId = event.getTapId();
                    eventName = event.getShortTitle();
                    eventDate = event.getShortFormattedEventDateTime();

                    if (event.getVenue() != null && event.getVenue().getVenueName() != null) {
                        venueName = event.getVenue().getVenueName();
                    }
                }
                // Any non-empty ticket type id marks the order as VIP; the presenter uses
                // isVipOrder to decide whether to fetch legal text.
                if (!TmUtil.isEmpty(data.getStringExtra("BUNDLE_KEY_MY_TICKET_TYPE_ID"))) {
                    isVipOrder = true;
                    vipTicketType = data.getStringExtra("BUNDLE_KEY_MY_TICKET_TYPE_ID");
                }
            }
        }
    }

    @Override
    public void fetchVipLegalText(MatlockLegalTextHandler.MatlockLegalListener listener) {
        // Uses the stored event id and VIP ticket type, so setDataFromBundle must run first or
        // both arguments are null.
        new MatlockLegalTextHandler(listener).start(getEventId(), getVipTicketType());
    }

    @Override
    public boolean shouldShowAppRating(Context context) {
        // Returns the stored "rating dialog disabled" flag unchanged; the presenter schedules the
        // dialog only when this is false.
        return AppPreference.getIsDisabledAppRatingDialog(context);
    }

    @Override
    public void setRateAppStatus(Context context, boolean isSelected) {
        AppPreference.setDisableAppRatingDialog(context, isSelected);
    }

    @Override
    public String getOrderId() {
        return orderId;
    }

    @Override
    public String getOrderDisplayId() {
        return orderDisplayId;
    }

    @Override
    public String getDeliveryDescription() {
        return deliveryDescription;
    }

    @Override
    public int getTicketCount() {
        return ticketCount;
    }

    @Override
    public boolean isVipOrder() {
        return isVipOrder;
    }

    @Override
    public String getEventId() {
        return eventId;
    }

    @Override
    public String getEventName() {
        return eventName;
    }

    public String getEventDate() {
        return eventDate;
    }

    public String getVipTicketType() {
        return vipTicketType;
    }

    public String getVenueName() {
        return venueName;
    }

    @Override
    public boolean isTransfer() {
        return isTransfer;
    }
}
