/*
 * Builds placeholder EventTicket objects from the event details and Context given at construction.
 * These cover transfers, resale postings, voided orders and host orders. Each public builder
 * starts from setupFakeTicket, which copies the shared event fields, and then adds fields from its
 * own source. The transfer and posting builders also scan tickets from the host order to fill in
 * seat data that the detail response lacks. Each builder returns a new ticket, except
 * bundleVoidedOrders, which appends order ids to a ticket it is given.
 */
package com.dranotix.presencesdk.event_tickets;

import android.content.Context;
import android.text.TextUtils;

import com.dranotix.presencesdk.R;
import com.dranotix.presencesdk.eventlist.TmxEventListModel;
import com.dranotix.presencesdk.eventlist.TmxEventListResponseBody;
import com.dranotix.presencesdk.resale.TmxPostingDetailsResponseBody;
import com.dranotix.presencesdk.transfer.TmxTransferDetailsResponseBody;
import com.dranotix.presencesdk.util.CommonUtils;
import com.dranotix.presencesdk.util.DateUtil;
import com.dranotix.presencesdk.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

final class TmxFakeTicketHelper {
    private static final String TAG = TmxFakeTicketHelper.class.getSimpleName();
    private TmxEventListModel.EventInfo mEventInfo;
    private Context mContext;

    TmxFakeTicketHelper(Context context, TmxEventListModel.EventInfo eventInfo) {
        this.mContext = context;
        this.mEventInfo = eventInfo;
    }

    //create basic ticket with Event Details
    private TmxEventTicketsResponseBody.EventTicket setupFakeTicket() {
        // Fills only the event-level fields shared by every placeholder, so each caller must set
        // its own seat, status and order fields afterwards.
        TmxEventTicketsResponseBody.EventTicket ticket = new TmxEventTicketsResponseBody.EventTicket();
        ticket.mEventDescription = prepareEventDateTimeDescription();
        ticket.mEventName = mEventInfo.mEventName;
        ticket.mEventImageLink = mEventInfo.mEventImageLink;
        ticket.mArtistName = mEventInfo.mArtistName;
        ticket.mArtistId = mEventInfo.mArtistId;

        return ticket;
    }

    /**
     * Formats mEventDate with DateUtil and passes the date and mEventVenue, in that order, as the
     * two format arguments of the date-and-venue string resource.
     */
    String prepareEventDateTimeDescription() {
        final String eventDate = DateUtil.getFormattedDate(mEventInfo.mEventDate);
        return mContext.getString(R.string.presence_sdk_event_date_venue, eventDate, mEventInfo.mEventVenue);
    }

    //creates a fake ticket for transfer using Event Details and Transfer Details
    TmxEventTicketsResponseBody.EventTicket createFakeTicket(TmxTransferDetailsResponseBody.TmxTransferDetailItem transferDetail,
                                                             List<TmxEventTicketsResponseBody.EventTicket> ticketsFromHostOrder) {
        // Fills in transfer identity and recipient first. Status counts follow, then seats: from
        // the transfer's own ticket list when it is complete, otherwise from matching host-order
        // tickets.
        TmxEventTicketsResponseBody.EventTicket ticket = setupFakeTicket();

        ticket.mTransferDate = transferDetail.getTransferDate();
        ticket.mTransferId = transferDetail.getTransferId();
        ticket.setRecipient(transferDetail.getRecipient());

        // Status is matched ignoring case. Only "complete" and "pending" set a status text and a
        // count; any other status leaves both fields untouched.
        if ("complete".equalsIgnoreCase(transferDetail.getStatus())) {
            ticket.mTransferStatus = "TRANSFER COMPLETE";
            if (transferDetail.getTickets() != null && !transferDetail.getTickets().isEmpty()) {
                ticket.mTransferClaimedCount = transferDetail.getTickets().size();
            }
            // Keeps the larger of the listed ticket count and the reported ticket count. For
            // example, 2 listed tickets with a reported count of 4 give a claimed count of 4.
            if (transferDetail.getTicketCount() > ticket.mTransferClaimedCount) {
                ticket.mTransferClaimedCount = transferDetail.getTicketCount();
            }
        } else if ("pending".equalsIgnoreCase(transferDetail.getStatus())) {
            ticket.mTransferStatus = "TRANSFER PENDING";
            if (transferDetail.getTickets() != null && !transferDetail.getTickets().isEmpty()) {
                ticket.mTransferSentCount = transferDetail.getTickets().size();
            }
            if (transferDetail.getTicketCount() > ticket.mTransferSentCount) {
                ticket.mTransferSentCount = transferDetail.getTicketCount();
            }
        }

        final List<TmxTransferDetailsResponseBody.TmxTransferDetailItem.Ticket> transferTickets = transferDetail.getTickets();

        List<String> seats = new ArrayList<>();

        // The transfer's list counts as incomplete when it is null, empty or shorter than
        // getTicketCount. For example, 1 listed ticket against a count of 3 takes this branch, and
        // that listed ticket is then ignored.
        if (transferTickets == null || transferTickets.isEmpty() || transferTickets.size() < transferDetail.getTicketCount()) {
            for (TmxEventTicketsResponseBody.EventTicket hostOrderTicket : ticketsFromHostOrder) {
                // Host-order tickets without a transfer object or transfer id cannot be matched,
                // so they are skipped rather than failing the whole build.
                if (hostOrderTicket.mTransfer == null) {
                    Log.d(TAG, "Transfer object is null in ticket object.");
                    continue;
                }

                final String hostOrderTransferId = hostOrderTicket.mTransfer.getTransferId();

                if (TextUtils.isEmpty(hostOrderTransferId)) {
                    Log.d(TAG, "TransferId is null or empty in ticket");
                    continue;
                }

                // Ids are compared ignoring case. Every match overwrites seat type, section and
                // row, so the values from the last matching ticket win.
                if (hostOrderTransferId.equalsIgnoreCase(transferDetail.getTransferId())) {
                    // transferId match found, prepare pending transferred ticket here
                    ticket.mSeatType = hostOrderTicket.mSeatType;

                    ticket.mSectionLabel = hostOrderTicket.mSectionLabel;
                    ticket.mRowLabel = hostOrderTicket.mRowLabel;

                    seats.add(hostOrderTicket.mSeatLabel);
                    // Stops once the number of seats reaches the reported count. If the count is 0
                    // the sizes never become equal after an add, so all matches are collected.
                    if (seats.size() == transferDetail.getTicketCount()) {
                        break;
                    }
                }
            }

            // Even with no matching seats the ticket is still returned, with a seat label built
            // from an empty list.
            if (seats.isEmpty()) {
                Log.d(TAG, "No related seats are found for this transfer Id: " + transferDetail.getTransferId());
            }
        } else {
            // Sorting seats
            Collections.sort(transferTickets, TmxTransferDetailsResponseBody.TmxTransferDetailItem.Ticket.seatsComparator);

            // The else branch guarantees the list is non-empty, so get(0) is valid. After sorting
            // with seatsComparator, element 0 supplies the event, price, host flag, section, row
            // and order id.
            final TmxTransferDetailsResponseBody.TmxTransferDetailItem.Ticket firstTicket = transferTickets.get(0);

            ticket.mEventId = firstTicket.getEventId();

            // Seat labels are gathered in sorted order, and that order carries into the generated
            // seat text.
            for (TmxTransferDetailsResponseBody.TmxTransferDetailItem.Ticket seatTicket : transferTickets) {
                seats.add(seatTicket.getSeatLabel());
            }

            ticket.mTicketPrice = firstTicket.getTicketPrice();
            ticket.mIsHostTicket = firstTicket.getIsHostTicket();
            ticket.mSectionLabel = firstTicket.getSectionLabel();
            ticket.mRowLabel = firstTicket.getRowLabel();
            ticket.mOrderId = firstTicket.getOrderId();

            // always pick ticket infomation from first (left) seat in a block
            if (!TextUtils.isEmpty(firstTicket.getSeatType())) {
                ticket.mSeatType = firstTicket.getSeatType();
            } else {
                // Used only when the first seat has no seat type. It takes the type from the
                // host-order ticket whose mSeatTransferId equals the first seat's id, ignoring
                // case. The loop does not break, so the last non-empty match wins; with no match
                // the seat type stays unset.
                for (TmxEventTicketsResponseBody.EventTicket hostOrderTicket : ticketsFromHostOrder) {
                    if (TextUtils.isEmpty(hostOrderTicket.mSeatTransferId) || !hostOrderTicket.mSeatTransferId.equalsIgnoreCase(firstTicket.getSeatId())) {
                        continue;
                    }
                    if (!TextUtils.isEmpty(hostOrderTicket.mSeatType)) {
                        ticket.mSeatType = hostOrderTicket.mSeatType;
                    }
                }
            }
        }

        // Both the seat text and mBundledSeatLabelList come from the same seats list instance,
        // which is not copied.
        ticket.mSeatLabel = CommonUtils.generateSelectedSeatsText(seats); //prepare seats text
        ticket.mBundledSeatLabelList = seats; // store all bundled seats

        return ticket;
    }

    //creates a fake ticket for posting using Event Details and Posting Details
    TmxEventTicketsResponseBody.EventTicket createFakeTicketPosting(TmxPostingDetailsResponseBody.TmxPostingItem posting,
                                                                    List<TmxEventTicketsResponseBody.EventTicket> ticketsFromHostOrder) {

        // Builds a posting ticket. Section, row, ids, price and seat label come from the first
        // posting ticket, and the status and counters come from every posting ticket.
        TmxEventTicketsResponseBody.EventTicket ticket = setupFakeTicket();

        // The posting-level id is a default that may be replaced by the first ticket's own
        // postingId below.
        ticket.mPostingId = posting.getPostingId();

        // Assigns a newly constructed posting item; no fields of the passed posting are copied
        // into it here.
        ticket.mPosting = new TmxPostingDetailsResponseBody.TmxPostingItem();

        List<TmxPostingDetailsResponseBody.TmxPostingItem.Ticket> postingTickets = posting.getTickets();

        if (postingTickets != null && postingTickets.size() > 0) {
            //first posting ticket
            final TmxPostingDetailsResponseBody.TmxPostingItem.Ticket firstPostingTicket = postingTickets.get(0);

            if (firstPostingTicket != null) {
                //picking section, row, orderId, ticketType, postingId, ticketPrice, isHostTicket, eventId, ticketId from first ticket
                ticket.mSectionLabel = firstPostingTicket.sectionLabel;
                ticket.mRowLabel = firstPostingTicket.rowLabel;

                // Empty strings are stored as null, so later checks only need a null test.
                ticket.mOrderId = TextUtils.isEmpty(firstPostingTicket.orderId) ? null : firstPostingTicket.orderId;

                ticket.mTicketType = TextUtils.isEmpty(firstPostingTicket.ticketType) ? null : firstPostingTicket.ticketType;

                ticket.mPostingId = TextUtils.isEmpty(firstPostingTicket.postingId) ? posting.getPostingId() : firstPostingTicket.postingId;

                ticket.mTicketPrice = firstPostingTicket.ticketPrice;
                ticket.mIsHostTicket = firstPostingTicket.isHostTicket;

                ticket.mEventId = firstPostingTicket.eventId;

                ticket.mTicketId = firstPostingTicket.ticketId;

                // With several tickets the label joins the first and last seat labels in list
                // order, so seats "5" through "8" give "5-8". Barcode, render and transfer status
                // are copied only for a single ticket.
                if (postingTickets.size() > 1) {
                    //if more than one ticket, creating seat range
                    ticket.mSeatLabel = firstPostingTicket.seatLabel + "-" + postingTickets.get(postingTickets.size() - 1).seatLabel;
                } else {
                    //using first seat label
                    ticket.mSeatLabel = firstPostingTicket.seatLabel;

                    //retrieve barcode and barcode url information
                    ticket.setBarcode(TextUtils.isEmpty(firstPostingTicket.barcode) ? null : firstPostingTicket.barcode);
                    ticket.setBarcodeUrl(TextUtils.isEmpty(firstPostingTicket.barcodeUrl) ? null : firstPostingTicket.barcodeUrl);

                    ticket.mRenderStatus = firstPostingTicket.renderStatus;
                    ticket.mTransferStatus = firstPostingTicket.transferStatus;

                }

                // A pending posting sets "PENDING" here, but the status loop below overwrites it
                // whenever any ticket carries a recognised status.
                if (posting.getStatus() != null && posting.getStatus().equalsIgnoreCase("pending")) {
                    ticket.mPostingStatus = "PENDING";

                }
            }
            //posting ticket statuses processing
            for (TmxPostingDetailsResponseBody.TmxPostingItem.Ticket postingTicket : postingTickets) {
                // The final status is the last recognised one in list order. "POSTED" and "NOT
                // AVAILABLE" both count as listed. For example, POSTED, SOLD, POSTED gives status
                // "POSTED", a listed count of 2 and a sold count of 1.
                if (TextUtils.isEmpty(postingTicket.postingStatus)) {
                    continue;
                }

                if (postingTicket.postingStatus.equalsIgnoreCase("POSTED") || postingTicket.postingStatus.equalsIgnoreCase("NOT AVAILABLE")) {
                    ticket.mPostingStatus = "POSTED";
                    ticket.mResaleListedCount++;
                } else if (postingTicket.postingStatus.equalsIgnoreCase("PENDING POSTED")) {
                    ticket.mPostingStatus = "PENDING POSTED";
                    ticket.mResaleListedCount++;
                } else if (postingTicket.postingStatus.equalsIgnoreCase("SOLD")) {
                    ticket.mResaleSoldCount++;
                    ticket.mPostingStatus = "SOLD";
                }
            }
        }

        // The seat posting id is taken only from the first posting ticket and only when it is
        // non-empty.
        if (posting.getTickets() != null && !posting.getTickets().isEmpty()
                && !TextUtils.isEmpty(posting.getTickets().get(0).seatPostingId)) {
            ticket.mSeatPostingId = posting.getTickets().get(0).seatPostingId;
        }

        // Takes the seat type from host-order tickets whose mSeatPostingId equals the first
        // posting ticket's id, ignoring case. Every match overwrites it, so the last match wins.
        for (TmxEventTicketsResponseBody.EventTicket hostOrderTicket : ticketsFromHostOrder) {
            if (postingTickets != null && !postingTickets.isEmpty() && !TextUtils.isEmpty(hostOrderTicket.mSeatPostingId) &&
                    !TextUtils.isEmpty(postingTickets.get(0).seatPostingId) &&
                    hostOrderTicket.mSeatPostingId.equalsIgnoreCase(postingTickets.get(0).seatPostingId)) {
                ticket.mSeatType = hostOrderTicket.mSeatType;
            }
        }

        return ticket;
    }

    /**
     * Marks the ticket as a voided order and records each order id in list order, keeping any
     * duplicates. The list it creates is what bundleVoidedOrders later appends to.
     */
    TmxEventTicketsResponseBody.EventTicket createFakeTicketForVoidedOrder(List<TmxEventTicketsResponseBody.HostVoidedOrder> hostVoidedOrders) {
        final TmxEventTicketsResponseBody.EventTicket ticket = setupFakeTicket();

        ticket.isVoidedOrder = true;
        ticket.mThirdPartyResale = mEventInfo.mThirdPartyResale;

        ticket.voidedOrderIds = new ArrayList<>();
        for (int i = 0; i < hostVoidedOrders.size(); i++) {
            final TmxEventTicketsResponseBody.HostVoidedOrder hostVoidedOrder = hostVoidedOrders.get(i);
            ticket.voidedOrderIds.add(hostVoidedOrder.mOrderId);
        }

        return ticket;
    }

    /**
     * Mutates and returns the given ticket. Its voidedOrderIds must already be non-null, as set by
     * createFakeTicketForVoidedOrder or createFakeTicketForNonEmptyOrder.
     */
    TmxEventTicketsResponseBody.EventTicket bundleVoidedOrders(TmxEventTicketsResponseBody.EventTicket fakeTicket, List<TmxEventTicketsResponseBody.HostVoidedOrder> voidedOrders) {
        for (int i = 0; i < voidedOrders.size(); i++) {
            TmxEventTicketsResponseBody.HostVoidedOrder hostVoidedOrder = voidedOrders.get(i);
            fakeTicket.voidedOrderIds.add(hostVoidedOrder.mOrderId);
        }

        return fakeTicket;
    }

    /**
     * Sets isFakeTicket rather than isVoidedOrder, yet stores the host order ids in the same
     * voidedOrderIds list the voided-order builder uses.
     */
    public TmxEventTicketsResponseBody.EventTicket createFakeTicketForNonEmptyOrder(List<TmxEventListResponseBody.HostOrder> hostOrders) {
        final TmxEventTicketsResponseBody.EventTicket ticket = setupFakeTicket();
        ticket.isFakeTicket = true;
        ticket.mThirdPartyResale = mEventInfo.mThirdPartyResale;

        ticket.voidedOrderIds = new ArrayList<>();
        for (TmxEventListResponseBody.HostOrder hostOrder : hostOrders) {
            ticket.voidedOrderIds.add(hostOrder.mOrderId);
        }

        return ticket;
    }
}
