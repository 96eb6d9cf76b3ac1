/*
 * An event row for an order list, built on a FrameLayout that holds the inflated listitem_event
 * layout. Each getter finds its child by id on first call and caches it in a field, and each
 * setter goes through its getter, so a child is looked up only the first time it is read or
 * written. The image and header getters also configure their child once, at that first lookup. If
 * an id is absent from the layout, the field stays null, the lookup is retried on each call and
 * the setter throws a NullPointerException.
 */
package com.dranotix.mobile.android.library.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dranotix.android.shared.imagecache.ImageDimension;
import com.dranotix.android.shared.imagecache.PicassoImageView;
import com.dranotix.mobile.android.library.R;

public class MyOrderEventLayout extends FrameLayout {
	
	private Context context;
	private TextView eventName;
	private TextView venueDesc;
	private TextView timeDesc;
	private PicassoImageView image;
	private TextView header;
	private ImageView ticketIcon;
	private LinearLayout eventLayout;
	/**
	 * Construct object
	 */
	public MyOrderEventLayout(final Context context) {
		super(context);

		final LayoutInflater layoutInflater = LayoutInflater.from(context);
		layoutInflater.inflate(R.layout.listitem_event, this);

		this.context = context;
	}

	/**
	 * Used when the view is inflated from XML; it repeats the one-argument constructor's
	 * inflation, so a change of layout must be made in both.
	 */
	public MyOrderEventLayout(final Context context, final AttributeSet attr) {
		super(context, attr);

		final LayoutInflater layoutInflater = LayoutInflater.from(context);
		layoutInflater.inflate(R.layout.listitem_event, this);

		this.context = context;
	}

	public TextView getEventName()
	{
		// The cache test is on null, so until the view is found the lookup runs again on every
		// call.
		if ( eventName == null )
		{
			eventName = (TextView) findViewById(R.id.listview_eventname);
		}

		return eventName;
	}

	public void setEventName(final String val)
	{
		getEventName().setText(val);
	}

	public TextView getVenueDesc()
	{
		if ( venueDesc == null )
		{
			venueDesc = (TextView) findViewById(R.id.listview_venuename);
		}

		return venueDesc;
	}

	public void setVenueDesc(final String val)
	{
		getVenueDesc().setText(val);
	}

	public TextView getTimeDesc()
	{
		if ( timeDesc == null )
		{
			timeDesc = (TextView) findViewById(R.id.listview_eventtime);
		}

		return timeDesc;
	}

	public void setTimeDesc(final String val)
	{
		getTimeDesc().setText(val);
	}

	public PicassoImageView getImage()
	{
		if ( image == null )
		{
			image = (PicassoImageView) findViewById(R.id.picassoimageview);
			// Applied only on first lookup; a size set later through the returned view is not
			// overwritten by further getImage calls.
			image.setSize(ImageDimension.EVENT_LIST);
		}

		return image;
	}

	public TextView getHeader()
	{
		if ( header == null )
		{
			header = (TextView) findViewById(R.id.listview_header_title);
			// Set once on first lookup so the header text does not act as a clickable view within
			// the row.
			header.setClickable(false);
		}

		return header;
	}

	public void setHeader(final String val)
	{
		getHeader().setText(val);
	}

	public ImageView getTicketIcon()
	{
		if ( ticketIcon == null )
		{
			ticketIcon = (ImageView) findViewById(R.id.ticket_icon);
		}

		return ticketIcon;
	}

	public LinearLayout getEventLayout()
	{
		if ( eventLayout == null )
		{
			eventLayout = (LinearLayout) findViewById(R.id.listview_event_details_layout);
		}

		return eventLayout;
	}
}
