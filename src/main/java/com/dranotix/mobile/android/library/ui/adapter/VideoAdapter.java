/*
 * Shows a list of videos, each row with the video name and a thumbnail loaded from its image URL.
 * createView inflates the row layout and attaches a ViewHolder holding its views. getView reuses
 * or creates such a view, and updateView binds one video into it through that holder. setList
 * swaps the backing list without sending a change notification, so the refresh has to be triggered
 * separately.
 */
package com.dranotix.mobile.android.library.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obrenor.app.model.Video;
import com.dranotix.android.shared.imagecache.ImageDimension;
import com.dranotix.android.shared.imagecache.PicassoImageView;
import com.dranotix.android.shared.resource.BackgroundResource;
import com.dranotix.common.TmUtil;
import com.dranotix.mobile.android.library.R;

import java.util.ArrayList;
import java.util.List;

public class VideoAdapter extends BaseAdapter {

	Context mContext;
	List<Video> list = new ArrayList<Video>();
	private LayoutInflater mLayoutInflater;

	public VideoAdapter(Context context) {
		mContext = context;
		mLayoutInflater = LayoutInflater.from(mContext);
	}

	public int getCount() {
		return list.size();
	}

	public Video getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * Each position is reported as its own view type.
	 */
	public int getItemViewType(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		Video item = getItem(position);

		View view = convertView == null ? createView() : convertView;

		updateView(view, item);

		// Even positions use BG_ODD and odd ones BG_EVEN.
		view.setBackgroundResource((position % 2 == 0 ? BackgroundResource.BG_ODD : BackgroundResource.BG_EVEN));
		return view;
	}

	public void updateView(View itemView, Video video) {
		itemView.setClickable(false);
		// The holder is set only in createView, so any view passed here has to come from there.
		ViewHolder holder = (ViewHolder) itemView.getTag();
		// The image is made visible again first because a reused row may have been hidden for a
		// video without a URL.
		holder.image.setVisibility(View.VISIBLE);

		holder.titleTextView.setVisibility(View.VISIBLE);
		holder.titleTextView.setText(video.getVideoName());
		holder.descTextView.setVisibility(View.GONE);
		
		// An image is loaded only when a URL is present. Otherwise the image view is hidden.
		if (!TmUtil.isEmpty(video.getVideoImageURL())) {
			holder.image.loadImage(video.getVideoImageURL());
		} else {
			holder.image.setVisibility(View.INVISIBLE);
		}
	}

	public View createView() {
		View view = mLayoutInflater.inflate(R.layout.listview_video, null);

		ViewHolder tag = new ViewHolder();

		tag.titleTextView = (TextView) view.findViewById(R.id.listview_title);
		tag.descTextView = (TextView) view.findViewById(R.id.listview_desc);
		tag.image = (PicassoImageView) view.findViewById(R.id.picassoimageview);
		// Fixes the image size once per inflated row, so rebinding does not repeat it.
		tag.image.setSize(ImageDimension.EVENT_LIST_VIDEO);

		view.setTag(tag);
		return view;
	}

	/**
	 * The given list is kept as is, and no change notification is sent here.
	 */
	public void setList(List<Video> videos) {
		list = videos;
	}

	private static class ViewHolder {
		TextView titleTextView;
		TextView descTextView;
		PicassoImageView image;
	}
}
