/*
 * Callback for the outcome of starting a resale: either an error, or a response whose ticket list
 * and Archtics posting order id may each be null.
 */
package com.dranotix.presencesdk.resale;

import androidx.annotation.Nullable;

import com.dranotix.presencesdk.event_tickets.TmxEventTicketsResponseBody;

import java.util.List;

public interface TmxInitiateResaleListener {

    void onResaleInitiateError();

    void onResaleInitiateResponse(@Nullable List<TmxEventTicketsResponseBody.EventTicket> eventTickets,
                                  @Nullable String archticsPostingOrderId);
}
