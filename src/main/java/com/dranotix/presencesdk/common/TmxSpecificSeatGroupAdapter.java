/*
 * Lists seat groups from a map of group key to tickets, one row per key. Each row shows a
 * section/row title and a ticket count, and holds a nested seat list backed by
 * TmxSpecificSeatAdapter. Row order is fixed by snapshotting the map's keys into an array in the
 * constructor, so row i always means key ticketMapKeys[i]. Seat taps from a nested list come back
 * through the row holder's listener, which adds that row's key before calling
 * GroupSelectedListener. setGroupTicketSelected stores the chosen group and its tickets, then
 * rebinds every row so checkboxes and dimming match.
 */
package com.dranotix.presencesdk.common;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dranotix.presencesdk.R;
import com.dranotix.presencesdk.event_tickets.TmxEventTicketsResponseBody.EventTicket;
import com.dranotix.presencesdk.util.Log;
import com.dranotix.presencesdk.util.TypeFaceUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class TmxSpecificSeatGroupAdapter extends RecyclerView.Adapter<TmxSpecificSeatGroupAdapter.GroupHolder> {

    private final static String TAG = TmxSpecificSeatGroupAdapter.class.getSimpleName();
    /**
     * Rows outside the selected group are drawn at 0.3 alpha; the selected row, or every row when
     * nothing is selected, stays at full alpha.
     */
    private final static float ALPHA_ENABLED = 1.0f;
    private final static float ALPHA_DISABLED = 0.3f;

    interface GroupSelectedListener {
        void onSeatGroupSelected(String groupName, EventTicket eventTicket);
    }

    private Context mContext;
    private Map<String, List<EventTicket>> mTicketsMap;
    private String[] ticketMapKeys;
    private GroupSelectedListener mListener;
    /**
     * -1 means no group is selected.
     */
    private int selectedGroupPosition = -1;
    /**
     * The same list is given to every nested adapter; each one checks only its own tickets against
     * it.
     */
    private List<EventTicket> selectedTickets = new ArrayList<>();

    TmxSpecificSeatGroupAdapter(@NonNull Context context,
                                @NonNull Map<String, List<EventTicket>> ticketsMap,
                                @NonNull GroupSelectedListener listener) {
        mContext = context;
        mTicketsMap = ticketsMap;
        mListener = listener;

        // Positions index this array, so its order is the map's key iteration order at
        // construction time.
        ticketMapKeys = mTicketsMap.keySet().toArray(new String[mTicketsMap.size()]);
    }

    /**
     * Finds the group's row by a linear search over the keys. An unknown name leaves -1, so every
     * row is drawn enabled.
     */
    void setGroupTicketSelected(String groupName, List<EventTicket> tickets) {
        int groupPosition = -1;
        for (int i = 0; i < ticketMapKeys.length; i++) {
            if (ticketMapKeys[i].equals(groupName)) {
                groupPosition = i;
                break;
            }
        }

        selectedGroupPosition = groupPosition;
        selectedTickets = tickets;

        // A full rebind is needed because both the old and the new selected rows change alpha and
        // checkbox state.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public GroupHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.presence_sdk_view_group_seat_selection_row, parent, false);

        return new GroupHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull GroupHolder holder, int position) {
        assignSeatGroupInfo(holder, position);

        final List<EventTicket> tickets = mTicketsMap.get(ticketMapKeys[position]);

        TmxSpecificSeatAdapter adapter;
        // Recycled holders keep their layout manager, so one is created only the first time.
        if (holder.seatSelectionRv.getLayoutManager() == null) {
            holder.seatSelectionRv.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        }

        // A recycled row reuses its nested adapter and replaces the ticket list only when the
        // lists differ by element equality.
        if (holder.seatSelectionRv.getAdapter() == null) {
            adapter = new TmxSpecificSeatAdapter(mContext, tickets, holder.groupSelectedListener);
            holder.seatSelectionRv.setAdapter(adapter);
        } else {
            adapter = ((TmxSpecificSeatAdapter) holder.seatSelectionRv.getAdapter());
            if (!adapter.getSeatGroup().equals(tickets)) {
                adapter.setSeatGroup(tickets);
            }
        }

        // Applied on every bind, whether or not the ticket list changed.
        adapter.setSelectedTickets(selectedTickets);

        // The nested adapter is always refreshed, because the selection can change while the row's
        // tickets stay the same.
        adapter.notifyDataSetChanged();

        // Example: with group 2 selected, row 0 gets alpha 0.3 and row 2 gets 1.0; with -1, every
        // row gets 1.0.
        final boolean isEnabled = selectedGroupPosition == -1 || position == selectedGroupPosition;
        holder.seatSelectionRv.setAlpha(isEnabled ? ALPHA_ENABLED : ALPHA_DISABLED);
    }

    private void assignSeatGroupInfo(@NonNull GroupHolder holder, int position) {
        final List<EventTicket> tickets = mTicketsMap.get(ticketMapKeys[position]);

        // With no tickets, the method returns without setting the title, tag or count.
        if (tickets == null || tickets.isEmpty()) {
            Log.d(TAG, "Empty ticket list.");
            return;
        }

        final StringBuilder sectionRowTitle = new StringBuilder();
        // The first ticket stands for the whole group's section and row.
        sectionRowTitle.append("Sec ").append(tickets.get(0).mSectionLabel);

        String sectionNumber = tickets.get(0).mSectionLabel;
        String rowNumber = "";
        // For general admission the row is added only when a row label exists, while other seat
        // types always add it. A GA group in section 101 with no row label gets "Sec 101" and tag
        // "101:".
        if ("GA".equalsIgnoreCase(tickets.get(0).mSeatType)) {
            if (!TextUtils.isEmpty(tickets.get(0).mRowLabel)) {
                sectionRowTitle.append(", Row ").append(tickets.get(0).mRowLabel);
                rowNumber = tickets.get(0).mRowLabel;
            }
        } else {
            sectionRowTitle.append(", Row ").append(tickets.get(0).mRowLabel);
            rowNumber = tickets.get(0).mRowLabel;
        }

        holder.mTvGroupName.setText(sectionRowTitle.toString());
        // Tag format is "section:row", with an empty row part when no row was added.
        holder.mTvGroupName.setTag(sectionNumber + ":" + rowNumber);
        // The ticket count picks the plural form and also fills the format argument.
        holder.mTvGroupTotalTickets.setText(
                mContext.getResources().getQuantityString(R.plurals.presence_sdk_resale_ticket_group_count,
                        tickets.size(),
                tickets.size()));
    }

    @Override
    public int getItemCount() {
        return mTicketsMap.size();
    }

    class GroupHolder extends RecyclerView.ViewHolder {
        private RecyclerView seatSelectionRv;
        private AppCompatTextView mTvGroupName;
        private AppCompatTextView mTvGroupTotalTickets;

        GroupHolder(View itemView) {
            super(itemView);
            seatSelectionRv = itemView.findViewById(R.id.presence_sdk_seat_selection_rv);
            mTvGroupName = itemView.findViewById(R.id.presence_sdk_group_title_tv);
            mTvGroupTotalTickets = itemView.findViewById(R.id.presence_sdk_tickets_count_tv);

            List<View> faceViews = new ArrayList<>();
            faceViews.add(mTvGroupName);
            faceViews.add(mTvGroupTotalTickets);
            TypeFaceUtil.setTypeFace(faceViews);
        }

        /**
         * Maps a seat tap to this holder's current row. The bounds check drops taps while the
         * holder has no position, because getAdapterPosition then returns -1.
         */
        private TmxSpecificSeatAdapter.SeatSelectedListener groupSelectedListener = new TmxSpecificSeatAdapter.SeatSelectedListener() {
            @Override
            public void onSeatSelected(EventTicket eventTicket) {
                final int position = getAdapterPosition();
                if (position >= 0 && position < ticketMapKeys.length) {
                    mListener.onSeatGroupSelected(ticketMapKeys[position], eventTicket);
                }

            }
        };
    }
}
