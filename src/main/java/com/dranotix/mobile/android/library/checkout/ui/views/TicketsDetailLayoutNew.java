/*
 * Builds the checkout ticket summary for a cart by stacking one TicketDetailItemLayout per offer
 * into a holder view. Each block is filled with the offer's fees and seat description, and with
 * the cart fees when a resale validation fee is present. It also sets up a fee-info text whose
 * trailing link part opens a web page activity through the Activity given to setActivity. Once
 * looked up, ticketDetailItemHolder doubles as a filled flag, so setTicketDetails adds rows only
 * once per instance. linkTapped coordinates the span click and the view click so one tap on the
 * link opens the page once.
 */
package com.dranotix.mobile.android.library.checkout.ui.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.TextAppearanceSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obrenor.app.model.Cart;
import com.obrenor.app.model.resale.CartOffer;
import com.obrenor.app.model.resale.Fee;
import com.obrenor.app.model.resale.FeeType;
import com.dranotix.common.TmUtil;
import com.dranotix.mobile.android.library.checkout.R;
import com.dranotix.mobile.android.library.checkout.activity.TmCartWebViewActivity;

import java.util.List;

import timber.log.Timber;

public class TicketsDetailLayoutNew extends LinearLayout {

	/**
	 * Null until setTicketDetails first adds a block; once set, later setTicketDetails calls
	 * return early.
	 */
	private LinearLayout ticketDetailItemHolder = null;
	private TextView feeInfo;
	private Activity callingActivity;
	private Context context;
	/**
	 * Set by the link span's click and consumed by the view's own click listener.
	 */
	private boolean linkTapped;

	public TicketsDetailLayoutNew(Context context) {
		super(context);
		this.context = context;
		LayoutInflater.from(context).inflate(R.layout.tm_view_ticket_detail_new, this);
		initView();
	}

	public TicketsDetailLayoutNew(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		Timber.d("sgtest TicketsDetailLayoutNew inflating tm_view_ticket_detail_new...");
		LayoutInflater.from(context).inflate(R.layout.tm_view_ticket_detail_new, this);
		initView();
	}

	public void setTicketDetails(Cart cart, int previousOrdersTicketQuantity, String eventType, String selectedVenue) {

		// A null or empty offer list leaves the view unchanged.
		if (cart.getOffers() == null || cart.getOffers().size() < 1) {
			return;
		}

		List<CartOffer> currentOffers = cart.getOffers();

		// The holder check makes repeat calls no-ops, because getTicketDetailItemHolder below sets
		// the field on the first pass.
		if (TmUtil.isEmpty(currentOffers) || ticketDetailItemHolder != null) {
			return;
		}

		for (CartOffer currentOffer : currentOffers) {
			TicketDetailItemLayout ticketDetailItem = new TicketDetailItemLayout(this.context);
			LinearLayout linearLayout;
			if (currentOffer.getDescription() != null) {

				// This renames the description on the CartOffer model itself, so other readers of
				// the cart see "Resale Ticket" too.
				if ("Resale Tickets".equals(eventType)) {
					currentOffer.setDescription("Resale Ticket");
				}

				ticketDetailItem.setTicketDetailItemTitle(currentOffer.getDescription());
			}

			// Fee and description rows go into the child block's fee holder, not into this view.
			linearLayout = (LinearLayout) ticketDetailItem.findViewById(R.id.ticket_detail_item_fee_holder);

			ticketDetailItem.addTicketDetailFeeItems(currentOffer, linearLayout, selectedVenue);
			// The cart's total quantity is passed as ticketQuantity and compared against
			// previousOrdersTicketQuantity to decide the unspecified-seats text.
			ticketDetailItem.addTicketDescription(currentOffer, previousOrdersTicketQuantity, cart.getQuantity(), linearLayout);
			// The first RESALE_VALIDATION fee with amount >= 0 triggers one full addTicketFees pass.
			// That pass adds all positive cart fees, so the lines appear once.
			if (cart.getFees() != null) {
				// This check runs inside the per-offer loop, so with several offers each block
				// gets its own copy of the cart fee rows.
				for (Fee fee : cart.getFees()) {
					if (FeeType.RESALE_VALIDATION.equals(fee.getType()) && fee.getAmount() >= 0.0) {
						ticketDetailItem.addTicketFees(cart.getFees(), linearLayout);
						break;
					}
				}
			}

			getTicketDetailItemHolder().addView(ticketDetailItem);
		}
	}

	private LinearLayout getTicketDetailItemHolder() {
		if (ticketDetailItemHolder == null) {
			ticketDetailItemHolder = (LinearLayout) findViewById(R.id.ticketDetailItemHolder);
		}
		return ticketDetailItemHolder;
	}

	/**
	 * Must be called before the fee link is tapped, since openWhyFeesWebView starts the activity
	 * through callingActivity.
	 */
	public void setActivity(Activity activity) {
		callingActivity = activity;

	}

	public TextView getTextViewFeeInfo() {
		if (feeInfo == null) {
			feeInfo = (TextView) findViewById(R.id.textview_learn_why_fees);
			// The link spans start at feeInfotext.length(), so they cover the newline, the link
			// text and the trailing newline; e.g. an 11-character info text, trailing space
			// included, starts the spans at index 11.
			String feeInfotext = context.getString(R.string.tm_resale_fee_info_text) + " ";
			String feeInfotext2 = context.getString(R.string.tm_resale_fee_info_link_text);
			SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(feeInfotext + "\n" + feeInfotext2 + "\n");
			spannableStringBuilder.setSpan(new TextAppearanceSpan(this.context, R.color.tm_text_link_color), feeInfotext.length(),
					spannableStringBuilder.length(), 0);
			ClickableSpan clickableSpan = new ClickableSpan() {
				@Override
				public void onClick(View widget) {
					linkTapped = true;
					openWhyFeesWebView();
				}

				@Override
				public void updateDrawState(TextPaint ds) {
					super.updateDrawState(ds);
					// The link colour and the removed underline are applied here at draw time.
					ds.setColor(context.getResources().getColor(R.color.tm_text_link_color));
					ds.setUnderlineText(false);
				}
			};
			spannableStringBuilder.setSpan(clickableSpan, feeInfotext.length(), spannableStringBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			feeInfo.setText(spannableStringBuilder);
			feeInfo.setLinksClickable(true);
			// LinkMovementMethod is what routes taps to the ClickableSpan.
			feeInfo.setMovementMethod(LinkMovementMethod.getInstance());
			feeInfo.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// A tap on the link fires the span and then this listener; the flag swallows
					// that second call, while a tap elsewhere on the text still opens the page.
					if (linkTapped) {
						linkTapped = false;
						return;
					}
					openWhyFeesWebView();
				}
			});
		}
		return feeInfo;
	}

	/**
	 * open why fees web view
	 */
	private void openWhyFeesWebView() {
		Intent intent = new Intent(this.context, TmCartWebViewActivity.class);
		intent.putExtra("BUNDLE_KEY_URL", context.getString(R.string.tm_resale_fee_info_link));
		intent.putExtra("BUNDLE_KEY_PAGE_TITLE", context.getString(R.string.tm_resale_fee_info_webview_title));
		// Passes the URL and page title as string extras and starts the activity with request code
		// 0.
		callingActivity.startActivityForResult(intent, 0);

	}

	private void initView() {
		// The fee-info text is built eagerly at construction.
		getTextViewFeeInfo();
	}

}
