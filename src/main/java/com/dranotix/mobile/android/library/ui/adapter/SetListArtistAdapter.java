/*
 * Shows artists in a ListView, interleaving section header rows with artist rows from a list of
 * AdapterItemArtist. Every row comes from the same layout, which createView inflates with an
 * ArtistViewHolder stored in its tag. getView switches that layout's views to look either like a
 * header or like an artist entry.
 */
package com.dranotix.mobile.android.library.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obrenor.app.model.Artist;
import com.obrenor.app.model.ui.AdapterItemArtist;
import com.dranotix.android.shared.resource.BackgroundResource;
import com.dranotix.mobile.android.library.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Simple adapter to display artist data to user.
 *
 */
public class SetListArtistAdapter extends BaseAdapter {

    static final int TYPE_SECTION_HEADER = 0;
    static final int TYPE_SECTION_ELEMENT = 1;
    Context mContext;
    List<AdapterItemArtist> list = new ArrayList<AdapterItemArtist>();
    private LayoutInflater mLayoutInflater;
    /**
     * Stored for callers through the getter and setter; starts at the first position.
     */
    private int selectedIndex = 0;

    public SetListArtistAdapter(Context ctx) {
        this.mContext = ctx;

        this.mLayoutInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        return this.list.size();
    }

    public LayoutInflater getLayoutInflater() {
        return mLayoutInflater;
    }


    @Override
    public AdapterItemArtist getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public int getItemViewType(int position) {
        // Uses the item's own type value as the view type.
        return getItem(position).getType();
    }

    public void setSelectedPosition(int position) {
        selectedIndex = position;
    }

    public int getSelectedPosition() {
        return selectedIndex;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView = null;
        AdapterItemArtist itemArtist = getItem(position);
        // A recycled row already carries the holder tag set by createView, since every row uses
        // the same layout.
        rowView = convertView;

        if (rowView == null) {
            rowView = createView();
        }

        if (itemArtist.isSectionHeader()) {
            setViewToSectionHeader(rowView, getItem(position).getSection());
            // Headers clear any background left by recycling. Elements alternate two backgrounds
            // by position parity, with even positions getting BG_ODD.
            rowView.setBackgroundResource(0);
        } else {
            setViewToSectionElement(rowView, getItem(position).getArtist());
            rowView.setBackgroundResource(position % 2 == 0 ? BackgroundResource.BG_ODD : BackgroundResource.BG_EVEN);
        }

        return rowView;
    }

    /**
     * Hides the venue, count and arrow views, shows the section title and marks the row clickable.
     */
    public void setViewToSectionHeader(View rowView, String section) {
        ArtistViewHolder holder = (ArtistViewHolder) rowView.getTag();
        holder.venueDesc.setVisibility(View.GONE);
        holder.venueName.setVisibility(View.GONE);

        holder.headerView.setVisibility(View.VISIBLE);
        holder.headerView.setText(section);

        holder.headerView.setVisibility(View.VISIBLE);
        holder.image.setVisibility(View.GONE);
        holder.concertCount.setVisibility(View.GONE);
        rowView.setClickable(true);
    }

    public void setViewToSectionElement(View rowView, Artist item) {
        // Element rows are marked non-clickable, the opposite of headers, and show the artist name
        // in upper case with the arrow image.
        rowView.setClickable(false);
        ArtistViewHolder holder = (ArtistViewHolder) rowView.getTag();
        holder.venueDesc.setVisibility(View.GONE);
        holder.venueName.setVisibility(View.VISIBLE);
        holder.venueName.setText(item.getArtistName().toUpperCase());
        holder.concertCount.setVisibility(View.GONE);
        holder.headerView.setVisibility(View.GONE);
        holder.image.setVisibility(View.VISIBLE);
    }

    public View createView() {
        // Inflates the shared layout and caches its child views in a holder on the tag, so both
        // setViewTo methods can read the tag of any row.
        View view = mLayoutInflater.inflate(R.layout.listview_venue, null);
        ArtistViewHolder holder = new ArtistViewHolder();
        holder.venueName = (TextView) view.findViewById(R.id.listview_venuename);
        holder.venueDesc = (TextView) view.findViewById(R.id.listview_venuedesc);
        holder.concertCount = (TextView) view.findViewById(R.id.upcoming_concert_count);
        holder.headerView = (TextView) view.findViewById(R.id.listview_header_title);
        holder.image = (ImageView) view.findViewById(R.id.image_arrow_icon);

        view.setTag(holder);
        return view;
    }

    public void setList(List<AdapterItemArtist> data) {
        // Replaces the list reference without notifying observers.
        this.list = data;
    }

    public List<AdapterItemArtist> getList() {
        return this.list;
    }

    protected static class ArtistViewHolder {
        TextView venueName;
        TextView venueDesc;
        TextView concertCount;
        TextView headerView;
        ImageView image;
    }
}
