package com.dranotix.presencesdk.common;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.dranotix.presencesdk.R;
import com.dranotix.presencesdk.event_tickets.EventTicketComparator;
import com.dranotix.presencesdk.event_tickets.TmxEventTicketsResponseBody.EventTicket;
import com.dranotix.presencesdk.util.CommonUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Selection state of {@link TmxSpecificSeatSelectionView}. Tickets are grouped by section and
 * row; the selection always lies within one group. The state is kept in a Bundle so it survives
 * recreation of the view.
 */
final class TmxSeatSelectionPresenter {

    private static final String KEY_TICKETS_FILE = "event_tickets";
    private static final String KEY_SELECTED_TICKETS = "selected_tickets";
    private static final String KEY_SELECTED_GROUP = "selected_group";

    @Nullable
    private final String mTicketsFileName;
    @Nullable
    private final TmxSpecificSeatSelectionView.TicketOperation mOperation;
    private ArrayList<EventTicket> mSelectedTickets = new ArrayList<>();
    @Nullable
    private String mSelectedGroup;
    private Map<String, List<EventTicket>> mTicketGroups;
    @Nullable
    private TmxSpecificSeatSelectionView mView;

    /**
     * @param bundle the fragment arguments, or the state saved by {@link #saveInstanceState}
     */
    @SuppressWarnings("unchecked")
    TmxSeatSelectionPresenter(@Nullable Bundle bundle) {
        mTicketsFileName = bundle == null ? null : bundle.getString(KEY_TICKETS_FILE);
        mOperation = bundle == null ? null
                : (TmxSpecificSeatSelectionView.TicketOperation) bundle.getSerializable(TmxSpecificSeatSelectionView.TICKET_OPERATION);
        if (bundle != null && bundle.getSerializable(KEY_SELECTED_TICKETS) != null) {
            mSelectedTickets = (ArrayList<EventTicket>) bundle.getSerializable(KEY_SELECTED_TICKETS);
            mSelectedGroup = bundle.getString(KEY_SELECTED_GROUP);
        }
    }

    /**
     * Binds the view (null unbinds it), lays out the groups and restores the selection.
     */
    void onTakeView(@Nullable TmxSpecificSeatSelectionView view) {
        mView = view;
        if (mView == null) {
            return;
        }
        if (mTicketGroups == null) {
            mTicketGroups = groupTickets(CommonUtils.retrieveTicketList(mView.getContext(), mTicketsFileName));
        }
        mView.setTitle(mOperation == TmxSpecificSeatSelectionView.TicketOperation.RESELL
                ? R.string.tm_sell : R.string.tm_label_transfer);
        mView.setupView(mTicketGroups);
        if (!mSelectedTickets.isEmpty()) {
            mView.setGroupTicketSelected(mSelectedGroup, new ArrayList<>(mSelectedTickets));
        }
    }

    /**
     * Toggles the ticket. A ticket of another group than the current selection replaces the
     * selection, after the user has confirmed it when showWarning is set.
     */
    void onSeatGroupSelected(String groupName, EventTicket eventTicket, boolean showWarning) {
        boolean otherGroup = !mSelectedTickets.isEmpty() && !TextUtils.equals(groupName, mSelectedGroup);
        if (otherGroup && showWarning) {
            if (mView != null) {
                mView.showDialogDifferentGroupsWarning(groupName, eventTicket);
            }
            return;
        }
        if (otherGroup) {
            mSelectedTickets.clear();
        }
        mSelectedGroup = groupName;
        if (!mSelectedTickets.remove(eventTicket)) {
            mSelectedTickets.add(eventTicket);
        }
        if (mSelectedTickets.isEmpty()) {
            mSelectedGroup = null;
        }
        if (mView != null) {
            mView.setGroupTicketSelected(mSelectedGroup, new ArrayList<>(mSelectedTickets));
        }
    }

    List<EventTicket> getSelectedTickets() {
        return new ArrayList<>(mSelectedTickets);
    }

    /**
     * True when the selected seats are side by side, i.e. next to each other in their group's seat
     * order. General admission tickets have no seats and always count as contiguous.
     */
    boolean areAllSeatsContiguous() {
        if (mSelectedTickets.size() < 2 || mTicketGroups == null) {
            return true;
        }
        List<EventTicket> group = mTicketGroups.get(mSelectedGroup);
        if (group == null) {
            return true;
        }
        int first = Integer.MAX_VALUE;
        int last = -1;
        int seated = 0;
        for (EventTicket ticket : mSelectedTickets) {
            if ("GA".equalsIgnoreCase(ticket.mSeatType)) {
                continue;
            }
            int index = group.indexOf(ticket);
            first = Math.min(first, index);
            last = Math.max(last, index);
            seated++;
        }
        return seated < 2 || (first >= 0 && last - first + 1 == seated);
    }

    void saveInstanceState(Bundle outState) {
        outState.putString(KEY_TICKETS_FILE, mTicketsFileName);
        outState.putSerializable(TmxSpecificSeatSelectionView.TICKET_OPERATION, mOperation);
        outState.putSerializable(KEY_SELECTED_TICKETS, mSelectedTickets);
        outState.putString(KEY_SELECTED_GROUP, mSelectedGroup);
    }

    /**
     * Groups by "section:row" in the order the groups first appear, each group in seat order.
     */
    private static Map<String, List<EventTicket>> groupTickets(@Nullable List<EventTicket> tickets) {
        Map<String, List<EventTicket>> groups = new LinkedHashMap<>();
        if (tickets == null) {
            return groups;
        }
        for (EventTicket ticket : tickets) {
            String key = ticket.mSectionLabel + ":" + ticket.mRowLabel;
            List<EventTicket> group = groups.get(key);
            if (group == null) {
                group = new ArrayList<>();
                groups.put(key, group);
            }
            group.add(ticket);
        }
        for (List<EventTicket> group : groups.values()) {
            Collections.sort(group, new EventTicketComparator());
        }
        return groups;
    }
}
