/*
 * Feeds a RecyclerView with event cards built from SearchResultsEventData and an optional loading
 * footer at the end of the list. One list, listData, holds both kinds of row. A null entry marks
 * the footer, and getItemViewType maps null to the footer type, so onCreateViewHolder and
 * onBindViewHolder pick the progress row for it. Callers fill the list with setEvents or addEvents
 * and add or remove the footer around paging loads. They can later call updateEventImages to
 * attach image URLs fetched separately and refresh the matching cards. The card width is measured
 * once from the first event row's parent and reused to choose image sizes.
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

import com.dranotix.android.shared.SharedToolkit;
import com.dranotix.android.shared.util.DateFormatter;
import com.dranotix.common.TmUtil;
import com.dranotix.mobile.android.library.R;
import com.dranotix.mobile.android.library.ui.recylerViewHolders.RecyclerviewLoadingViewHolder;
import com.dranotix.mobile.android.library.ui.recylerViewHolders.RedesignEventListViewHolder;
import com.dranotix.mobile.android.library.util.DiscoveryImageUtilsForVoltron;
import com.dranotix.mobile.android.library.util.LegacyToVoltronUtils;
import com.dranotix.voltron.datamodel.DiscoveryMultiEventImagesData;
import com.dranotix.voltron.datamodel.SearchResultsEventData;
import com.dranotix.voltron.datamodel.common.DiscoveryMultiImageData;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class RedesignUpcomingEventsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int VIEW_TYPE_EVENT = 0;
    private static final int VIEW_TYPE_FOOTER = 1;
    /**
     * Event rows in display order; a trailing null stands for the footer appended by addFooter.
     */
    private List<SearchResultsEventData> listData = new ArrayList<>();
    private SearchEventAdapterClickListener clickListener;
    private Resources res;
    /**
     * Pixel paddings read once from dimension resources; the left and right values are also
     * subtracted when measuring cardWidth.
     */
    private int cardPaddingLeftPx, cardPaddingTopPx, cardPaddingRightPx, cardPaddingBottomPx;
    /**
     * Zero until the first event holder is created, then fixed at parent width minus left and
     * right padding, e.g. a 1080 px parent with 48 px on each side gives 984. It is the target
     * width when choosing an image URL.
     */
    private int cardWidth;
    /**
     * Records whether the last list entry is the footer null, so removeFooter only drops an entry
     * that addFooter put there.
     */
    private boolean footerPresent;

    public RedesignUpcomingEventsAdapter(Context ctx) {
        res = ctx.getResources();

        cardPaddingLeftPx = res.getDimensionPixelSize(R.dimen.card_redesign_padding_left);
        cardPaddingTopPx = res.getDimensionPixelSize(R.dimen.card_redesign_padding_top);
        cardPaddingRightPx = res.getDimensionPixelSize(R.dimen.card_redesign_padding_right);
        cardPaddingBottomPx = res.getDimensionPixelSize(R.dimen.card_redesign_padding_bottom);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case VIEW_TYPE_EVENT:
                // Measured lazily because the parent has a width only after layout; every later
                // row reuses the first value.
                if (cardWidth == 0) {
                    cardWidth = parent.getMeasuredWidth() - cardPaddingLeftPx - cardPaddingRightPx;
                }
                View redesignEventView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.recycler_listitem_event_redesign, parent, false);
                return new RedesignEventListViewHolder(redesignEventView);

            case VIEW_TYPE_FOOTER:
                View view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.recyclerview_footer, parent, false);
                return new RecyclerviewLoadingViewHolder(view);
        }
        // Any view type other than the two constants yields no holder.
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof RedesignEventListViewHolder) {
            RedesignEventListViewHolder eventListViewHolder = (RedesignEventListViewHolder) holder;
            // Guards the get below when no data has been set.
            if (!TmUtil.isEmpty(listData)) {
                final SearchResultsEventData event = listData.get(position);
                // Only the first card gets top padding, so the gap above the list is not repeated
                // between cards.
                addCardPadding(eventListViewHolder.itemView, position);

                //Loads Event Title
                String eventTitle = event.name();
                eventListViewHolder.eventName.setText(eventTitle == null ? "" : eventTitle);

                // Loads Event Location
                if (event.venue() != null && event.venue().name() != null) {
                    eventListViewHolder.venueName.setText(event.venue().name());
                } else {
                    eventListViewHolder.venueName.setText("");
                }

                // Loads time
                if (event.startDate() != null) {
                    // The venue timezone is passed when a venue exists; without one the formatter
                    // receives null for it.
                    String time = DateFormatter
                            .getFormattedDate(event.startDate(), event.endDate(),
                                    event.venue() != null ? event.venue().timezone() : null, event.dateFormat());

                    eventListViewHolder.time.setVisibility(View.VISIBLE);
                    eventListViewHolder.time.setText(time);

                } else {
                    // INVISIBLE rather than GONE keeps the row the same height as cards that show
                    // a time.
                    if (eventListViewHolder.time != null) {
                        eventListViewHolder.time.setVisibility(View.INVISIBLE);
                    }
                }

                // Loads image
                if (!TmUtil.isEmpty(event.images()) && SharedToolkit.isConnected()) {
                    String urlBitmapImage = DiscoveryImageUtilsForVoltron
                            .getDiscoveryImageLogic(event.images(), cardWidth);

                    eventListViewHolder.eventImage.loadImage(event, urlBitmapImage);

                } else {
                    eventListViewHolder.eventImage.setImageDrawable(
                            ResourcesCompat.getDrawable(res
                                    , R.drawable.redesign_card_image_placeholder, null));
                }

                if (clickListener != null) {
                    // The listener is captured at bind time, so a listener set later only reaches
                    // rows bound after that.
                    eventListViewHolder.cardView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            clickListener.onClick(event);
                        }
                    });
                }
            }

        } else if (holder instanceof RecyclerviewLoadingViewHolder) {
            RecyclerviewLoadingViewHolder loadingViewHolder = (RecyclerviewLoadingViewHolder) holder;
            // Footer rows only need their spinner switched to indeterminate.
            loadingViewHolder.progressBar.setIndeterminate(true);
        }
    }

    @Override
    public int getItemCount() {
        return !TmUtil.isEmpty(listData) ? listData.size() : 0;
    }

    public void setEvents(List<SearchResultsEventData> events) {
        listData.clear();
        listData.addAll(events);
        notifyDataSetChanged();
    }

    /**
     * Appends a page of events. The insert range starts at the old size, e.g. 20 existing plus 10
     * new notifies positions 20 to 29. When the list is empty it falls back to setEvents for a
     * full refresh, and an empty page is then ignored.
     */
    public void addEvents(List<SearchResultsEventData> events) {
        if (!TmUtil.isEmpty(listData)) {
            listData.addAll(events);
            notifyItemRangeInserted(listData.size() - events.size(), events.size());

        } else {
            if (!TmUtil.isEmpty(events)) {
                setEvents(events);
            }
        }
    }

    /**
     * Appends the null sentinel; getItemViewType then reports the footer type for that last
     * position.
     */
    public void addFooter() {
        listData.add(null);
        notifyItemInserted(listData.size() - 1);
        footerPresent = true;
    }

    /**
     * Removes the last entry only when the flag is set. After removal the size equals the footer's
     * old index, which is the position passed to notifyItemRemoved.
     */
    public void removeFooter() {
        if (footerPresent) {
            listData.remove(listData.size() - 1);
            notifyItemRemoved(listData.size());
            footerPresent = false;
        }
    }

    public SearchResultsEventData getEvent(int position) {
        // Returns null for an empty list and for the footer position.
        return !TmUtil.isEmpty(listData) ? listData.get(position) : null;
    }

    /**
     * Clear data from the adapter
     */
    public void clear() {
        // When the list is already empty nothing happens, not even a notification. Otherwise every
        // entry including a footer is removed and the footer flag reset.
        if (!TmUtil.isEmpty(listData)) {
            // remove footer if exists
            if (listData.get(listData.size() - 1) == null) {
                listData.remove(listData.size() - 1);
            }
            //clear original data
            listData.clear();
            footerPresent = false;
            notifyDataSetChanged();
        }
    }

    private void addCardPadding(View view, int position) {
        int paddingTop = position == 0 ? cardPaddingTopPx : 0;
        view.setPadding(cardPaddingLeftPx, paddingTop, cardPaddingRightPx, cardPaddingBottomPx);
    }

    /**
     * Receives the event behind a tapped card; it must be set through setClickListener before rows
     * are bound.
     */
    public interface SearchEventAdapterClickListener {
        void onClick(SearchResultsEventData searchResultsEventData);
    }

    public void setClickListener(SearchEventAdapterClickListener listener) {
        this.clickListener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        // Null entries are the footer; every other entry is an event card.
        return listData.get(position) != null ? VIEW_TYPE_EVENT : VIEW_TYPE_FOOTER;
    }

    /**
     * Merges a batch of image data into events already in the list. Each entry's legacy data is
     * turned into an id and matched against event ids. On a match with images, the URL chosen for
     * cardWidth is mapped and appended to that event's image list. Every id in tapIds that matches
     * an event then has its card rebound as well.
     */
    public void updateEventImages(DiscoveryMultiEventImagesData images, HashSet<String> tapIds) {
        List<DiscoveryMultiImageData> updated = images.multiEventImageDetails().multiEventImagesList();
        int count = updated.size();

        for (int i = 0; i < count; ++i) {
            DiscoveryMultiImageData item = updated.get(i);
            String id = DiscoveryImageUtilsForVoltron.getLegacyId(item.legacyData());
            Pair<Integer, SearchResultsEventData> values = getEventAndPositionByTapId(id);
            if (values != null) {
                SearchResultsEventData eventData = values.second;
                if (item.images() != null) {
                    String imageUrl = DiscoveryImageUtilsForVoltron
                            .getDiscoveryImageLogic(item.images(), cardWidth);
                    eventData.images().addAll(LegacyToVoltronUtils.mapToDiscoveryImage(imageUrl));
                }
                // The matched row is rebound even when the entry carried no images.
                notifyItemChanged(values.first);
            }
        }
        for (String tapUri : tapIds) {
            Pair<Integer, SearchResultsEventData> value = getEventAndPositionByTapId(tapUri);
            if (value == null) {
                continue;
            }
            SearchResultsEventData eventData = value.second;
            notifyItemChanged(value.first);
        }
    }

    /**
     * Linear scan returning the first event whose id equals the given id, paired with its
     * position. The footer null and events without an id are skipped, and null is returned when
     * nothing matches.
     */
    private Pair<Integer, SearchResultsEventData> getEventAndPositionByTapId(String id) {
        int len = listData.size();
        for (int i = 0; i < len; ++i) {
            SearchResultsEventData item = getEvent(i);
            if (item != null && item.id() != null && item.id().equals(id)) {
                return new Pair<>(i, item);
            }
        }
        return null;
    }
}
