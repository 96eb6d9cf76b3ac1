/*
 * Shows a paged list of events as cards, with an optional loading footer at the end. The footer is
 * a null entry in listData: getItemViewType turns it into the footer view type, and
 * getEventAndPositionByTapId skips it. addFooter, removeFooter and clear keep footerPresent in
 * step with that entry. Images load in two stages: cards first use each event's own image URL,
 * then updateEventImages swaps in URLs chosen for the card width and flags each event so binding
 * hands the whole event to the image view.
 */
package com.dranotix.mobile.android.library.ui.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.res.ResourcesCompat;
import androidx.core.util.Pair;
import androidx.recyclerview.widget.RecyclerView;

import com.obrenor.app.model.AbstractEntity;
import com.obrenor.app.model.Event;
import com.dranotix.android.shared.SharedToolkit;
import com.dranotix.android.shared.util.DateFormatter;
import com.dranotix.common.TmUtil;
import com.dranotix.mobile.android.library.R;
import com.dranotix.mobile.android.library.ui.recylerViewHolders.RecyclerviewLoadingViewHolder;
import com.dranotix.mobile.android.library.ui.recylerViewHolders.RedesignEventListViewHolder;
import com.dranotix.mobile.android.library.util.DiscoveryImageUtilsForVoltron;
import com.dranotix.voltron.datamodel.DiscoveryMultiEventImagesData;
import com.dranotix.voltron.datamodel.common.DiscoveryMultiImageData;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public class RedesignEventsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int VIEW_TYPE_EVENT = 0;
    private static final int VIEW_TYPE_FOOTER = 1;
    private Resources res;
    private List<AbstractEntity> listData = new ArrayList<>();
    private EventAdapterClickListener clickListener;
    private boolean footerPresent;
    private int cardPaddingLeftPx;
    private int cardPaddingTopPx;
    private int cardPaddingRightPx;
    private int cardPaddingBottomPx;
    /**
     * Stays zero until the first event holder is created. updateEventImages passes this value when
     * it picks image URLs.
     */
    private int cardWidth;

    public RedesignEventsAdapter(Context context) {
        this.res = context.getResources();
        cardPaddingLeftPx = res.getDimensionPixelSize(R.dimen.card_redesign_padding_left);
        cardPaddingTopPx = res.getDimensionPixelSize(R.dimen.card_redesign_padding_top);
        cardPaddingRightPx = res.getDimensionPixelSize(R.dimen.card_redesign_padding_right);
        cardPaddingBottomPx = res.getDimensionPixelSize(R.dimen.card_redesign_padding_bottom);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Footer holders use the loading layout. getItemViewType only ever returns these two
        // types.
        switch (viewType) {

            case VIEW_TYPE_EVENT: {
                if (cardWidth == 0)
                    cardWidth = parent.getMeasuredWidth() - cardPaddingLeftPx - cardPaddingRightPx;
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_listitem_event_redesign, parent, false);
                return new RedesignEventListViewHolder(view);
            }
            case VIEW_TYPE_FOOTER: {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recyclerview_footer, parent, false);
                return new RecyclerviewLoadingViewHolder(view);
            }
        }
        return null;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof RedesignEventListViewHolder) {
            RedesignEventListViewHolder viewHolder = (RedesignEventListViewHolder) holder;
            if (!TmUtil.isEmpty(listData)) {
                // Only non-null entries get the event view type, so this position holds an Event.
                final Event event = (Event) listData.get(position);
                addCardPadding(holder.itemView, position);

                // Set title for event
                String eventTitle = event.getShortTitle();
                viewHolder.eventName.setText(eventTitle == null ? "" : eventTitle);

                // Set venue name
                if (event.getVenue() != null && event.getVenue().getVenueName() != null)
                    viewHolder.venueName.setText(event.getVenue().getVenueName());
                else
                    viewHolder.venueName.setText("");

                // Set date time
                if (event.getStartDate() != null) {
                    String dateTimeText = DateFormatter.getFormattedDate(event);
                    viewHolder.time.setVisibility(View.VISIBLE);
                    viewHolder.time.setText(dateTimeText);
                } else {
                    if (viewHolder.time != null) {
                        viewHolder.time.setVisibility(View.INVISIBLE);
                    }
                }

                // Set image for event
                if (event.didFetchHiResImage() && SharedToolkit.isConnected()) {
                    // Once updateEventImages has flagged the event, the event itself goes to the
                    // view. Otherwise the plain image URL is used when it is non-empty. Without a
                    // connection, the placeholder is shown in either case.
                    viewHolder.eventImage.loadImage(event);
                } else if (!event.getImageURL().isEmpty() && SharedToolkit.isConnected()) {
                    viewHolder.eventImage.loadImage(event.getImageURL());
                } else {
                    viewHolder.eventImage.setImageDrawable(ResourcesCompat.getDrawable(res, R.drawable.redesign_card_image_placeholder, null));
                }

                // A listener is attached only if one was set before binding.
                if (clickListener != null) {
                    // Set Click listener for the card
                    viewHolder.cardView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            clickListener.onClick(event);
                        }
                    });
                }
            }
        } else if (holder instanceof RecyclerviewLoadingViewHolder) {
            RecyclerviewLoadingViewHolder viewHolder = (RecyclerviewLoadingViewHolder) holder;
            viewHolder.progressBar.setIndeterminate(true);
        }
    }

    @Override
    public int getItemCount() {
        // Counts the footer's null entry as an item.
        return !TmUtil.isEmpty(listData) ? listData.size() : 0;
    }

    public void setEvents(List<Event> events) {
        listData.clear();
        listData.addAll(events);
        notifyDataSetChanged();
    }

    /**
     * Appends events and announces only the new range. With 10 existing entries and 5 new ones,
     * the size becomes 15 and positions 10 to 14 are reported as inserted. An empty adapter falls
     * back to setEvents, and an empty batch on an empty adapter does nothing.
     */
    public void addEvents(List<Event> events) {
        if (!TmUtil.isEmpty(listData)) {
            listData.addAll(events);
            notifyItemRangeInserted(listData.size() - events.size(), events.size());
        } else if (!TmUtil.isEmpty(events)) {
            setEvents(events);
        }
    }

    /**
     * The footer is a null entry added at the end. The flag lets removeFooter know that the last
     * entry is the footer.
     */
    public void addFooter() {
        listData.add(null);
        notifyItemInserted(listData.size() - 1);
        footerPresent = true;
    }

    public void removeFooter() {
        if (footerPresent) {
            // After the removal, the size equals the removed index. For example, 11 entries with
            // the footer at 10 leave a size of 10, which is the position reported.
            listData.remove(listData.size() - 1);
            notifyItemRemoved(listData.size());
            footerPresent = false;
        }
    }

    public Event getEvent(int position) {
        // Returns null for the footer position as well as for an empty list.
        return !TmUtil.isEmpty(listData) ? (Event) listData.get(position) : null;
    }

    /**
     * Matches each image record to a loaded event by legacy id. When images exist it sets the URL
     * chosen for cardWidth, then flags the event and refreshes only that card. Records with no
     * matching event are skipped. Each failed id then clears its event's flag, so the card goes
     * back to its plain image URL.
     */
    public void updateEventImages(DiscoveryMultiEventImagesData discoveryMultiEventImagesData, HashSet<String> failedEventIds) {
        List<DiscoveryMultiImageData> multiData = discoveryMultiEventImagesData.multiEventImageDetails().multiEventImagesList();
        for (int i = 0, size = multiData.size(); i < size; i++) {
            DiscoveryMultiImageData eventData = multiData.get(i);
            Pair<Integer, Event> data = getEventAndPositionByTapId(DiscoveryImageUtilsForVoltron.getLegacyId(eventData.legacyData()));
            if (data == null)
                continue;
            Event event = data.second;
            if (eventData.images() != null)
                event.setImageURL(DiscoveryImageUtilsForVoltron.getDiscoveryImageLogic(eventData.images(), cardWidth));
            event.setDidFetchHiResImage(true);
            notifyItemChanged(data.first);
        }

        //handling failed events
        Iterator<String> failedIds = failedEventIds.iterator();
        while (failedIds.hasNext()) {
            Pair<Integer, Event> data = getEventAndPositionByTapId(failedIds.next());
            if (data == null)
                continue;
            data.second.setDidFetchHiResImage(false);
            notifyItemChanged(data.first);
        }
    }

    /**
     * Scans linearly, skipping the footer, and returns the position and event of the first match
     * for this tap id, or null if none matches.
     */
    private Pair<Integer, Event> getEventAndPositionByTapId(String tapId) {
        for (int i = 0, size = listData.size(); i < size; i++) {
            Event event = getEvent(i);
            if (event != null && event.getTapId() != null && event.getTapId().equals(tapId))
                return new Pair<>(i, event);
        }
        return null;
    }

    public void clear() {
        if (!TmUtil.isEmpty(listData)) {
            // Drops the footer entry before clearing. Resetting footerPresent stops a later
            // removeFooter from removing a real entry.
            if (listData.get(listData.size() - 1) == null) {
                listData.remove(listData.size() - 1);
            }
            listData.clear();
            footerPresent = false;
            notifyDataSetChanged();
        }
    }

    private void addCardPadding(View itemView, int position) {

        int top = position == 0 ? cardPaddingTopPx : 0;
        itemView.setPadding(cardPaddingLeftPx, top, cardPaddingRightPx, cardPaddingBottomPx);
    }

    public void setClickListener(EventAdapterClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry marks the footer.
        return listData.get(position) != null ? VIEW_TYPE_EVENT : VIEW_TYPE_FOOTER;
    }

    /**
     * Receives the Event behind a tapped card.
     */
    public interface EventAdapterClickListener {
        void onClick(Event event);
    }
}
