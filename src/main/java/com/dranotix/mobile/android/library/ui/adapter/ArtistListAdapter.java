/*
 * Backs a list view with one text row per Artist, showing the artist's name. setList stores the
 * data without calling notifyDataSetChanged, and the count stays zero until a list is set. getView
 * reuses a recycled row when it is given one. Otherwise createView inflates a row and stores a
 * ViewHolder in its tag, which updateView reads to fill in the name.
 */
package com.dranotix.mobile.android.library.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obrenor.app.model.Artist;
import com.dranotix.mobile.android.library.R;

import java.util.List;

public class ArtistListAdapter extends BaseAdapter {

    private LayoutInflater mLayoutInflater;

    private List<Artist> list;

    public ArtistListAdapter(Context context) {

        this.mLayoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return list != null ? list.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids change when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = (convertView == null) ? createView() : convertView;

        updateView(view, (Artist) getItem(position));

        return view;
    }

    public void updateView(View view, Artist venue) {
        view.setClickable(false);
        final ViewHolder holder = (ViewHolder) view.getTag();
        holder.headerView.setText(venue.getArtistName());
    }

    public View createView() {
        // Inflated with a null parent, so the row takes no layout params from the list.
        View view = mLayoutInflater.inflate(R.layout.listitem_recentlocation, null);

        final ViewHolder holder = new ViewHolder();
        holder.headerView = (TextView) view.findViewById(R.id.listview_label);

        view.setTag(holder);

        return view;
    }

    /**
     * @param list the list to set
     */
    public void setList(List<Artist> list) {
        this.list = list;
    }

    private static class ViewHolder {
        TextView headerView;
    }

}
