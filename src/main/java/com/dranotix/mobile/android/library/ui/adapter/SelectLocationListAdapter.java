/*
 * Lists Address objects in a ListView, one row per address, labelled from the address's place
 * fields. setList replaces the backing list and ignores a null argument. getView reuses
 * convertView when offered and fills the label for that row.
 */
package com.dranotix.mobile.android.library.ui.adapter;

import android.content.Context;
import android.location.Address;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dranotix.mobile.android.library.R;

import java.util.List;

public class SelectLocationListAdapter extends BaseAdapter {

    private LayoutInflater mLayoutInflater;
    private Context mContext;

    private List<Address> list;

    public SelectLocationListAdapter(Context ctx) {
        this.mContext = ctx;

        this.mLayoutInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        // Reports zero rows until setList supplies a list.
        return this.list != null ? this.list.size() : 0;
    }

    @Override
    public Address getItem(int position) {
        return this.list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView = null;
        rowView = convertView;

        if (rowView == null) {
            rowView = createView();
        }
        updateView(rowView, getItem(position), position);
        return rowView;
    }

    private View createView() {
        // Inflating with a null root means layout params on the row's XML root are not applied
        // from a parent.
        View view = mLayoutInflater.inflate(R.layout.listitem_recentlocation, null);

        return view;
    }

    private void updateView(View rowView, Address address, int position) {
        rowView.setClickable(false);

        // With a locality the label is locality and admin area, otherwise admin area and country.
        // A null part is concatenated as the text null.
        if(address.getLocality()!=null)
        {
            TextView labelView = (TextView) rowView.findViewById(R.id.listview_label);
            labelView.setText(address.getLocality() + ", " + address.getAdminArea());
        }
        else
        {
            TextView labelView = (TextView) rowView.findViewById(R.id.listview_label);
            labelView.setText(address.getAdminArea() + ", " + address.getCountryName());
        }
    }

    public void setList(List<Address> data) {
        if (data == null)
            return;

        // Does not notify; the list view shows the new data only after a refresh triggered
        // elsewhere.
        this.list = data;
    }
}
