/*
 * Builds one offer's block in a checkout ticket summary. It shows a title row, then inflates fee
 * rows and a footnote-style description and appends them into a LinearLayout the caller passes in.
 * addTicketDetailFeeItems walks the offer's fees. Under the en_AU locale it collapses them into a
 * single total row. Otherwise it emits one row per positive fee, plus separate tax rows for venues
 * in the ChicagoAndCookVenues sets, each row built by getFeeItemView. addTicketFees lists
 * cart-level fees, and addTicketDescription appends seat and area text whose leading asterisk is
 * drawn as a small superscript.
 */
package com.dranotix.mobile.android.library.checkout.ui.views;

import android.content.Context;
import android.content.res.Resources;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.RelativeSizeSpan;
import android.text.style.SuperscriptSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obrenor.app.model.Area;
import com.obrenor.app.model.resale.CartOffer;
import com.obrenor.app.model.resale.Fee;
import com.obrenor.app.model.resale.FeeType;
import com.obrenor.app.model.resale.SeatDetails;
import com.dranotix.android.shared.SharedToolkit;
import com.dranotix.android.shared.TmApplicationInterface;
import com.dranotix.android.shared.resource.ChargeTypeMapResource;
import com.dranotix.common.CurrencyFormat;
import com.dranotix.common.TmUtil;
import com.dranotix.mobile.android.library.checkout.ChicagoAndCookVenues;
import com.dranotix.mobile.android.library.checkout.R;

import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class TicketDetailItemLayout extends LinearLayout {

	/**
	 * Cached title view, filled on first call to getTicketDetailItemTitle.
	 */
	private TextView ticketDetailItemTitle;
	private Context context;

	public TicketDetailItemLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		LayoutInflater mInflater = LayoutInflater.from(context);
		// The layout is inflated with this view as root, so its children attach directly; initView
		// must run after this so findViewById can find the title.
		mInflater.inflate(R.layout.tm_view_ticket_detail_item_new, this);
		initView();
	}

	public TicketDetailItemLayout(Context context) {
		super(context);
		this.context = context;
		LayoutInflater.from(context).inflate(R.layout.tm_view_ticket_detail_item_new, this);
		initView();
	}

	public TextView getTicketDetailItemTitle() {
		if (ticketDetailItemTitle == null) {
			ticketDetailItemTitle = (TextView) findViewById(R.id.ticket_detail_item_title);
		}
		return ticketDetailItemTitle;
	}

	public void setTicketDetailItemTitle(String value) {
		getTicketDetailItemTitle().setText(value);
	}

	/**
	 * Example with the venue in chicagoAndCookVenues and quantity 2, for fees PRICE 50 (tax 5),
	 * CONVENIENCE_CHARGE 10 (tax 1) and TAX 6: hasTax is true, so the rows are "2 x 50", the
	 * chicago_and_cook_tax row "2 x 5", "2 x 10", the chicago_and_cook_service_tax row "2 x 1",
	 * and the TAX fee row is skipped, with amounts run through CurrencyFormat.
	 */
	public void addTicketDetailFeeItems(CartOffer currentOffer, LinearLayout linearLayoutFeeHolder, String selectedVenue) {
		List<Fee> fees = currentOffer.getFees();
		Iterator<Fee> feesIterator = fees.iterator();
		Fee fee;
		// The counter is bumped before the null check, so it tracks list position and the
		// last-entry test below matches fees.size() even when nulls are present; if the last entry
		// is null, no en_AU total row is added.
		int counter = 0;
		// Running sum of the amounts of every non-null fee reached so far; only the en_AU branch
		// reads it, e.g. quantity 2 with fees 40 and 5 gives "2 x " followed by 45 formatted.
		double total = 0.0;

		TmApplicationInterface application = (TmApplicationInterface) SharedToolkit.getApplicationContext();
		Locale locale = application.getGeoCoderLocale();

		// hasTax is computed over the whole list before the main loop, because rows for fees that
		// come before the taxed PRICE fee already depend on it.
		boolean hasTax = false;
		for (Fee feeItem : fees) {
			if (feeItem != null && feeItem.getType() == FeeType.PRICE && feeItem.getTax() > 0.0) {
				hasTax = true;
			}
		}

		while (feesIterator.hasNext()) {
			counter++;
			fee = feesIterator.next();
			if (fee != null) {
				total += fee.getAmount();
				String quantityString = currentOffer.getQuantity() + " x ";
				// Case-insensitive match against the locale's toString().
				if (locale.toString().equalsIgnoreCase("en_au")) {
					// Only the final entry produces a row, carrying the accumulated total in the
					// fee's currency.
					if (counter == fees.size()) {
						LinearLayout feeItem = (LinearLayout) LayoutInflater.from(this.context).inflate(R.layout.tm_view_checkout_ticket_detail_fee_item,
								null);
						TextView feeQuantityPrice = (TextView) feeItem.findViewById(R.id.ticket_type_fee_quantity_price);
						quantityString += new CurrencyFormat(fee.getCurrency()).format(total);
						feeQuantityPrice.setText(quantityString);
						linearLayoutFeeHolder.addView(feeItem);
					}
				} else {
					// Fees with zero or negative amounts produce no rows, including no tax rows.
					if (fee.getAmount() > 0.0) {
						// Stays empty when the fee type is neither CONVENIENCE_CHARGE nor PRICE,
						// so such a tax row is added with an empty label.
						String resourceName = "";
						Resources resources = this.context.getResources();
						// A standalone TAX fee is hidden whenever the per-fee tax rows are shown,
						// since the tax then appears in those rows instead.
						if (!(fee.getType() == FeeType.TAX && showAsChicagoAndCookTax(selectedVenue, hasTax))) {
							linearLayoutFeeHolder.addView(getFeeItemView(
									resources.getString(ChargeTypeMapResource.getValueResource(fee.getType())),
									quantityString + new CurrencyFormat(fee.getCurrency()).format(fee.getAmount())));
						}
						if (fee.getTax() > 0.0 && showAsChicagoAndCookTax(selectedVenue, hasTax)) {
							// chicagoAndCookVenues is checked first, so a venue listed in both
							// sets gets these labels rather than the cook ones.
							if (ChicagoAndCookVenues.chicagoAndCookVenues.contains(selectedVenue)) {
								if (fee.getType() == FeeType.CONVENIENCE_CHARGE) {
									resourceName = resources.getString(R.string.chicago_and_cook_service_tax);
								} else if (fee.getType() == FeeType.PRICE) {
									resourceName = resources.getString(R.string.chicago_and_cook_tax);
								}
								linearLayoutFeeHolder.addView(getFeeItemView(
										resourceName,
										quantityString + new CurrencyFormat(fee.getCurrency()).format(fee.getTax())));
							} else if (ChicagoAndCookVenues.cookVenues.contains(selectedVenue)) {
								if (fee.getType() == FeeType.CONVENIENCE_CHARGE) {
									resourceName = resources.getString(R.string.cook_service_tax);
								} else if (fee.getType() == FeeType.PRICE) {
									resourceName = resources.getString(R.string.cook_tax);
								}
								linearLayoutFeeHolder.addView(getFeeItemView(
										resourceName,
										quantityString + new CurrencyFormat(fee.getCurrency()).format(fee.getTax())));
							}
						}
					}
				}
			}
		}
	}
	
	/**
	 * True only when the venue is in either venue set and at least one PRICE fee carries positive
	 * tax.
	 */
	public boolean showAsChicagoAndCookTax(String selectedVenue, boolean hasTax) {
		boolean showTax = (ChicagoAndCookVenues.chicagoAndCookVenues.contains(selectedVenue) || ChicagoAndCookVenues.cookVenues.contains(selectedVenue)) && hasTax;
		return showTax;
	}

	/**
	 * Returns a detached row with name and price text set; the caller is responsible for adding it
	 * to a parent.
	 */
	public LinearLayout getFeeItemView(String feeTypeResource, String quantityPriceString) {
		LinearLayout feeItem = (LinearLayout) LayoutInflater.from(this.context).inflate(R.layout.tm_view_checkout_ticket_detail_fee_item, null);
		TextView feeQuantityPrice = (TextView) feeItem.findViewById(R.id.ticket_type_fee_quantity_price);
		TextView feeName = (TextView) feeItem.findViewById(R.id.ticket_type_fee_name);
		feeName.setText(feeTypeResource);
		feeQuantityPrice.setText(quantityPriceString);		
		return feeItem;
	}

	/**
	 * Lists cart-level fees with a fixed "1 x " quantity, skipping null entries and any fee whose
	 * amount is not above zero.
	 */
	public void addTicketFees(List<Fee> fees, LinearLayout linearLayoutFeeHolder) {
		String quantityString;
		for (Fee fee : fees) {
			if (fee != null) {
				if (!(fee.getAmount() > 0.0)) {
					continue;
				}
				LinearLayout feeItem = (LinearLayout) LayoutInflater.from(this.context).inflate(R.layout.tm_view_checkout_ticket_detail_fee_item, null);

				quantityString = 1 + " x ";
				TextView feeName = (TextView) feeItem.findViewById(R.id.ticket_type_fee_name);
				// The name is set from the resource id that ChargeTypeMapResource returns for the
				// fee type.
				feeName.setText(ChargeTypeMapResource.getValueResource(fee.getType()));

				TextView feeQuantityPrice = (TextView) feeItem.findViewById(R.id.ticket_type_fee_quantity_price);

				quantityString += new CurrencyFormat(fee.getCurrency()).format(fee.getAmount());
				feeQuantityPrice.setText(quantityString);
				linearLayoutFeeHolder.addView(feeItem);
			}
		}
	}

	/**
	 * The description row is added even when the built text is empty.
	 */
	public void addTicketDescription(CartOffer currentOffer, int previousOrdersTicketQuantity, int ticketQuantity, LinearLayout linearLayoutFeeHolder) {
		SpannableStringBuilder builder = buildTicketDescription(currentOffer, previousOrdersTicketQuantity, ticketQuantity);
		LinearLayout ticketDescriptionLayout = (LinearLayout) LayoutInflater.from(this.context).inflate(R.layout.ticket_description, null);
		TextView sectionSubDetail = (TextView) ticketDescriptionLayout.findViewById(R.id.ticket_description_detail);
		sectionSubDetail.setText(builder);
		linearLayoutFeeHolder.addView(ticketDescriptionLayout);
	}

	/**
	 * Order is the seat description, then each area description followed by ". ", then the
	 * unspecified-seats fallback; e.g. seat text "Obstructed view" and area "Aisle" give
	 * "*Obstructed viewAisle. ", with no separator after the seat text.
	 */
	private SpannableStringBuilder buildTicketDescription(CartOffer currentOffer, int previousOrdersTicketQuantity, int ticketQuantity) {
		StringBuilder description = new StringBuilder();
		SeatDetails seatDetail = currentOffer.getAttributes();
		if (!TmUtil.isEmpty(seatDetail.getDescription())) {
			if (description.length() < 1) {
				description.append("*");
			}
			description.append(seatDetail.getDescription());
		}
		if (currentOffer.getQuantity() > 0 && !TmUtil.isEmpty(currentOffer.getAreaDetails())) {
			for (Area area : currentOffer.getAreaDetails()) {
				if (!TmUtil.isEmpty(area.getDescription())) {
					if (description.length() < 1) {
						description.append("*");
					}
					description.append(area.getDescription());
					description.append(". ");
				}
			}
		}
		// The fallback is used only when nothing else was written, seats are not determined, and
		// the earlier order quantity exceeds the current one; it carries no asterisk, so no span
		// is applied.
		if (description.length() < 1 && !currentOffer.isSpecificSeatsDetermined()) {
			if (previousOrdersTicketQuantity > ticketQuantity) {
				description.append(getResources().getQuantityString(R.plurals.tm_unspecified_seats_text, currentOffer.getQuantity(), currentOffer.getQuantity(),
						seatDetail.getStartSeat(), seatDetail.getEndSeat()));
			}
		}

		SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(description.toString());

		// Both spans cover just the one leading asterisk character, shrinking it to 75% and
		// raising it.
		if (description.indexOf("*") == 0) {
			spannableStringBuilder.setSpan(new SuperscriptSpan(), description.indexOf("*"), description.indexOf("*") + 1,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			spannableStringBuilder.setSpan(new RelativeSizeSpan(0.75f), description.indexOf("*"), description.indexOf("*") + 1,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return spannableStringBuilder;
	}

	private void initView() {
		getTicketDetailItemTitle();
	}
}
