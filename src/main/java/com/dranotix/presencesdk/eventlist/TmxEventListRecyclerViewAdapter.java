/*
 * Renders each TmxEventListModel.EventInfo as one row. Each row has an image loaded through
 * Picasso (with a placeholder on error), the title, ticket, sent and sold summaries, a date and
 * venue line, a past-event overlay and a status label. The rows come from one list that swapList
 * refills in place, followed by a full redraw. A tap on a row sends its EventInfo to the listener.
 * Rows for past events get the overlay and are disabled.
 */
package com.dranotix.presencesdk.eventlist;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.dranotix.presencesdk.R;
import com.dranotix.presencesdk.util.DateUtil;
import com.dranotix.presencesdk.util.TypeFaceUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * {@link RecyclerView.Adapter} that can display a {@link TmxEventListModel.EventInfo}
 * and makes a call to the specified {@link com.dranotix.presencesdk.eventlist.TmxEventListView.OnListFragmentInteractionListener}.
 */
final class TmxEventListRecyclerViewAdapter extends RecyclerView.Adapter<TmxEventListRecyclerViewAdapter.ViewHolder> {

    /**
     * Holds the list given to the constructor for the adapter's whole life; swapList changes its
     * contents rather than replacing it.
     */
    private List<TmxEventListModel.EventInfo> mValues;
    private final TmxEventListView.OnListFragmentInteractionListener mListener;

    private Context mContext;
    private Picasso mPicasso;
    private GradientDrawable mGradientDrawable;

    TmxEventListRecyclerViewAdapter(Context context, List<TmxEventListModel.EventInfo> items,
                                    TmxEventListView.OnListFragmentInteractionListener listener) {
        mValues = items;
        mListener = listener;
        mContext = context;

        mPicasso = Picasso.with(mContext);

        mGradientDrawable = new GradientDrawable();
        mGradientDrawable.setShape(GradientDrawable.RECTANGLE);
        mGradientDrawable.setColor(Color.rgb(47, 50, 58));
    }

    /**
     * A null list is ignored and the current rows stay. When the caller passes this same list
     * object, clearing it would also empty the source, so the copy is skipped and only a redraw is
     * signalled.
     */
    void swapList(List<TmxEventListModel.EventInfo> items) {
        if (items == null) {
            return;
        }
        if (mValues != items) {
            mValues.clear();
            mValues.addAll(items);
        }
        notifyDataSetChanged();
    }

    @Override
    public TmxEventListRecyclerViewAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.presence_sdk_fragment_events, parent, false);
        return new TmxEventListRecyclerViewAdapter.ViewHolder(view);
    }

    /**
     * Each view's visibility and text are set on every branch because holders are recycled; a
     * branch that skipped one would show the previous event's values.
     */
    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final TmxEventListModel.EventInfo eventInfo = mValues.get(position);

        mPicasso.load(eventInfo.mEventImageLink)
                .error(R.drawable.presence_sdk_placeholder_event_image)
                .fit()
                .into(holder.mEventImageView);

        holder.mEventNameView.setText(eventInfo.mEventName);

        if (eventInfo.mTicketCount != 0) {
            holder.mEventTickets.setVisibility(View.VISIBLE);
            // The plural resource picks its wording from the count, and the count is also passed
            // as the format argument.
            holder.mEventTickets.setText(mContext.getResources().getQuantityString(R.plurals.presence_sdk_num_tickets, eventInfo.mTicketCount, eventInfo.mTicketCount));
        } else {
            holder.mEventTickets.setVisibility(View.GONE);
        }

        if (eventInfo.mTransferCount > 0) {

            holder.mSentTickets.setVisibility(View.VISIBLE);
            // With 3 sent and 3 claimed the claimed text shows 3. With 3 sent and 1 claimed the
            // combined text gets 3 and 1. With 2 sent and none claimed the sent text shows 2.
            if (eventInfo.mTransferCount == eventInfo.mTransferCompleteCount) {
                holder.mSentTickets.setText(String.format(mContext.getString(R.string.presence_sdk_tickets_claimed), eventInfo.mTransferCount));
            } else if (eventInfo.mTransferCompleteCount > 0) {
                holder.mSentTickets.setText(mContext.getString(R.string.presence_sdk_tickets_sent_and_claimed, eventInfo.mTransferCount, eventInfo.mTransferCompleteCount));
            } else {
                holder.mSentTickets.setText(String.format(mContext.getString(R.string.presence_sdk_tickets_sent), eventInfo.mTransferCount));
            }
        } else {
            holder.mSentTickets.setVisibility(View.GONE);
        }

        if (eventInfo.mResaleCount > 0) {
            holder.mSoldTickets.setVisibility(View.VISIBLE);

            // Follows the same pattern: all sold gives the sold text, some sold gives the
            // sold-and-listed text with total and sold counts, and none sold gives the listed
            // text.
            if (eventInfo.mResaleSoldCount == eventInfo.mResaleCount) {
                holder.mSoldTickets.setText(String.format(mContext.getString(R.string.presence_sdk_tickets_sold), eventInfo.mResaleCount));
            } else if (eventInfo.mResaleSoldCount > 0) {
                holder.mSoldTickets.setText(mContext.getString(R.string.presence_sdk_tickets_sold_and_listed, eventInfo.mResaleCount, eventInfo.mResaleSoldCount));
            } else {
                holder.mSoldTickets.setText(String.format(mContext.getString(R.string.presence_sdk_tickets_listed), eventInfo.mResaleCount));
            }
        } else {
            holder.mSoldTickets.setVisibility(View.GONE);
        }

        String formattedDate = DateUtil.getFormattedDate(eventInfo.mEventDate);
        // Both date and venue present gives the combined string. A missing date shows the venue
        // alone, and a missing venue shows the date alone.
        if (!TextUtils.isEmpty(formattedDate) && !TextUtils.isEmpty(eventInfo.mEventVenue)) {
            holder.mEventDateTimeView.setVisibility(View.VISIBLE);
            holder.mEventDateTimeView.setText(mContext.getString(R.string.presence_sdk_event_date_venue, formattedDate, eventInfo.mEventVenue));
        } else if (TextUtils.isEmpty(formattedDate)) {
            holder.mEventDateTimeView.setVisibility(View.VISIBLE);
            holder.mEventDateTimeView.setText(eventInfo.mEventVenue);
        } else if (TextUtils.isEmpty(eventInfo.mEventVenue)) {
            holder.mEventDateTimeView.setVisibility(View.VISIBLE);
            holder.mEventDateTimeView.setText(formattedDate);
        } else {
            holder.mEventDateTimeView.setVisibility(View.GONE);
        }

        holder.enablePastEventOverlay(eventInfo.mIsPastEvent);
        handleStatus(holder, eventInfo);
        // A disabled row does not run its click listener, so taps on past events do nothing even
        // though a listener is still attached.
        holder.mView.setEnabled(!eventInfo.mIsPastEvent);
        // A new listener is made on each bind and captures that bind's eventInfo, so the tap
        // reports the event currently shown in the row.
        holder.mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mListener) {
                    // Notify the listener that an item has been selected.
                    mListener.onListFragmentInteraction(eventInfo);
                }
            }
        });
    }

    /**
     * Gives the distinct order statuses in no set order. Orders with statuses CONFIRMED, CONFIRMED
     * give one entry; CONFIRMED and TICKET_NOTIFICATION give two.
     */
    private List<String> getOrderStatuses(List<TmxEventListResponseBody.HostOrder> hostOrders) {
        Set<String> hostOrdersSet = new HashSet<>();
        for (TmxEventListResponseBody.HostOrder hostOrder : hostOrders) {
            hostOrdersSet.add(hostOrder.mOrderStatus);
        }
        return new ArrayList<>(hostOrdersSet);
    }

    /**
     * Only the first matching label is shown, in this order: past event; then postponed, cancelled
     * or rescheduled (case ignored); then third-party resale orders. For orders, more than one
     * distinct status shows the multiple label, and a single CONFIRMED or TICKET_NOTIFICATION
     * status shows its own label. Anything else hides the label.
     */
    private void handleStatus(ViewHolder holder, TmxEventListModel.EventInfo eventInfo) {
        if (eventInfo.mIsPastEvent) {
            showStatusLabel(holder, R.string.presence_sdk_past_event, R.color.presence_sdk_past_event_background);
            return;
        }
        if (!TextUtils.isEmpty(eventInfo.eventStatus) && eventInfo.eventStatus.equalsIgnoreCase("POSTPONED")) {
            showStatusLabel(holder, R.string.presence_sdk_event_status_postponed, R.color.presence_sdk_tm_red);
            return;
        }
        if (!TextUtils.isEmpty(eventInfo.eventStatus) && eventInfo.eventStatus.equalsIgnoreCase("CANCELLED")) {
            showStatusLabel(holder, R.string.presence_sdk_event_status_canceled, R.color.presence_sdk_tm_red);
            return;
        }
        if (!TextUtils.isEmpty(eventInfo.eventStatus) && eventInfo.eventStatus.equalsIgnoreCase("RESCHEDULED")) {
            showStatusLabel(holder, R.string.presence_sdk_event_status_rescheduled, R.color.presence_sdk_event_status_rescheduled_color);
            return;
        }
        if (eventInfo.mThirdPartyResale && eventInfo.mHostOrders != null && !eventInfo.mHostOrders.isEmpty()) {
            List<String> orderStatuses = getOrderStatuses(eventInfo.mHostOrders);
            if (orderStatuses.size() > 1) {
                showStatusLabel(holder, R.string.presence_sdk_order_status_ticket_multiple, R.color.presence_sdk_order_status_background);
            } else if (!orderStatuses.isEmpty() && orderStatuses.get(0).equalsIgnoreCase("CONFIRMED")) {
                showStatusLabel(holder, R.string.presence_sdk_order_status_confirmed, R.color.presence_sdk_order_status_background);
            } else if (!orderStatuses.isEmpty() && orderStatuses.get(0).equalsIgnoreCase("TICKET_NOTIFICATION")) {
                showStatusLabel(holder, R.string.presence_sdk_order_delayed, R.color.presence_sdk_order_status_background);
            } else {
                holder.statusLabel.setVisibility(View.GONE);
            }
        } else {
            holder.statusLabel.setVisibility(View.GONE);
        }
    }

    /**
     * text and color are resource ids. The order-status background gets its own text color, and
     * every other background gets white text.
     */
    private void showStatusLabel(ViewHolder holder, int text, int color) {
        holder.statusLabel.setVisibility(View.VISIBLE);
        holder.statusLabel.setText(text);
        holder.statusLabel.setBackgroundColor(ContextCompat.getColor(mContext, color));
        final int textColor;
        if (color == R.color.presence_sdk_order_status_background) {
            textColor = R.color.presence_sdk_third_party_order_status_text_color;
        } else {
            textColor = android.R.color.white;
        }
        holder.statusLabel.setTextColor(ContextCompat.getColor(mContext, textColor));
    }

    @Override
    public int getItemCount() {
        // Returns 0 for a null or empty list.
        return mValues != null && mValues.size() > 0 ? mValues.size() : 0;
    }

    /**
     * Looks up the row's views once, applies the SDK typeface to its text views, and gives the
     * event container an accessibility click action. That action's label is read from the
     * adapter's context.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        final View mView;
        final AppCompatTextView mEventDateTimeView;
        final AppCompatTextView mEventNameView;
        final ImageView mEventImageView;
        final AppCompatTextView mEventTickets;
        final AppCompatTextView mSentTickets;
        final AppCompatTextView mSoldTickets;

        final View mPastEventOverlay;
        final TextView statusLabel;
        final LinearLayout mEventContainer;

        ViewHolder(View view) {
            super(view);
            mView = view;
            mEventDateTimeView = view.findViewById(R.id.presence_sdk_tv_event_date);
            mEventNameView = view.findViewById(R.id.presence_sdk_tv_event_title);
            mEventImageView = view.findViewById(R.id.presence_sdk_iv_event_image);
            mEventTickets = view.findViewById(R.id.presence_sdk_tv_ticket_count);
            mSentTickets = view.findViewById(R.id.presence_sdk_tv_sent);
            mSoldTickets = view.findViewById(R.id.presence_sdk_tv_sold);

            mPastEventOverlay = view.findViewById(R.id.presence_sdk_past_event_overlay_main);
            statusLabel = view.findViewById(R.id.presence_sdk_status_label);
            mEventContainer = view.findViewById(R.id.presence_sdk_event_layout);

            ArrayList<View> viewlist = new ArrayList<>();
            viewlist.add(mEventDateTimeView);
            viewlist.add(mEventNameView);
            viewlist.add(mEventTickets);
            viewlist.add(mSentTickets);
            viewlist.add(mSoldTickets);
            viewlist.add(statusLabel);
            TypeFaceUtil.setTypeFace(viewlist);

            ViewCompat.setAccessibilityDelegate(mEventContainer, new AccessibilityDelegateCompat() {
                @Override
                public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
                    super.onInitializeAccessibilityNodeInfo(host, info);
                    info.addAction(new AccessibilityNodeInfoCompat.AccessibilityActionCompat(AccessibilityNodeInfoCompat.ACTION_CLICK,
                            mContext.getString(R.string.presence_sdk_double_tap_tickets)));
                }
            });

        }

        void enablePastEventOverlay(boolean enable) {
            // The overlay is shown and enabled together, and both are hidden and disabled
            // together.
            mPastEventOverlay.setVisibility(enable ? View.VISIBLE : View.GONE);
            mPastEventOverlay.setEnabled(enable);
        }

        @Override
        public String toString() {
            return super.toString() + " '" + mEventNameView.getText() + "'";
        }
    }
}
