/*
 * Caches the six child views of one event row in public fields, so code binding an event to a
 * recycled row sets them directly without searching the view tree again.
 */
package com.dranotix.mobile.android.library.ui.recylerViewHolders;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dranotix.android.shared.imagecache.PicassoImageView;
import com.dranotix.mobile.android.library.R;

/**
 * One event row of the event lists (recycler_listitem_event): name, venue, city, date, distance
 * and image, looked up once.
 */
public class EventListViewHolder extends RecyclerView.ViewHolder {

    public TextView eventName;
    public TextView venueName;
    public TextView eventLocation;
    public TextView time;
    public TextView distance;
    public PicassoImageView eventImage;

    public EventListViewHolder(View itemView) {
        super(itemView);
        eventName = itemView.findViewById(R.id.listview_eventname);
        venueName = itemView.findViewById(R.id.listview_venuename);
        eventLocation = itemView.findViewById(R.id.listview_eventlocation);
        time = itemView.findViewById(R.id.listview_eventtime);
        distance = itemView.findViewById(R.id.listview_eventdistance);
        // The generic findViewById casts to PicassoImageView; if this id held another view type,
        // construction would throw ClassCastException.
        eventImage = itemView.findViewById(R.id.picassoimageview);
    }
}
