/*
 * Sends a resale posting for purchased tickets to the data manager. Which constructor was used
 * decides whether doRequest creates a new posting or updates an existing one. doRequest picks
 * postMemberPosting or updateMemberPosting from isCreatePosting and adds the current member, the
 * device id and the shared callback.
 */
package com.dranotix.mobile.android.library.dataservices;

import com.obrenor.app.DataOperationException;
import com.obrenor.app.model.PendingResult;
import com.obrenor.app.model.Price;
import com.obrenor.app.model.PurchasedTicket;
import com.obrenor.app.model.resale.Posting;

import java.util.List;

public class PostMemberPostingAction
    extends TmAppDataAction<Posting>
{

    /**
     * Fixed at construction: true for the order-based constructor, false for the constructor that
     * takes a posting id.
     */
    private final boolean isCreatePosting;
    private String orderId;
    private Price sellerPayout;
    private String externalEventId;
    private String postingId;
    private List<PurchasedTicket> tickets;

    public PostMemberPostingAction(String orderId, Price sellerPayout, String externalEventId,
                                   List<PurchasedTicket> tickets)
    {
        this.orderId = orderId;
        this.sellerPayout = sellerPayout;
        this.externalEventId = externalEventId;
        this.tickets = tickets;
        isCreatePosting = true;
    }

    /**
     * Update form: the existing posting is named by postingId instead of by an order.
     */
    public PostMemberPostingAction(Price sellerPayout, String externalEventId,
            String postingId, List<PurchasedTicket> tickets)
    {
        this.orderId = orderId;
        this.sellerPayout = sellerPayout;
        this.externalEventId = externalEventId;
        this.postingId = postingId;
        this.tickets = tickets;
        isCreatePosting = false;
    }

    @Override
    protected PendingResult<Posting> doRequest() throws DataOperationException
    {
        // The create call takes orderId and the update call takes postingId; each branch passes
        // only the identifier its call needs.
        if (isCreatePosting) {
            return getDataManager()
                   .postMemberPosting(orderId, sellerPayout, externalEventId,
                                      tickets, getMember(), getDeviceId(),
                                      callback);
        } else {
            return getDataManager()
                   .updateMemberPosting(sellerPayout, externalEventId,
                                      postingId, tickets, getMember(), getDeviceId(),
                                      callback);
        }
    }
}
