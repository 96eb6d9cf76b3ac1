/*
 * Binds a list of search-result events into carousel cards, each showing the name, the formatted
 * date, and an image. Every card's click calls the supplied listener with that card's event. Views
 * are inflated once per holder and then rebound as the list scrolls.
 */
package com.dranotix.mobile.android.library.nearby;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dranotix.android.shared.imagecache.PicassoImageView;
import com.dranotix.android.shared.util.DateFormatter;
import com.dranotix.common.TmUtil;
import com.dranotix.mobile.android.library.R;
import com.dranotix.mobile.android.library.util.DiscoveryImageUtilsForVoltron;
import com.dranotix.voltron.datamodel.SearchResultsEventData;

import java.util.List;

class NearByRecyclerViewAdapter extends RecyclerView.Adapter<NearByRecyclerViewAdapter.ViewHolder> {

    /**
     * The list is held by reference, so changes made to it elsewhere show up in getItemCount and
     * binding.
     */
    private List<SearchResultsEventData> events;
    private onEventCLickListener listener;


    public NearByRecyclerViewAdapter(List<SearchResultsEventData> events, onEventCLickListener listener) {
        this.events = events;
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int res) {
        LayoutInflater view = LayoutInflater.from(parent.getContext());
        View eventsItem = view.inflate(R.layout.near_by_carousel_item, parent, false);
        return new ViewHolder(eventsItem);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // The position must be within the list's bounds, or get throws.
        final SearchResultsEventData event = events.get(position);
        holder.name.setText(event.name());
        holder.time.setText(DateFormatter
                .getFormattedDate(event.startDate(),
                        event.endDate(),
                        event.venue().timezone(),
                        event.dateFormat()));
        if (!TmUtil.isEmpty(event.images())) {
            // The image URL is chosen for the view's current width, which is 0 if the view has not
            // been laid out yet.
            final String url = DiscoveryImageUtilsForVoltron.getDiscoveryImageLogic(event.images(), holder.imageView.getWidth());
            holder.imageView.loadImage(event, url);
        } else {
            // The image is cleared because a recycled holder would otherwise still show the
            // previous event's picture.
            holder.imageView.setImageDrawable(null);
        }
        // A fresh listener is set on each bind, so a click always reports the event bound most
        // recently rather than an earlier one.
        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onEventClicked(event);
            }
        });
    }

    @Override
    public int getItemCount() {
        return events.size();
    }

    /**
     * Looks up the child views once, so binding does not have to search the layout again each
     * time.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView name;
        public TextView time;
        public PicassoImageView imageView;
        private View rootView;

        public ViewHolder(View rootView) {
            super(rootView);
            this.rootView = rootView;
            imageView = rootView.findViewById(R.id.event_image);
            name = rootView.findViewById(R.id.event_name);
            time = rootView.findViewById(R.id.event_time);
        }
    }

    /**
     * Implemented by the host to react when an event card is tapped.
     */
    public interface onEventCLickListener {
        public void onEventClicked(SearchResultsEventData event);
    }

}
