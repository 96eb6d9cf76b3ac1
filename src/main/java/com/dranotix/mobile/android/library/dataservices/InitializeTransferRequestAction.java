package com.dranotix.mobile.android.library.dataservices;

import com.obrenor.app.DataOperationException;
import com.obrenor.app.model.PendingResult;
import com.obrenor.app.model.Event;
import com.obrenor.app.model.PurchasedTicket;
import com.obrenor.app.model.Recipient;

import java.util.List;

/**
 * Starts a ticket transfer to a recipient, with the sender's note; the result is the transfer id.
 */
public class InitializeTransferRequestAction extends TmAppDataAction<String> {
    private Recipient recipient;
    private List<PurchasedTicket> tickets;
    private String note;
    private Event event;

    public InitializeTransferRequestAction(Recipient recipient, List<PurchasedTicket> tickets, String note, Event event) {
        this.recipient = recipient;
        this.tickets = tickets;
        this.note = note;
        this.event = event;
    }

    @Override
    protected PendingResult<String> doRequest() throws DataOperationException {
        // The device id goes in the source slot, as for the other transfer requests.
        return getDataManager().initTicketTransfer(getMember(), recipient, tickets, note, event, getDeviceId(), callback);
    }
}
