/*
 * Upsell list adapter that renders each cart item as an UpsellSection showing its summary, detail,
 * price in the price's own currency and selected quantity. Quantities are read from each item's
 * new quantity, and getQuantities returns them in list order. This adapter sets up no click
 * handling.
 */
package com.dranotix.mobile.android.library.checkout.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ViewSwitcher;

import com.obrenor.app.model.Price;
import com.obrenor.app.model.UpsellCartItem;
import com.dranotix.android.shared.adapter.TmAbstractListAdapter;
import com.dranotix.common.CurrencyFormat;
import com.dranotix.mobile.android.library.checkout.ui.views.UpsellSection;

import java.util.List;

import timber.log.Timber;

public class UpsellListAdapter extends TmAbstractListAdapter<UpsellCartItem> implements ViewSwitcher.ViewFactory{

	private LayoutInflater 	mLayoutInflater;
	/**
	 * Holds each item's original quantity until getQuantities replaces it with the current new
	 * quantities.
	 */
	private int[]			quantities;
	/**
	 * The first item's max quantity, or 0 for an empty list.
	 */
	private int			upsellLimit = 0;

	public UpsellListAdapter( Context context,  List<UpsellCartItem> items) {
		super(context, items );
		
		mLayoutInflater = LayoutInflater.from(context);

		quantities = new int[data.size()];
        for (int i = 0; i < quantities.length; i++) {
            quantities[i] = items.get(i).getQuantity();
        }

		if(items.size() > 0) {
			// The Maximum Allowed
			upsellLimit = items.get(0).getMaxQuantity();
		}

	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		final UpsellCartItem upsell = getItem( position );

		// A new section is built on every call; convertView is not reused.
		UpsellSection section = new UpsellSection( ctx );
		section.setTitle( upsell.getSummary() );
		section.setDescription( upsell.getDetail() );
		section.setAmountLabel( getFormattedAmount( upsell.getPrice() ) );
		section.setSelectedQuantity( upsell.getNewQuantity() );

		return section;
	}

	private boolean isUpsellLimit(){

		int quantity = getTotalQuantities();
		return quantity >= upsellLimit;
	}

	@Override
	public View makeView() {
		return null;
	}

	/**
	 * Returns an empty string when the price is missing; otherwise formats the amount in the
	 * price's own currency.
	 */
	public String getFormattedAmount(Price iPrice) {
		if( iPrice == null ){
			return "";
		}
		Timber.d("upsell,getFormattedAmount,price currency=" + iPrice.getCurrency());


		CurrencyFormat currencyFormat = new CurrencyFormat(iPrice.getCurrency());

		return currencyFormat.format(iPrice.getAmount());
	}

	public int[] getQuantities() {
		quantities = new int[data.size()];
		for (int i = 0; i < quantities.length; i++) {
			quantities[i] = data.get(i).getNewQuantity();
		}
		return quantities;
	}


	/**
	 * Sum of every item's new quantity, compared with upsellLimit in isUpsellLimit.
	 */
	private int getTotalQuantities(){

		int quantity = 0;
		for( int i=0; i < data.size(); i++ ){
			quantity += data.get( i ).getNewQuantity();
		}
		return quantity;
	}
}
