/*
 * Feeds a RecyclerView with event search results in one of two modes. In the default mode, rows
 * come from a list of search result events, with titled section headers placed between them at
 * rows computed by setSections. Distances for those rows are looked up by event id in a map filled
 * through setEventDistanceMap or addEventDistanceMap. In the other mode, switched on by
 * isUrsaEventListAdapter(true), rows come from a list of discovery events whose row 0 is a header.
 * getItemViewType picks the row types for the current mode, onCreateViewHolder inflates an event
 * row or a section layout for them, and onBindViewHolder fills each row and sends taps to the
 * click listener.
 */
package com.dranotix.mobile.android.library.ui.adapter;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.dranotix.android.shared.imagecache.ImageDimension;
import com.dranotix.android.shared.util.DateFormatter;
import com.dranotix.common.TmUtil;
import com.dranotix.mobile.android.library.R;
import com.dranotix.mobile.android.library.ui.recylerViewHolders.EventListViewHolder;
import com.dranotix.mobile.android.library.ui.recylerViewHolders.SectionViewHolder;
import com.dranotix.mobile.android.library.util.DiscoveryImageUtilsForVoltron;
import com.dranotix.voltron.datamodel.DiscoveryVenueDetailsData;
import com.dranotix.voltron.datamodel.SearchResultsEventData;
import com.dranotix.voltron.datamodel.event.DiscoveryEventDetailsData;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import timber.log.Timber;

/**
 * Holds two separate data sets and a mode flag. getItemViewType, getItemCount and onBindViewHolder
 * all read the flag to decide which data set applies.
 */
public class EventSearchResultsRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type ids returned by getItemViewType. Section and header types share the section
     * layout, and both event types share the event row layout.
     */
    private static final int SECTION_TYPE = 0;
    private static final int EVENT_LIST_TYPE = 1;
    private static final int LOADING_TYPE = 2;
    private static final int URSA_EVENT_LIST_TYPE = 3;
    private static final int URSA_ARSTIST_HEADER_TYPE = 4;
    private final Context mContext;
    private int mSectionResourceId;
    private int mTextResourceId;
    /**
     * Kept by reference, not copied. addEvents appends to it and clear empties it, so the list the
     * caller passed to setEvents changes as well.
     */
    private List<SearchResultsEventData> listData;
    private Map<String, String> eventIDPathMap;
    private EventAdapterClickListener clickListener;
    /**
     * Keyed by adapter row, so a non-null lookup marks a header row. SparseArray keeps its keys in
     * ascending order, and the position conversion below relies on that order.
     */
    private SparseArray<Section> sections = new SparseArray<>();
    private List<DiscoveryEventDetailsData> discoveryEventDetailsDataList;

    //variables to inject distance data in adapter
    private double mDisplayUnitDivisor = 1d;
    private String mDistanceUnitLabel;

    /**
     * False selects the sectioned search results. True selects the discovery list, whose row 0 is
     * a header.
     */
    private boolean isUrsaEventListAdapter = false;


    /**
     * When true, the header at adapter row 1 gets the centered no-events style instead of the
     * default header style.
     */
    private boolean noEventsNearUser = false;

    /**
     * Raw distances keyed by event id; prepareEvent divides each one by mDisplayUnitDivisor before
     * showing it. Entries are only added or overwritten here, never removed, and clear leaves them
     * in place.
     */
    private Map<String, Double> referenceDistanceMap;
    public EventSearchResultsRecyclerViewAdapter(Context mContext, int sectionResourceId, int textResourceId) {
        mSectionResourceId = sectionResourceId;
        mTextResourceId = textResourceId;
        this.mContext = mContext;

        // With a null context the divisor stays 1 and no unit label is loaded.
        if (mContext != null) {
            // Reads the resource fraction with base and parent base of 100. Each raw distance is
            // divided by this value to get display units.
            mDisplayUnitDivisor = mContext.getResources()
                    .getFraction(R.fraction.tm_meters_per_distance_unit, 100, 100);

            mDistanceUnitLabel = mContext.getString(R.string.tm_search_result_distance_unit);
        }

        referenceDistanceMap = new HashMap<>();
    }

    /**
     * Replaces the whole list and refreshes every row. Sections are left as they are.
     */
    public void setEvents(List<SearchResultsEventData> data) {
        listData = data;
        notifyDataSetChanged();
    }

    /**
     * Does the same as setEvents, and also sets whether the header at row 1 uses the no-events
     * style.
     */
    public void setEvents(List<SearchResultsEventData> data, boolean noEventsNearUser) {
        listData = data;
        this.noEventsNearUser = noEventsNearUser;
        notifyDataSetChanged();
    }

    /**
     * A null or empty input gives an empty list, so getItemCount is 0 in the discovery mode.
     * Example: events A and B become A, A, B, which makes three rows.
     */
    public void setUrsaEvents(List<DiscoveryEventDetailsData> events) {
        discoveryEventDetailsDataList = new ArrayList<>();
        // the first event is added twice: position 0 is shown as the header row
        if (!TmUtil.isEmpty(events)) {
            discoveryEventDetailsDataList.add(events.get(0));
            discoveryEventDetailsDataList.addAll(events);
        }
        notifyDataSetChanged();
    }

    /**
     * called before events so the adapter has the distance info
     * @param distanceData data to set in adapter
     */
    public void setEventDistanceMap(Map<String, Double> distanceData) {
        // putAll overwrites any stored distance for the same id, unlike addEventDistanceMap. It
        // does not notify, so rows that are already bound keep their old text until they are bound
        // again.
        referenceDistanceMap.putAll(distanceData);
    }

    public void isUrsaEventListAdapter(boolean isUrsaEventListAdapter) {
        this.isUrsaEventListAdapter = isUrsaEventListAdapter;
    }

    /**
     * add injected distance data to adapter
     * @param eventDistanceData data to inject
     */
    public void addEventDistanceMap(Map<String, Double> eventDistanceData) {
        // New ids are added, and ids already present keep their stored distance. Only this branch
        // refreshes the list.
        if (!TmUtil.isEmpty(eventDistanceData)) {
            for (Map.Entry<String, Double> entry : eventDistanceData.entrySet()) {
                if (!referenceDistanceMap.containsKey(entry.getKey()))
                    referenceDistanceMap.put(entry.getKey(), entry.getValue());
            }
            notifyDataSetChanged();
        }else if(!TmUtil.isEmpty(referenceDistanceMap)){
            setEventDistanceMap(referenceDistanceMap);
        }
    }

    public void addEvents(List<SearchResultsEventData> moreData) {

        // Add events
        if (!TmUtil.isEmpty(listData) && !TmUtil.isEmpty(moreData)) {
            // Example: with 10 events and 2 headers, adding 5 events grows listData to 15 and
            // announces rows 12 to 16 as inserted. This assumes every header sits before the old
            // end of the list.
            int sizeBeforeRemove = listData.size();

            listData.addAll(moreData);
            notifyItemRangeInserted(sizeBeforeRemove + sections.size(), moreData.size());
        } else if (!TmUtil.isEmpty(moreData)) {
            // With no current events, the new batch replaces the list through setEvents and a full
            // refresh. An empty or null batch changes nothing.
            setEvents(moreData);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any view type other than the four handled below leaves holder null.
        RecyclerView.ViewHolder holder = null;
        View view;
        switch (viewType) {
            case EVENT_LIST_TYPE:
            case URSA_EVENT_LIST_TYPE:
                view = LayoutInflater.from(mContext).inflate(R.layout.recycler_listitem_event, parent, false);
                holder = new EventListViewHolder(view);
                break;
            case SECTION_TYPE:
            case URSA_ARSTIST_HEADER_TYPE:
                view = LayoutInflater.from(mContext).inflate(mSectionResourceId, parent, false);
                holder = new SectionViewHolder(view, mTextResourceId);
                break;
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        switch (holder.getItemViewType()) {
            case EVENT_LIST_TYPE:
                // skip positions that map past the end of the event list
                if (sectionedPositionToPosition(position) < listData.size()) {
                    prepareEvent((EventListViewHolder) holder, sectionedPositionToPosition(position));
                }
                break;
            case URSA_EVENT_LIST_TYPE:
                prepareUrsaEvent((EventListViewHolder) holder, position);
                break;
            case SECTION_TYPE:
                // Only the header at adapter row 1 is styled as the no-events notice. Every other
                // header uses the default style.
                if (position == 1 && noEventsNearUser) {
                    prepareEmptyEventNearYouSection(holder, position);
                    return;
                }
                prepareDefaultSectionHeader(holder, position);
                break;
            case URSA_ARSTIST_HEADER_TYPE:
                // In the discovery mode, the row 0 header uses the default header binding, which
                // styles it only if a Section is stored at row 0.
                prepareDefaultSectionHeader(holder, position);
                break;
        }

    }

    /**
     * Binds one discovery event and uses only its first venue and first image. The adapter
     * position is used directly, with no section mapping, because this mode has no sections
     * between rows.
     */
    private void prepareUrsaEvent(EventListViewHolder holder, int position) {
        final DiscoveryEventDetailsData event = discoveryEventDetailsDataList.get(position);
        String eventTitle = event.name();
        holder.eventName.setText(eventTitle == null ? "" : eventTitle);

        final DiscoveryVenueDetailsData venue = event.venueDataList() != null ? event.venueDataList().get(0) : null;
        if (venue != null && venue.name() != null) {
            holder.venueName.setText(venue.name());
        } else {
            holder.venueName.setText("");
        }
        if(venue != null){
            // Builds "City,ST" when both parts exist, or otherwise whichever part exists; with
            // neither, the location line is hidden. When the event has no venue, the location view
            // is not changed.
            String cityState = venue.cityName() != null && venue.stateCode() != null
                    ? venue.cityName() + "," + venue.stateCode()
                    : (venue.cityName() != null ? venue.cityName() : (venue.stateCode() != null ? venue.stateCode() : ""));
            if (cityState.equals("")) {
                holder.eventLocation.setVisibility(View.GONE);
            } else {
                holder.eventLocation.setText(cityState);
                holder.eventLocation.setVisibility(View.VISIBLE);
            }

        }
        holder.time.setText(DateFormatter.getFormattedDateForDiscoveryEvent(event));
        holder.eventImage.loadImage(event.images().get(0).url());
        holder.eventImage.setSize(ImageDimension.EVENT_LIST);

        // The handler is replaced on every bind, so a recycled row always reports the event it
        // currently shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickListener.onClickUrsaEvent(event);
            }
        });
    }

    /**
     * Method to prepare the UI when there are no events near you.
     * This may happen if there are no events for the keyword duting period selected
     */
    private void prepareEmptyEventNearYouSection(RecyclerView.ViewHolder holder, int position) {

        final SectionViewHolder sectionViewHolder = (SectionViewHolder) holder;
        sectionViewHolder.title.setText(sections.get(position).title);
        sectionViewHolder.title.setGravity(Gravity.CENTER);
        sectionViewHolder.title.setBackgroundResource(R.drawable.no_events_near_user_header);

        // Elevation 8 on API 21 and later raises the notice. The default header sets it back to 0,
        // because both styles share SECTION_TYPE holders.
        if (Build.VERSION.SDK_INT >= 21) {
            sectionViewHolder.title.setElevation(8);
        }
    }

    /**
     * Method to prepare the UI of a regular section header.
     */
    private void prepareDefaultSectionHeader(RecyclerView.ViewHolder holder, int position) {

        // Nothing is restyled unless a titled Section is stored at this row, for example the
        // discovery header at row 0 when no sections were set.
        if (sections != null && sections.get(position) != null && sections.get(position).title != null) {

            final SectionViewHolder sectionViewHolder = (SectionViewHolder) holder;
            sectionViewHolder.title.setText(sections.get(position).title);
            sectionViewHolder.title.setGravity(Gravity.CENTER_VERTICAL);

            if (mContext != null) {
                sectionViewHolder.title.setBackgroundColor(mContext.getResources().getColor(R.color.tm_rebrand_background_grey));
            }

            // Undoes the elevation and centering that prepareEmptyEventNearYouSection may have
            // left on this recycled holder.
            if (Build.VERSION.SDK_INT >= 21) {
                sectionViewHolder.title.setElevation(0);
            }
        }
    }

    /**
     * position is an index into listData, not an adapter row. onBindViewHolder converts the row
     * with sectionedPositionToPosition before calling this method.
     */
    public void prepareEvent(EventListViewHolder holder, int position) {

        final SearchResultsEventData event = listData.get(position);
        String eventTitle = event.name();
        holder.eventName.setText(eventTitle == null ? "" : eventTitle);

        if (event.venue() != null) {
            String cityState = event.venue().address().venueCityState();
            // An empty city/state string hides the location line. When the venue is null, the
            // location view is not changed.
            if (cityState.equals("")) {
                holder.eventLocation.setVisibility(View.GONE);
            } else {
                holder.eventLocation.setText(cityState);
                holder.eventLocation.setVisibility(View.VISIBLE);
            }
        }

        if (event.venue() != null && event.venue().name() != null) {
            holder.venueName.setText(event.venue().name());
        } else {
            holder.venueName.setText("");
        }

        String formattedDate = DateFormatter.getFormattedDate(event.startDate(), event.endDate(), event.venue() != null ? event.venue().timezone() : null, event.dateFormat());

        // INVISIBLE, not GONE, keeps the space the time line takes in the layout.
        if (!TextUtils.isEmpty(formattedDate)) {
            holder.time.setVisibility(View.VISIBLE);
            holder.time.setText(formattedDate);
        }else if (holder.time != null) {
            holder.time.setVisibility(View.INVISIBLE);
        }

        StringBuilder builder = new StringBuilder();
        // Rows with no distance entry for their id get empty distance text.
        if (!TmUtil.isEmpty(referenceDistanceMap) && referenceDistanceMap.get(event.id()) != null) {
            double distanceMetric = referenceDistanceMap.get(event.id()) / mDisplayUnitDivisor;
            // Example: a display distance of 12.7 is cut to "12", 3.46 is formatted as "3.5", and
            // 0 or less leaves the text empty while the view stays visible.
            if (distanceMetric > 0) {
                if (distanceMetric > 9) {
                    builder.append((int) distanceMetric);
                } else {
                    DecimalFormat df = new DecimalFormat("0.0");
                    builder.append(df.format(distanceMetric));
                }
                builder.append(" ");
                builder.append(mDistanceUnitLabel);
            }

            holder.distance.setVisibility(View.VISIBLE);
            holder.distance.setText(builder.toString());
        } else {
            holder.distance.setText("");
        }

        // The image is chosen from the event's images using the view's current width, which is 0
        // before the view has been laid out.
        holder.eventImage.loadImage(event, DiscoveryImageUtilsForVoltron.getDiscoveryImageLogic(event.images(), holder.eventImage.getWidth()));
        holder.eventImage.setSize(ImageDimension.EVENT_LIST);

        Timber.i("============EventSecitonRecyclerViewAdapter: Event Details=============");
        Timber.i("eventTitle " + event.name());
        Timber.i("eventTapId " + event.id());
        Timber.i("eventImageUrl " + event.images());

        // The listener is read at bind time, so it has to be set before rows bind for them to
        // respond to taps.
        if (clickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickListener.onClick(event);
                }
            });
        }

    }

    @Override
    public int getItemViewType(int position) {
        if(isUrsaEventListAdapter) {
            if (position == 0) {
                return URSA_ARSTIST_HEADER_TYPE;
            }
            return URSA_EVENT_LIST_TYPE;
        }else {
            if (isSectionHeaderPosition(position)) {
                return SECTION_TYPE;
            }
            return EVENT_LIST_TYPE;
        }
    }

    /**
     * Sorts the caller's array in place by firstPosition, then moves each Section down by the
     * number of headers before it. Example: sections at firstPosition 0 and 3 get rows 0 and 4, so
     * events 0 to 2 sit at rows 1 to 3 and event 3 sits at row 5.
     */
    public void setSections(Section[] sections) {
        this.sections.clear();

        // Sections with equal firstPosition are all kept and get consecutive rows, with no event
        // between them.
        Arrays.sort(sections, new Comparator<Section>() {
            @Override
            public int compare(Section o, Section o1) {
                return (o.firstPosition == o1.firstPosition) ? 0 : ((o.firstPosition < o1.firstPosition) ? -1 : 1);
            }
        });

        int offset = 0; // offset positions for the headers we're adding
        for (Section section : sections) {
            section.sectionedPosition = section.firstPosition + offset;
            this.sections.append(section.sectionedPosition, section);
            ++offset;
        }

        notifyDataSetChanged();
    }

    /**
     * Subtracts the number of headers at or before the given row. Example with headers at rows 0
     * and 4: row 5 passes both and maps to event 3, row 2 passes one and maps to event 1, and a
     * header row returns -1.
     */
    public int sectionedPositionToPosition(int sectionedPosition) {
        if (isSectionHeaderPosition(sectionedPosition)) {
            return -1;
        }

        int offset = 0;
        // The early break is valid only because the sections are visited in ascending row order.
        for (int i = 0; i < sections.size(); i++) {
            if (sections.valueAt(i).sectionedPosition > sectionedPosition) {
                break;
            }
            --offset;
        }
        return sectionedPosition + offset;
    }

    public boolean isSectionHeaderPosition(int position) {
        return sections.get(position) != null;
    }

    /**
     * Returns null for header rows. Any other row indexes listData through
     * sectionedPositionToPosition.
     */
    public SearchResultsEventData getEvent(int position) {
        if (!isSectionHeaderPosition(position)) {
            return listData.get(sectionedPositionToPosition(position));
        }
        return null;
    }

    @Override
    public int getItemCount() {
        // In the discovery mode, the count includes the duplicated first event. Otherwise headers
        // are counted only while events exist, so sections alone show no rows.
        return (isUrsaEventListAdapter)?
                discoveryEventDetailsDataList.size():(!TmUtil.isEmpty(listData) ? listData.size() + sections.size(): 0);
    }

    /**
     * Empties the caller's list and the sections but keeps the distances. It does not notify the
     * RecyclerView of the change.
     */
    public void clear() {

        if (!TmUtil.isEmpty(listData)) {
            listData.clear();
        }

        if (!TmUtil.isEmpty(sections)) {
            sections.clear();
        }

    }

    /**
     * Reports the number of section headers, or 0 when none are set.
     */
    public int getGroupCount() {
        return !TmUtil.isEmpty(sections) ? sections.size() : 0;
    }

    /**
     * A header title shown before the event at index firstPosition. sectionedPosition is valid
     * only after setSections has run on the array that holds it.
     */
    public static class Section {
        int firstPosition; // position of a header
        int sectionedPosition; // firstPosition + offset
        CharSequence title;

        public Section(int firstPosition, CharSequence title) {
            this.firstPosition = firstPosition;
            this.title = title;
        }

        public CharSequence getTitle() {
            return title;
        }
    }

    public void setClickListener(EventAdapterClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * onClick serves the search-result rows, and onClickUrsaEvent serves the discovery rows.
     */
    public interface EventAdapterClickListener {
        void onClick(SearchResultsEventData data);
        void onClickUrsaEvent(DiscoveryEventDetailsData data);
    }

}
