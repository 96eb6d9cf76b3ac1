/*
 * Inflates a post-message row holding an event image and summary text. The image view and text
 * view are found by id on the first getter call and cached. setImage and setEventSummary route
 * through those getters.
 */
package com.dranotix.mobile.android.library.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obrenor.app.model.Event;
import com.dranotix.android.shared.imagecache.ImageDimension;
import com.dranotix.android.shared.imagecache.PicassoImageView;
import com.dranotix.mobile.android.library.R;

public class EventSummaryPostMessage extends LinearLayout{

	private PicassoImageView image;
	private TextView textViewEventSummary;
	
	public EventSummaryPostMessage(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.eventsummary_postmessage, this);
	}
	
	public EventSummaryPostMessage(Context context){
		super(context);
		LayoutInflater.from(context).inflate(R.layout.eventsummary_postmessage, this);
	}
	
	public PicassoImageView getImage(){
		if(image == null){
			// The image size is set once, at first lookup, so every later loadImage call uses the
			// EVENT_SUMMARY dimension; this requires the id to exist in the inflated layout.
			image = (PicassoImageView) findViewById(R.id.picassoimageview);
			image.setSize(ImageDimension.EVENT_SUMMARY);
		}
		return image;
	}
	
	public void setImage(Event e){
		// Passes the Event itself, not a URL, to the image view.
		getImage().loadImage(e);
	}
	
	public void setEventSummary(String txt){
		getTextViewEventSummary().setText(txt);
	}
	
	public TextView getTextViewEventSummary(){
		if(textViewEventSummary == null){
			textViewEventSummary = (TextView) findViewById(R.id.event_summary_textview);
		}
		return textViewEventSummary;
	}
}
