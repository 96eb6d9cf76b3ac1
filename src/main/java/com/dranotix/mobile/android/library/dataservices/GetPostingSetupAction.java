/*
 * Loads the setup data for posting tickets from one order for resale. The order id, the event id
 * and the chosen tickets are sent together with the member and device id from the base class.
 */
package com.dranotix.mobile.android.library.dataservices;

import com.obrenor.app.DataOperationException;
import com.obrenor.app.model.PendingResult;
import com.obrenor.app.model.PurchasedTicket;
import com.obrenor.app.model.resale.PostingSetup;

import java.util.List;

public class GetPostingSetupAction extends TmAppDataAction<PostingSetup> {

    private String orderId;
    private String eventId;
    /**
     * Held by reference and passed unchanged, so changes the caller makes to the list before the
     * request runs are seen by it.
     */
    private List<PurchasedTicket> tickets;

    public GetPostingSetupAction(String orderId, String eventId, List<PurchasedTicket> tickets) {
        this.orderId = orderId;
        this.eventId = eventId;
        this.tickets = tickets;
    }

    @Override
    protected PendingResult<PostingSetup> doRequest() throws DataOperationException {
        // The result type is PostingSetup, delivered through the inherited callback.
        return getDataManager()
                .getPostingSetup(orderId, eventId, tickets, getMember(), getDeviceId(), callback);
    }

}
