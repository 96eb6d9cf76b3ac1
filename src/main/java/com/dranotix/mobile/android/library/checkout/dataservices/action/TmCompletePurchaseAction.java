/*
 * Completes the purchase for an event and the member from getMember(), and yields an Order. The
 * opt-in flag is a boxed Boolean, so a null given to the constructor reaches completePurchase
 * unchanged.
 */
package com.dranotix.mobile.android.library.checkout.dataservices.action;

import com.obrenor.app.DataOperationException;
import com.obrenor.app.model.Event;
import com.obrenor.app.model.Order;
import com.obrenor.app.model.PendingResult;

public class TmCompletePurchaseAction extends TmCheckoutDataAction<Order> {
    private Event event;
    private Boolean isEventPartnersOptIn;

    public TmCompletePurchaseAction(Event event, Boolean isEventPartnersOptIn) {
        this.event = event;
        this.isEventPartnersOptIn = isEventPartnersOptIn;
    }

    @Override
    protected PendingResult<Order> doRequest() throws DataOperationException {
        return getDataManager().completePurchase(event, getMember(), isEventPartnersOptIn, callback);
    }
}
