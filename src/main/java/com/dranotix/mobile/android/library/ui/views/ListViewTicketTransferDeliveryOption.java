/*
 * A selectable delivery-option row showing a title, description and fee, with an action icon and a
 * container for extra e-ticket delivery views. Both constructors inflate the row layout into this
 * LinearLayout, then init looks up the children and hides the icon; the setters only fill in those
 * children. The container starts as defined in the layout, grows with each added view and is
 * emptied and collapsed by clearETicketDeliveryViews.
 */
package com.dranotix.mobile.android.library.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dranotix.mobile.android.library.R;

public class ListViewTicketTransferDeliveryOption extends LinearLayout {
    private TextView title;
    private TextView desc;
    private TextView fee;
    private ImageView actionIcon;
    private LinearLayout mobileDeliveryLayout;
	
	public ListViewTicketTransferDeliveryOption(final Context context) {
		this(context, null);
    }

    public ListViewTicketTransferDeliveryOption(final Context context, final AttributeSet attr) {
        super(context, attr);
        
        // add view from layout: used to access to the layout's elements
        final LayoutInflater layoutInflater = LayoutInflater.from(context);
        // Inflation must come before init, because findViewById there only finds children added by
        // this call; reversing the order would leave every field null.
        layoutInflater.inflate(R.layout.tm_view_list_item_delivery_option, this);
        init();
    }
    
    /**
	 * Init the view
	 */
	private void init()
	{
		// locate views
		actionIcon = (ImageView) findViewById(R.id.list_flag_icon);
		title = (TextView) findViewById(R.id.title);
		desc = (TextView) findViewById(R.id.desc);
		fee = (TextView) findViewById(R.id.fee);
		mobileDeliveryLayout = (LinearLayout) findViewById(R.id.mobile_entry_layout);
		
		// Rows start with no icon; INVISIBLE keeps the icon's space, so text does not shift when a
		// check or chevron appears later.
		hideIcon();
	}
	
	public void clearETicketDeliveryViews()
	{
		mobileDeliveryLayout.removeAllViews();
		// GONE, unlike INVISIBLE, frees the container's space, so a cleared row collapses to its
		// basic height.
		mobileDeliveryLayout.setVisibility(View.GONE);
	}
	
	public void addETicketDeliveryViews(View v)
	{
		// Views are appended, not replaced: calling this twice with no clear in between shows both
		// views.
		mobileDeliveryLayout.addView(v);
		mobileDeliveryLayout.setVisibility(View.VISIBLE);
	}
	
	/**
     * Set title
     */
	public void setTitle(String titleText)
	{
		title.setText(titleText);
	}
	
	/**
	 * Set description
	 */
	public void setDesc(String descText)
	{
		desc.setText(descText);
	}
	
	/**
	 * Set fee
	 */
	public void setFee(String feeText)
	{
		fee.setText(feeText);
	}
	
	/**
	 * Display checkmark action icon
	 */
	public void displayCheckIcon()
	{
		actionIcon.setVisibility(VISIBLE);
		actionIcon.setImageResource(R.drawable.tm_listview_icon_check);
	}
	
	/**
	 * Display more (chevron) action icon
	 */
	public void displayMoreIcon()
	{
		actionIcon.setVisibility(VISIBLE);
		actionIcon.setImageResource(R.drawable.chevron_right);
	}
	
	
	/**
	 * Hide action icon
	 */
	public void hideIcon()
	{
		// The check image is restored before hiding, so a hidden icon always holds the check
		// drawable.
		actionIcon.setImageResource(R.drawable.tm_listview_icon_check);
		actionIcon.setVisibility(INVISIBLE);
	}
}
