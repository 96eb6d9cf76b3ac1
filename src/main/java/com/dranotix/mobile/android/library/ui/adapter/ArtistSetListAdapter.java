/*
 * Keeps its own list of set lists, which the caller replaces or empties, and builds each row from
 * a reused or new two-line view. Every change to the list calls notifyDataSetChanged so the
 * attached list redraws.
 */
package com.dranotix.mobile.android.library.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obrenor.app.Utils;
import com.obrenor.app.model.SetList;

import java.util.ArrayList;
import java.util.List;

/**
 * An artist's set lists, one row each: the venue on top, city and performance date below.
 */
public class ArtistSetListAdapter extends BaseAdapter {

    private final LayoutInflater inflater;
    /**
     * Filled by copying in setData, so later changes to the caller's list do not reach the
     * adapter.
     */
    private final List<SetList> setLists = new ArrayList<>();

    public ArtistSetListAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    /**
     * Replaces the rows; a null list empties the adapter.
     */
    public void setData(List<SetList> data) {
        setLists.clear();
        if (data != null) {
            setLists.addAll(data);
        }
        notifyDataSetChanged();
    }

    public void clear() {
        setLists.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return setLists.size();
    }

    @Override
    public SetList getItem(int position) {
        return setLists.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they are not stable across setData.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses the recycled row when the list offers one, since it has the same text1 and text2
        // views.
        View view = convertView != null ? convertView
                : inflater.inflate(android.R.layout.simple_list_item_2, parent, false);
        SetList setList = getItem(position);
        ((TextView) view.findViewById(android.R.id.text1)).setText(setList.getVenueName());
        String date = setList.getPerformanceDate() == null ? ""
                : Utils.getDayMonthYearDateFormatter().format(setList.getPerformanceDate());
        // A missing part drops the separator: a city of "Springfield" with no date shows just
        // "Springfield", and when both are missing the line is empty.
        String city = setList.getVenueCityState() == null ? "" : setList.getVenueCityState();
        ((TextView) view.findViewById(android.R.id.text2)).setText(
                city.isEmpty() ? date : date.isEmpty() ? city : city + " - " + date);
        return view;
    }
}
