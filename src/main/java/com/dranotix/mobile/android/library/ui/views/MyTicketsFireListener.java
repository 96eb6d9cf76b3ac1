/*
 * Passes ticket list events on to observers. It keeps a list of TicketItemEventListener instances,
 * and each fire method calls the matching callback on every listener in the order they were added.
 * The list is created on the first add, so fire calls made before any listener is added do
 * nothing. Null listeners are ignored. A listener added twice is called twice per event.
 */
package com.dranotix.mobile.android.library.ui.views;

import com.obrenor.app.model.PurchasedTicket;
import com.dranotix.common.TmUtil;

import java.util.ArrayList;
import java.util.List;

public class MyTicketsFireListener {
    /**
     * Stays null until the first addTicketItemEventListener call.
     */
    private List<TicketItemEventListener> listeners;

    /**
     * <Pre>
     * Adds a TicketItemEventListener
     * </Pre>
     */
    public void addTicketItemEventListener(TicketItemEventListener listener) {
        // Created lazily here, so the add call is the only point where the list comes into being.
        if (listeners == null) {
            listeners = new ArrayList<TicketItemEventListener>();
        }
        if (listener != null) {
            listeners.add(listener);
        }
    }

    /**
     * The checked state, ticket and metadata are forwarded unchanged to every listener.
     */
    public void fireOnTicketCheckedChanged(boolean isChecked,
                                           PurchasedTicket ticket, TicketMetadata metaData) {
        // Dispatch runs only when TmUtil.isEmpty reports the list as non-empty. Adding a listener
        // from inside a callback would change the ArrayList during iteration and raise
        // ConcurrentModificationException.
        if (!TmUtil.isEmpty(listeners)) {
            for (TicketItemEventListener listener : listeners) {
                listener.onTicketItemCheckedChanged(isChecked, ticket, metaData);
            }
        }
    }

    /**
     * Forwards a plain item click with its ticket and metadata.
     */
    public void fireOnTicketItemClick(PurchasedTicket ticket,
                                      TicketMetadata metaData) {
        if (!TmUtil.isEmpty(listeners)) {
            for (TicketItemEventListener listener : listeners) {
                listener.onTicketItemClick(ticket, metaData);
            }
        }
    }

    /**
     * Each of the firen* methods forwards one action button's click to the same-named callback,
     * with the ticket and metadata as given.
     */
    public void firenOnTicketTransferPendingClick(PurchasedTicket ticket,
                                                  TicketMetadata metaData) {
        if (!TmUtil.isEmpty(listeners)) {
            for (TicketItemEventListener listener : listeners) {
                listener.onTicketTransferPendingClick(ticket, metaData);
            }
        }
    }

    public void firenOnTicketTransferCancelClick(PurchasedTicket ticket,
                                                 TicketMetadata metaData) {
        if (!TmUtil.isEmpty(listeners)) {
            for (TicketItemEventListener listener : listeners) {
                listener.onTicketTransferCancelClick(ticket, metaData);
            }
        }
    }

    public void firenOnTicketPostResaleClick(PurchasedTicket ticket,
                                             TicketMetadata metaData) {
        if (!TmUtil.isEmpty(listeners)) {
            for (TicketItemEventListener listener : listeners) {
                listener.onTicketPostResaleClick(ticket, metaData);
            }
        }
    }

    public void firenOnTicketEditPayoutClick(PurchasedTicket ticket,
                                             TicketMetadata metaData) {
        if (!TmUtil.isEmpty(listeners)) {
            for (TicketItemEventListener listener : listeners) {
                listener.onTicketEditPayoutClick(ticket, metaData);
            }
        }
    }

    public void firenOnTicketResaleCancelClick(PurchasedTicket ticket,
                                               TicketMetadata metaData) {
        if (!TmUtil.isEmpty(listeners)) {
            for (TicketItemEventListener listener : listeners) {
                listener.onTicketResaleCancelClick(ticket, metaData);
            }
        }
    }

    /**
     * Forwards the waiting-list click in the same way as the other ticket actions.
     */
    public void firenOnTicketWaitingListedClick(PurchasedTicket ticket,
                                                TicketMetadata metaData) {
        if (!TmUtil.isEmpty(listeners)) {
            for (TicketItemEventListener listener : listeners) {
                listener.onTicketWaitingListedClick(ticket, metaData);
            }
        }
    }



    /**
     * Takes no ticket data. Listeners get only the signal that an animation finished.
     */
    public void fireOnAnimationEnd() {
        if (!TmUtil.isEmpty(listeners)) {
            for (TicketItemEventListener listener : listeners) {
                listener.onAnimationEnd();
            }
        }
    }

    /**
     * <PRE>
     * Listener interface that fires off postings of Ticket adapter events
     * </PRE>
     */
    public interface TicketItemEventListener {

        /**
         * Every ticket callback gets the ticket and metadata exactly as passed to the matching
         * fire method.
         */
        public void onTicketItemCheckedChanged(boolean isChecked,
                                               PurchasedTicket ticket, TicketMetadata metaData);

        public void onTicketItemClick(PurchasedTicket ticket,
                                      TicketMetadata metaData);

        public void onTicketItemLongClick(PurchasedTicket ticket,
                                          TicketMetadata metaData);

        public void onTicketTransferPendingClick(PurchasedTicket ticket,
                                                 TicketMetadata metaData);

        public void onTicketTransferCancelClick(PurchasedTicket ticket,
                                                TicketMetadata metaData);

        public void onTicketPostResaleClick(PurchasedTicket ticket,
                                            TicketMetadata metaData);

        public void onTicketEditPayoutClick(PurchasedTicket ticket,
                                            TicketMetadata metaData);

        public void onTicketResaleCancelClick(PurchasedTicket ticket,
                                              TicketMetadata metaData);

        public void onTicketWaitingListedClick(PurchasedTicket ticket,
                                               TicketMetadata metaData);

        /**
         * Called with no arguments by fireOnAnimationEnd.
         */
        public void onAnimationEnd();
    }


}
