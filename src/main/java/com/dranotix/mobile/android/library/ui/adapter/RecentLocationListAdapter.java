/*
 * Lists location searches by formatted address in a ListView, showing the last five entries of the
 * given list in reverse order.
 */
package com.dranotix.mobile.android.library.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obrenor.app.model.LocationSearch;
import com.dranotix.mobile.android.library.R;

import java.util.Collections;
import java.util.List;

public class RecentLocationListAdapter extends BaseAdapter {

	private LayoutInflater mLayoutInflater;

	private List<LocationSearch> list;

	private Context mContext;

	public RecentLocationListAdapter(Context context) {
		this.mContext = context;
		mLayoutInflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		// Zero until setList receives a non-null list.
		return list != null ? list.size() : 0;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public LocationSearch getItem(int position) {
		return list.get(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView==null){
			// Recycled rows are reused; only new rows are inflated.
			convertView = createView();
		}

		updateView(convertView,getItem(position),position);
		return convertView;
	}

	public void updateView(View view,LocationSearch locationSearch,int position){
		view.setClickable(false);
		
		TextView textView = (TextView) view.findViewById(R.id.listview_label);
		textView.setText(locationSearch.getFormattedAddress());
	}
	
	public View createView(){
		return mLayoutInflater.inflate(R.layout.listitem_recentlocation, null);
	}
	
	
	/**
	 * Null keeps the current list. More than five entries are cut to the last five, which are then
	 * reversed in place; for example, a through g shows g, f, e, d, c. The reversal also reorders
	 * the caller's list, and no notify call is made.
	 */
	public void setList( List<LocationSearch> list ){
		if(list == null){
			return;
		}
		if(list.size() > 5){
			list = list.subList(list.size()-5, list.size()); 
		}
		Collections.reverse(list);
		this.list = list;		
	}
}
