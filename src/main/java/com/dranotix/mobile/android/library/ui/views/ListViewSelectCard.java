package com.dranotix.mobile.android.library.ui.views;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dranotix.mobile.android.library.R;

/**
 * Row view that inflates its layout into itself. The card number and the title share one TextView,
 * and hidden parts stay INVISIBLE, so the row keeps its size.
 */
public class ListViewSelectCard extends LinearLayout {
	private TextView cardNumber;
	private ImageView actionIcon;
	private ImageView cardIcon;
	
	public ListViewSelectCard(final Context context) {
		this(context, null);
    }

    public ListViewSelectCard(final Context context, final AttributeSet attr) {
        super(context, attr);
        
        // add view from layout: used to access to the layout's elements
        final LayoutInflater layoutInflater = LayoutInflater.from(context);
        // Passing this as root attaches the layout's children here. init() must run after this, or
        // findViewById finds nothing.
        layoutInflater.inflate(R.layout.tm_view_list_item_select_card, this);
        init();
    }
    
    /**
	 * Init the view
	 */
	private void init()
	{
		// locate view
		cardNumber = (TextView) findViewById(R.id.card_number);
		cardIcon = (ImageView) findViewById(R.id.card_image);
		actionIcon = (ImageView) findViewById(R.id.list_flag_icon);
	}
    
    /**
     * Set the card icon
     */
	public void setCardIcon(int resource)
	{
		cardIcon.setVisibility(VISIBLE);
		cardIcon.setImageResource(resource);
	}
	
	/**
	 * Set the card number
	 */
	public void setCardNumber(String number)
	{
		cardNumber.setVisibility(VISIBLE);
		cardNumber.setText(number);
	}
	
	public void setTitleText(String title)
	{
		// The bold style stays on the shared TextView, so later setCardNumber calls also render
		// bold.
		final Typeface font = cardNumber.getTypeface();
		
		// set to bold
		cardNumber.setTypeface(font, Typeface.BOLD);
		cardNumber.setVisibility(VISIBLE);
		cardNumber.setText(title);
	}
	
	/**
	 * Display checkmark action icon
	 */
	public void displayCheckActionIcon()
	{
		actionIcon.setVisibility(VISIBLE);
		actionIcon.setImageResource(R.drawable.tm_listview_icon_check);
	}
	
	/**
	 * Set the more (chevron) action icon, kept invisible
	 */
	public void displayMoreIcon()
	{
		actionIcon.setVisibility(INVISIBLE);
		actionIcon.setImageResource(R.drawable.chevron_right);
	}
		
	/**
	 * Hide action icon
	 */
	public void hideActionIcon()
	{
		actionIcon.setVisibility(INVISIBLE);
	}
	
	/**
	 * Hide card number
	 */
	public void hideCardNumber()
	{
		cardNumber.setVisibility(INVISIBLE);
	}
	
	/**
	 * Hide card icon
	 */
	public void hideCardIcon()
	{
		cardIcon.setVisibility(INVISIBLE);
	}
}
