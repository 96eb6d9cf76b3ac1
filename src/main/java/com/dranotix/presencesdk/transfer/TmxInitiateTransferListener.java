package com.dranotix.presencesdk.transfer;

import androidx.annotation.Nullable;

import com.dranotix.presencesdk.event_tickets.TmxEventTicketsResponseBody;

import java.util.ArrayList;
import java.util.List;

/**
 * Callbacks for the initiate-transfer flow, from start, through error or response, to completion.
 */
public interface TmxInitiateTransferListener
{
    /**
     * Initiate transfer has started
     *
     * @param body - transfer initiate POST request body
     */
    void onTransferInitiateStarted(@Nullable final TmxInitiateTransferPostBody body);

    /**
     * Failed to initiate transfer
     */
    void onTransferInitiateError(int statusCode, @Nullable String statusMessage);

    /**
     * Initiate transfer has completed successfully.
     *
     * @param transferInitiateResponse - transfer initiate response body
     */
    void onTransferInitiateResponse(@Nullable final ArrayList<TmxEventTicketsResponseBody.EventTicket> eventTickets,
            @Nullable final TmxInitiateTransferResponseBody transferInitiateResponse);

    /**
     * Takes a List of tickets, whereas onTransferInitiateResponse takes an ArrayList. Either may
     * be null.
     */
    void onTransferInitiateCompleted(@Nullable final List<TmxEventTicketsResponseBody.EventTicket> eventTicket);
}
