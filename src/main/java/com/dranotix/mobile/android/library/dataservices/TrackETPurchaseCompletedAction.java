/*
 * Builds one purchase record from the TrackerParams that checkout filled in and sends it through
 * the data manager with the stored callback. Each optional value falls back to zero or an empty
 * string instead of failing. The market id, device id and timestamp are read only when doRequest
 * runs.
 */
package com.dranotix.mobile.android.library.dataservices;

import com.obrenor.app.DataOperationException;
import com.obrenor.app.model.Cart;
import com.obrenor.app.model.Order;
import com.obrenor.app.model.PaymentMethod;
import com.obrenor.app.model.PendingResult;
import com.obrenor.app.model.exactTarget.ETTrackParserResponse;
import com.dranotix.android.shared.tracking.TrackerParams;
import com.dranotix.android.shared.tracking.TrackerUtil;

/**
 * Records a completed purchase. The server form (forServer true) also sends the order id and the
 * id of the notification that led to the purchase.
 */
public class TrackETPurchaseCompletedAction extends TmAppDataAction<ETTrackParserResponse> {
    private String etAuthToken;
    /** The key of the data extension the record goes to. */
    private String databaseKey;
    private TrackerParams trackerParams;
    private boolean forServer;
    private String notificationId;

    public TrackETPurchaseCompletedAction(String etAuthToken, String databaseKey, TrackerParams trackerParams,
                                          boolean forServer, String notificationId) {
        this.etAuthToken = etAuthToken;
        this.databaseKey = databaseKey;
        this.trackerParams = trackerParams;
        this.forServer = forServer;
        this.notificationId = notificationId;
    }

    @Override
    protected PendingResult<ETTrackParserResponse> doRequest() throws DataOperationException {
        // Without a cart, value and quantity are both sent as 0 rather than failing.
        Cart cart = trackerParams.getCartParam();
        double ticketValue = cart == null ? 0 : cart.getGrandTotal();
        int ticketQuantity = cart == null ? 0 : cart.getQuantity();

        PaymentMethod payment = trackerParams.getSelectedPaymentOption();
        // Empty when there is no payment method or it has no type. cardType is empty when there is
        // no card, so a method without a card sends its payment code with cardType "".
        String paymentType = payment == null || payment.getType() == null ? "" : payment.getType().getPaymentCode();
        String cardType = payment == null || payment.getPaymentCard() == null ? "" : payment.getPaymentCard().getIssuer();
        // An empty title is sent when no delivery option was chosen.
        String deliveryType = trackerParams.getSelectedDeliveryOption() == null ? ""
                : trackerParams.getSelectedDeliveryOption().getTitle();

        Order order = trackerParams.getOrderParam();
        // Null unless this is the server form and an order exists. The client form sends null here
        // even when an order is present.
        String orderId = forServer && order != null ? order.getDisplayId() : null;
        // The notification id is dropped for the client form, even when one was passed to the
        // constructor.
        String niId = forServer ? notificationId : null;

        // The artist is the params' artist, else the event's headliner, else null.
        return getDataManager().trackETPurchaseCompleted(databaseKey, etAuthToken,
                ETTrackingValues.artist(trackerParams), trackerParams.getEventParam(), trackerParams.getTicketType(),
                ticketValue, ticketQuantity, paymentType, cardType, deliveryType, ETTrackingValues.marketId(),
                getDeviceId(), TrackerUtil.getCurrentTimestamp(), orderId, niId, callback);
    }
}
