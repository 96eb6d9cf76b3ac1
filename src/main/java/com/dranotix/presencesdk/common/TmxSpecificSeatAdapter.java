/*
 * Shows the tickets of one seat group as list cells, each with a seat caption and a checkbox.
 * Tapping a cell does not toggle the checkbox here. It passes the ticket to the
 * SeatSelectedListener, and the checkbox only changes on the next bind. At bind time each checkbox
 * is derived from the list given to setSelectedTickets. The owner swaps in data with setSeatGroup
 * and setSelectedTickets and must then call notifyDataSetChanged to redraw.
 */
package com.dranotix.presencesdk.common;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.dranotix.presencesdk.R;
import com.dranotix.presencesdk.event_tickets.TmxEventTicketsResponseBody.EventTicket;
import com.dranotix.presencesdk.util.PresenceSdkBrandingColor;
import com.dranotix.presencesdk.util.PresenceSdkThemeUtil;
import com.dranotix.presencesdk.util.TypeFaceUtil;

import java.util.ArrayList;
import java.util.List;

class TmxSpecificSeatAdapter extends RecyclerView.Adapter<TmxSpecificSeatAdapter.SeatHolder> {

    private Context mContext;
    private List<EventTicket> mSeatGroup;
    private SeatSelectedListener mListener;
    /**
     * Selected tickets across all groups; the whole list is replaced by setSelectedTickets, and
     * membership is tested with contains, so EventTicket equality decides which cells are checked.
     */
    private List<EventTicket> mSelectedTickets = new ArrayList<>();

    /**
     * Receives the tapped ticket; the receiver decides whether the selection changes.
     */
    interface SeatSelectedListener {
        void onSeatSelected(EventTicket eventTicket);
    }

    TmxSpecificSeatAdapter(@NonNull Context context,
                           @NonNull List<EventTicket> seats,
                           @NonNull SeatSelectedListener listener) {
        mContext = context;
        mListener = listener;
        mSeatGroup = seats;
    }

    @Override
    public SeatHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.presence_sdk_view_seat_selection_item, parent, false);

        return new SeatHolder(view);
    }

    @Override
    public void onBindViewHolder(SeatHolder holder, int position) {

        final EventTicket eventTicket = mSeatGroup.get(position);
        String ticketLabel;
        String ticketSuffix;
        // General-admission tickets, or any ticket without a seat label, get the generic ticket
        // string plus a 1-based index. For example, the third cell becomes "<ticket string> 3"
        // instead of showing a seat label.
        if ("GA".equalsIgnoreCase(eventTicket.mSeatType) || TextUtils.isEmpty(eventTicket.mSeatLabel)) {

            ticketLabel = mContext.getString(R.string.presence_sdk_resale_specific_seat_info_ticket);
            ticketSuffix = String.valueOf(position + 1);

        } else {
            ticketLabel = mContext.getString(R.string.presence_sdk_resale_specific_seat_info_name);
            ticketSuffix = eventTicket.mSeatLabel;
        }

        holder.mTvSeatNumber.setText(String.format("%s %s", ticketLabel, ticketSuffix));
        // The tag keeps the raw seat label, which may be empty for the generic case above.
        holder.mTvSeatNumber.setTag(eventTicket.mSeatLabel);

        // Read on every bind, so a new selection only shows after the adapter is notified.
        final boolean isSeatSelected = mSelectedTickets.contains(eventTicket);
        holder.mCbSeat.setChecked(isSeatSelected);

    }

    List<EventTicket> getSeatGroup() {
        return mSeatGroup;
    }

    void setSeatGroup(@NonNull List<EventTicket> seats) {
        this.mSeatGroup = seats;
    }

    void setSelectedTickets(@NonNull List<EventTicket> tickets) {
        this.mSelectedTickets = tickets;
    }

    @Override
    public int getItemCount() {
        // Guards a null group list and reports zero cells.
        return mSeatGroup == null || mSeatGroup.isEmpty() ? 0 : mSeatGroup.size();
    }

    class SeatHolder extends RecyclerView.ViewHolder {
        AppCompatTextView mTvSeatNumber;
        AppCompatCheckBox mCbSeat;

        SeatHolder(View itemView) {
            super(itemView);

            // Each holder tints the rounded background with the branding colour before assigning
            // it to the seat text.
            final GradientDrawable drawable = (GradientDrawable) mContext.getResources()
                    .getDrawable(R.drawable.presence_sdk_top_rounded_blue_background);

            drawable.setColor(PresenceSdkBrandingColor.getBrandingColor(mContext));

            mTvSeatNumber = itemView.findViewById(R.id.presence_sdk_tv_specific_seat_number);
            mTvSeatNumber.setBackground(drawable);

            mTvSeatNumber.setTextColor(PresenceSdkThemeUtil.getTheme(mContext).getColor());

            mCbSeat = itemView.findViewById(R.id.presence_sdk_seat_selected_chb);

            // The click is on the whole cell, not only the checkbox.
            itemView.setOnClickListener(seatListener);
            List<View> faceViews = new ArrayList<>();
            faceViews.add(mTvSeatNumber);
            TypeFaceUtil.setTypeFace(faceViews);
        }

        private View.OnClickListener seatListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final int position = getAdapterPosition();
                // A holder with no position, such as one being removed while a layout is pending,
                // ignores the tap.
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                // Reads the current list, so after setSeatGroup the tap maps to the new list's
                // ticket at that index.
                final EventTicket eventTicket = mSeatGroup.get(position);
                mListener.onSeatSelected(eventTicket);
            }
        };
    }

}
