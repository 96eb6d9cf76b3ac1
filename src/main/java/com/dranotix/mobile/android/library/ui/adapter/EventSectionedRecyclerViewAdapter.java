/*
 * Feeds a RecyclerView with Event objects in one list, with titled section headers placed between
 * them. setSections turns each header's index in the event list into an adapter row, and
 * positionToSectionedPosition and sectionedPositionToPosition convert between the two numberings.
 * onBindViewHolder maps each row to its event and fills in the title, venue, city and state, date,
 * a distance taken from the event itself, and an image or a fallback drawable. It also sends taps
 * to the click listener. setEvents can turn the header at row 1 into a no-events-nearby notice.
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

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.obrenor.app.model.Event;
import com.dranotix.android.shared.imagecache.ImageDimension;
import com.dranotix.android.shared.util.DateFormatter;
import com.dranotix.common.TmUtil;
import com.dranotix.mobile.android.library.R;
import com.dranotix.mobile.android.library.ui.recylerViewHolders.EventListViewHolder;
import com.dranotix.mobile.android.library.ui.recylerViewHolders.SectionViewHolder;

import java.text.DecimalFormat;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import timber.log.Timber;

public class EventSectionedRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final static int SECTION_TYPE = 0;
    private final static int EVENT_LIST_TYPE = 1;
    private final static int LOADING_TYPE = 2;
    private final Context mContext;
    private int mSectionResourceId;
    private int mTextResourceId;
    /**
     * Stored by reference: addEvents appends to the list the caller passed in, and clear empties
     * it.
     */
    private List<Event> listData;
    private EventAdapterClickListener clickListener;
    /**
     * Keyed by adapter row, so a non-null lookup marks a header row. SparseArray keeps its keys
     * sorted, which both position conversions rely on.
     */
    private SparseArray<Section> sections = new SparseArray<>();
    private OnLoadMoreListener onLoadMoreListener;

    /**
     * Selects the centered notice style for the header at row 1.
     */
    private boolean noEventsNearUser = false;

    //variables to inject distance data in adapter
    private double mDisplayUnitDivisor = 1d;
    private String mDistanceUnitLabel;

    public EventSectionedRecyclerViewAdapter(Context context, int sectionResourceId, int textResourceId, final Fragment fragment) {
        mSectionResourceId = sectionResourceId;
        mTextResourceId = textResourceId;
        mContext = context;

        // The context has to be non-null here. Its resources supply the divisor that turns each
        // event's reference distance into display units, and also the unit label.
        mDisplayUnitDivisor = mContext.getResources()
                .getFraction(R.fraction.tm_meters_per_distance_unit, 100, 100);

        mDistanceUnitLabel = context.getString(R.string.tm_search_result_distance_unit);
    }

    /**
     * Replaces the list and refreshes every row. Sections are kept.
     */
    public void setEvents(List<Event> data) {
        listData = data;
        notifyDataSetChanged();
    }

    public void setEvents(List<Event> data, boolean noEventsNearUser) {
        listData = data;
        this.noEventsNearUser = noEventsNearUser;
        notifyDataSetChanged();
    }

    /**
     * Appends to the current list and refreshes every row. With no current events the batch
     * replaces the list instead, and an empty batch then changes nothing.
     */
    public void addEvents(List<Event> moreData) {

        // Add events
        if (!TmUtil.isEmpty(listData)) {
            listData.addAll(moreData);
            notifyDataSetChanged();
        } else if (!TmUtil.isEmpty(moreData)) {
            setEvents(moreData);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        View view;
        // Only the two known view types get a holder; any other type leaves it null.
        switch (viewType) {
            case EVENT_LIST_TYPE:
                view = LayoutInflater.from(mContext).inflate(R.layout.recycler_listitem_event, parent, false);
                holder = new EventListViewHolder(view);
                break;
            case SECTION_TYPE:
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
                if(sectionedPositionToPosition(position) < listData.size()) {
                    prepareEvent((EventListViewHolder) holder, sectionedPositionToPosition(position));
                }
                break;
            case SECTION_TYPE:
                // Only the header at row 1 gets the notice style while noEventsNearUser is set.
                // Every other header uses the default style.
                if (position == 1 && noEventsNearUser) {
                    prepareEmptyEventNearYouSection(holder, position);
                    return;
                }
                prepareDefaultSectionHeader(holder, position);
                break;
        }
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

        // Elevation 8 on API 21 and later raises the notice. The default style sets it back to 0,
        // because both styles share SECTION_TYPE holders.
        if (Build.VERSION.SDK_INT >= 21) {
            sectionViewHolder.title.setElevation(8);
        }
    }

    /**
     * Method to prepare the UI of a regular section header.
     */
    private void prepareDefaultSectionHeader(RecyclerView.ViewHolder holder, int position) {
        // Expects a Section at this row, because getItemViewType reports SECTION_TYPE only where
        // one is stored.
        final SectionViewHolder sectionViewHolder = (SectionViewHolder) holder;
        sectionViewHolder.title.setText(sections.get(position).title);
        sectionViewHolder.title.setGravity(Gravity.CENTER_VERTICAL);
        sectionViewHolder.title.setBackgroundColor(mContext.getResources().getColor(R.color.tm_rebrand_background_grey));

        if (Build.VERSION.SDK_INT >= 21) {
            sectionViewHolder.title.setElevation(0);
        }
    }

    /**
     * position indexes listData directly. onBindViewHolder converts from the adapter row before
     * calling this method.
     */
    public void prepareEvent(EventListViewHolder holder, int position) {

        final Event event = listData.get(position);
        String eventTitle = event.getShortTitle();
        holder.eventName.setText(eventTitle == null ? "" : eventTitle);

        if (event.getVenue() != null) {
            String cityState = event.getVenue().getFormattedCityState();
            if (cityState.equals("")) {
                holder.eventLocation.setVisibility(View.GONE);
            } else {
                holder.eventLocation.setText(cityState);
                holder.eventLocation.setVisibility(View.VISIBLE);
            }
        } else {
            // A missing venue hides the location line, so a recycled row does not show another
            // event's city.
            holder.eventLocation.setVisibility(View.GONE);
        }

        if (event.getVenue() != null && event.getVenue().getVenueName() != null) {
            holder.venueName.setText(event.getVenue().getVenueName());
        } else {
            holder.venueName.setText("");
        }

        String formattedDate = DateFormatter.getFormattedDate(event);

        // INVISIBLE keeps the space the time line takes in the layout.
        if (!TextUtils.isEmpty(formattedDate)) {
            holder.time.setVisibility(View.VISIBLE);
            holder.time.setText(formattedDate);
        } else if (holder.time != null) {
            holder.time.setVisibility(View.INVISIBLE);
        }

        StringBuilder builder = new StringBuilder();
        // Example: a reference distance that divides to 12.7 shows "12" plus the label, 3.46 shows
        // "3.5", and 0 leaves empty text in a visible view.
        double distanceMetric = event.getReferenceDistance() / mDisplayUnitDivisor;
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

        // Events without an image URL show the fallback drawable instead of loading an image.
        if (TmUtil.isEmpty(event.getImageURL())) {
            holder.eventImage.setImageResource(R.drawable.crowding_blue);
        } else {
            holder.eventImage.loadImage(event);
        }

        holder.eventImage.setSize(ImageDimension.EVENT_LIST);

        Timber.i("============EventSecitonRecyclerViewAdapter: Event Details=============");
        Timber.i("eventTitle " + event.getTitle());
        Timber.i("eventTapId " + event.getTapId());
        Timber.i("eventImageUrl " + event.getImageURL());
        Timber.i("eventHasCategoryImage " + event.hasCategoryImage());
        Timber.i("eventHasUrlImage " + event.hasUrlImage());

        // The handler is set only if a listener exists when the row binds.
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
        if (isSectionHeaderPosition(position)) {
            return SECTION_TYPE;
        }
        return EVENT_LIST_TYPE;
    }

    /**
     * Sorts the caller's array in place, then moves each header down by the number of headers
     * before it. Headers at indexes 0 and 3 land on rows 0 and 4.
     */
    public void setSections(Section[] sections) {
        this.sections.clear();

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
     * Maps an event index to its adapter row by adding one for each header whose firstPosition is
     * at or below that index. Example with headers at 0 and 3: index 3 becomes row 5, and index 2
     * becomes row 3.
     */
    public int positionToSectionedPosition(int position) {
        int offset = 0;
        for (int i = 0; i < sections.size(); i++) {
            if (sections.valueAt(i).firstPosition > position) {
                break;
            }
            ++offset;
        }
        return position + offset;
    }

    /**
     * Does the reverse of positionToSectionedPosition by subtracting one for each header at or
     * before the row; header rows return -1. Example with headers at rows 0 and 4: row 5 gives
     * index 3.
     */
    public int sectionedPositionToPosition(int sectionedPosition) {
        if (isSectionHeaderPosition(sectionedPosition)) {
            return -1;
        }

        int offset = 0;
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
     * Header rows return null.
     */
    public Event getEvent(int position) {
        if (!isSectionHeaderPosition(position)) {
            return listData.get(sectionedPositionToPosition(position));
        }
        return null;
    }

    @Override
    public int getItemCount() {
        // Headers are counted only while events exist, so sections alone produce no rows.
        return (!TmUtil.isEmpty(listData) ? listData.size() + sections.size() : 0);
    }

    /**
     * Empties the caller's list and the sections without notifying the RecyclerView.
     */
    public void clear() {

        if (!TmUtil.isEmpty(listData)) {
            listData.clear();
        }

        if (!TmUtil.isEmpty(sections)) {
            sections.clear();
        }

    }

    public int getGroupCount() {
        return !TmUtil.isEmpty(sections) ? sections.size() : 0;
    }

    /**
     * firstPosition is an index into the event list, and sectionedPosition is filled in by
     * setSections.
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

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    public interface EventAdapterClickListener {
        void onClick(Event data);
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }
}
