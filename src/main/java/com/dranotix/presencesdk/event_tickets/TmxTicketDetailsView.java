/*
 * Shows one ticket as a list or grid of label/value rows inside a dialog. newInstance puts the
 * column count and the ticket into the fragment arguments. onCreateView reads them back, picks a
 * layout manager and hands the rows from buildDetails to TmxTicketDetailsAdapter. Each row pairs a
 * localized label with its value, in a fixed order.
 */
package com.dranotix.presencesdk.event_tickets;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dranotix.presencesdk.R;
import com.dranotix.presencesdk.event_tickets.TmxEventTicketsResponseBody.EventTicket;

import java.util.ArrayList;
import java.util.List;

/**
 * Dialog listing the details of one ticket (section, row, seat, entry gate, ticket type, order
 * and price breakdown). Empty values are left out.
 */
public class TmxTicketDetailsView extends DialogFragment {

    private static final String ARG_COLUMN_COUNT = "column-count";
    /**
     * Same key the pager adapter uses for the ticket in each page's bundle.
     */
    private static final String ARG_TICKET = "ticket_info_object_key";

    /**
     * The values go into the arguments rather than fields because Android keeps fragment arguments
     * when it re-creates the fragment, and onCreateView reads them from there; the ticket must be
     * Serializable to fit putSerializable.
     */
    public static TmxTicketDetailsView newInstance(int columnCount, EventTicket ticket) {
        TmxTicketDetailsView fragment = new TmxTicketDetailsView();
        Bundle args = new Bundle();
        args.putInt(ARG_COLUMN_COUNT, columnCount);
        args.putSerializable(ARG_TICKET, ticket);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        RecyclerView recyclerView = new RecyclerView(inflater.getContext());
        Bundle args = getArguments();
        // A missing bundle or a missing key both fall back to one column.
        int columnCount = args == null ? 1 : args.getInt(ARG_COLUMN_COUNT, 1);
        EventTicket ticket = args == null ? null : (EventTicket) args.getSerializable(ARG_TICKET);
        // Any count of 1 or less, including 0 or a negative value, gives a single vertical list;
        // for example, 3 gives a grid of three columns.
        recyclerView.setLayoutManager(columnCount <= 1
                ? new LinearLayoutManager(inflater.getContext())
                : new GridLayoutManager(inflater.getContext(), columnCount));
        // A null ticket yields an empty list, so the dialog opens with no rows.
        recyclerView.setAdapter(new TmxTicketDetailsAdapter(buildDetails(ticket)));
        return recyclerView;
    }

    /**
     * Rows come out in call order: section, row, seat, entry gate, ticket type, order number, then
     * price. Every value is a String except the price breakdown, which is added as the object it
     * is, so the adapter has to handle both kinds of value.
     */
    private List<Pair<String, ?>> buildDetails(@Nullable EventTicket ticket) {
        List<Pair<String, ?>> details = new ArrayList<>();
        if (ticket == null) {
            return details;
        }
        addText(details, R.string.presence_sdk_transfer_section, ticket.mSectionLabel);
        addText(details, R.string.presence_sdk_transfer_row, ticket.mRowLabel);
        addText(details, R.string.tm_view_integrated_listing_label_seat, ticket.mSeatLabel);
        addText(details, R.string.tm_label_portal, ticket.mEntryGate);
        addText(details, R.string.presence_sdk_ticket_type, ticket.mTicketType);
        addText(details, R.string.presence_sdk_tmx_order_number, ticket.mOrderId);
        // The price row is added only when the breakdown is neither null nor empty, and it is
        // always last.
        if (ticket.mTicketPriceBreakdown != null && !ticket.mTicketPriceBreakdown.isEmpty()) {
            details.add(new Pair<String, Object>(getString(R.string.tm_label_ticket_price), ticket.mTicketPriceBreakdown));
        }
        return details;
    }

    /**
     * TextUtils.isEmpty is true for both null and "", so either skips the row; a value of only
     * spaces is still shown.
     */
    private void addText(List<Pair<String, ?>> details, int labelRes, @Nullable String value) {
        if (!TextUtils.isEmpty(value)) {
            details.add(new Pair<String, Object>(getString(labelRes), value));
        }
    }
}
