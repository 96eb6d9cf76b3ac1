/*
 * Builds one row per upsell cart item with its summary, detail, formatted price and a plus/minus
 * counter. Each item's new quantity is stored on the item itself in data. Clicks change it through
 * Utils.updateQuantity and then redraw the list, and getQuantities later reads the values back as
 * an array. The sum of new quantities over all items is capped by upsellLimit, taken from the
 * first item's max quantity, and the cap only blocks the plus button. The adapter also acts as the
 * factory for the counter's TextSwitcher views.
 */
package com.dranotix.mobile.android.library.checkout.ui.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.obrenor.app.Utils;
import com.obrenor.app.model.Price;
import com.obrenor.app.model.UpsellCartItem;
import com.dranotix.android.shared.adapter.TmAbstractListAdapter;
import com.dranotix.android.shared.resource.BackgroundResource;
import com.dranotix.common.CurrencyFormat;
import com.dranotix.mobile.android.library.checkout.R;

import java.util.List;

import timber.log.Timber;

/**
 * 
 * Upsell list adapter, responsible for putting together the upsell list.
 * 
 * Provides the views of a TextSwitcher for the counter.
 * 
 */
public class TmUpsellListAdapter extends TmAbstractListAdapter<UpsellCartItem> implements ViewSwitcher.ViewFactory {
	
	private LayoutInflater 	mLayoutInflater;
	/**
	 * Starts as each item's original quantity and is replaced by the current new quantities
	 * whenever getQuantities is called.
	 */
	private int[]			quantities;
	/**
	 * Cap on the total of new quantities across all items; it stays 0 for an empty list.
	 */
	private int			upsellLimit = 0;
	
	public TmUpsellListAdapter( Context context, List<UpsellCartItem> items ) {
		super( context , items);
		mLayoutInflater = LayoutInflater.from( context );
	
		quantities = new int[data.size()];
		for (int i = 0; i < quantities.length; i++) {
			quantities[i] = items.get(i).getQuantity();
		}

		if(items.size() > 0) {
			// The Maximum Allowed
			upsellLimit = items.get(0).getMaxQuantity();
		}
	}

	public View getView(final int position, View view, ViewGroup parent) {
		// A new row is inflated on every call and convertView is not used, so each row gets its
		// own holder and listener.
		view = createView();

		final ViewHolder holder = (ViewHolder) view.getTag();

		View.OnClickListener clickListener = new View.OnClickListener() {
			@Override
			public void onClick( View v ) {
				// Only the plus button is blocked at the limit; minus still works, so the total
				// can come back down. For example, with a limit of 4 and items at 3 and 1, the
				// total is 4 and plus does nothing.
				if (isUpsellLimit() && v == holder.moreBtn) {
					return;
				}

				if (v == holder.moreBtn || v == holder.lessBtn) {
					// The next quantity comes from Utils.updateQuantity using the item's min, max,
					// multiple and exact quantity; getNewQuantity has already stored it on the
					// item and in data.
					int newQuantity = getNewQuantity( getItem( position ), position, v == holder.moreBtn );
					UpsellCartItem upsellCartItem = getItem( position );
					upsellCartItem.setNewQuantity( newQuantity );
					data.set( position, upsellCartItem );
					// setText animates the counter change with the fade animations set in
					// createView.
					holder.quantity.setText( Integer.toString( newQuantity ) );
					notifyDataSetChanged();

				}
			}
		};

		holder.moreBtn.setOnClickListener( clickListener );
		holder.lessBtn.setOnClickListener( clickListener );

		holder.layout.setBackgroundResource( position % 2 == 0 ? BackgroundResource.BG_ODD : BackgroundResource.BG_EVEN );
		holder.layout.setPadding(45, 10, 10, 25);

		UpsellCartItem upsellCartItem = getItem( position );
		holder.description1.setText( upsellCartItem.getSummary() );
		holder.description2.setText( upsellCartItem.getDetail() );
		holder.price.setText( getFormattedAmount( upsellCartItem.getPrice() ) );

		// setCurrentText sets the counter without animation, because this is the starting value of
		// a newly built row.
		holder.quantity.setCurrentText( Integer.toString( upsellCartItem.getNewQuantity() ) );

		return view;
	}

	private boolean isUpsellLimit(){

		int quantity = getTotalQuantities();
		return quantity >= upsellLimit;
	}

	/**
	 * Create a View
	 * 
	 */
	public View createView() {
		// Inflates a row and stores its ViewHolder in the tag, where getView reads it.
		View view = mLayoutInflater.inflate( R.layout.tm_view_list_item_upsell, null );

		ViewHolder holder = new ViewHolder();
		holder.layout = (LinearLayout)view.findViewById( R.id.layout );
		holder.description1 = (TextView)view.findViewById( R.id.description1 );
		holder.description2 = (TextView)view.findViewById( R.id.description2 );
		holder.price = (TextView)view.findViewById( R.id.amount );
		holder.quantity = (TextSwitcher)view.findViewById( R.id.counter_switcher );
		// The adapter's makeView supplies the text views the switcher alternates between; the
		// factory must be set before any text is shown.
		holder.quantity.setFactory( this );
		holder.quantity.setPadding( 0, 0, 0, 0 );

		Animation fadeInAnimation = AnimationUtils.loadAnimation( ctx, android.R.anim.fade_in );
		Animation fadeOutAnimation = AnimationUtils.loadAnimation( ctx, android.R.anim.fade_out );
		holder.quantity.setInAnimation( fadeInAnimation );
		holder.quantity.setOutAnimation( fadeOutAnimation );

		holder.moreBtn = (Button)view.findViewById( R.id.plus_btn );
		holder.lessBtn = (Button)view.findViewById( R.id.minus_btn );

		view.setTag( holder );
		return view;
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

	public View makeView() {
		TextView textView = (TextView)LayoutInflater.from(ctx).inflate(R.layout.tm_view_counter_text, null);
		textView.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
		return textView;
	}

	/**
	 * Computes the next quantity for one press, writes it to the item and back into data at the
	 * same position, then returns it.
	 */
	private int getNewQuantity( UpsellCartItem item, int position, boolean add) {
		Timber.d("getNewQuantity, position=" + position);
		int quantity = item.getNewQuantity();
		int newQuantity = quantity;
		int multiple = item.getQuantityMultiple();

		newQuantity = Utils.updateQuantity( add, item.getMinQuantity(), item.getMaxQuantity(), multiple, item.getExactQuantity(), newQuantity );
		        item.setNewQuantity( newQuantity );
		data.set( position, item );
		return newQuantity;
	}

	/**
	 * Rebuilds the array from each item's current new quantity, in list order.
	 */
	public int[] getQuantities() {
		quantities = new int[data.size()];
		for (int i = 0; i < quantities.length; i++) {
			quantities[i] = data.get(i).getNewQuantity();
		}
		return quantities;
	}


	/**
	 * Sum of the new quantities over all items, compared with upsellLimit.
	 */
	private int getTotalQuantities(){

		int quantity = 0;
		for( int i=0; i < data.size(); i++ ){
			quantity += data.get( i ).getNewQuantity();
		}
		return quantity;
	}

	private static class ViewHolder {
        
        LinearLayout layout;
        TextView	 description1;
        TextView	 description2;
        TextView	 price;
        Button		 moreBtn;
        Button		 lessBtn;
        TextSwitcher quantity;
    }

    
}
