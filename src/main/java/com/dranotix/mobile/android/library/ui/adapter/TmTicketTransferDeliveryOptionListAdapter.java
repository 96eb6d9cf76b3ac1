/*
 * Lists the delivery options for a ticket transfer and marks the one whose id matches the stored
 * selection. Callers fill it through setData with a list and selected id, and can later move the
 * mark with setSelectedDelivery; both refresh the list. getView builds or reuses a row, fills
 * title, description and fee, and for e-ticket options adds a section per delivery method, built
 * by createOptionSectionView from text styled by getMobileEntrySpannableText.
 */
package com.dranotix.mobile.android.library.ui.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;

import com.obrenor.app.model.DeliveryOption;
import com.obrenor.app.model.DeliveryServiceType;
import com.obrenor.app.model.ETicketDeliveryMethod;
import com.dranotix.android.shared.adapter.TmAbstractListAdapter;
import com.dranotix.android.shared.resource.BackgroundResource;
import com.dranotix.android.shared.resource.DeliveryServiceImageResource;
import com.dranotix.android.shared.views.DeliveryOptionSection;
import com.dranotix.common.CurrencyFormat;
import com.dranotix.common.TmUtil;
import com.dranotix.mobile.android.library.R;
import com.dranotix.mobile.android.library.ui.views.ListViewTicketTransferDeliveryOption;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TmTicketTransferDeliveryOptionListAdapter extends TmAbstractListAdapter<DeliveryOption> {

	private Context context;
	/**
	 * Starts empty, so no row is checked until an id is supplied.
	 */
	private String selectedId = "";

	public TmTicketTransferDeliveryOptionListAdapter(Context context) {
		super(context, null);
		this.context = context;
		// An empty list gives the adapter data before the first real setData call.
		setData(new ArrayList<DeliveryOption>());
	}

	public ListViewTicketTransferDeliveryOption createView() {
		return new ListViewTicketTransferDeliveryOption(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ListViewTicketTransferDeliveryOption view = convertView == null ? createView() : (ListViewTicketTransferDeliveryOption) convertView;
		DeliveryOption deliveryOption = getItem(position);

		view.setTitle(deliveryOption.getTitle());
		view.setDesc(deliveryOption.getDescription());
		// Only a grand total above zero is formatted in the option's currency; zero or negative
		// totals show the fixed no-charge text.
		view.setFee(deliveryOption.getTotals().getGrandTotal() > 0.0 ? new CurrencyFormat(deliveryOption.getTotals().getCurrencyCode()).format(deliveryOption.getTotals().getGrandTotal()) : "No Charge");
		// Method sections are cleared first because a recycled row may still hold sections from
		// another option.
		view.clearETicketDeliveryViews();
		// Get eticket delivery - mobile strategies
		if (!TmUtil.isEmpty(deliveryOption.getDeliveryOptionServiceLevels()) && DeliveryServiceType.isETicket(deliveryOption.getServiceLevel())) {			
			for (ETicketDeliveryMethod eTicketDelMethod : deliveryOption.getDeliveryOptionServiceLevels()) {
				String shortDesc = eTicketDelMethod.getShortDescription();
				String longDesc = eTicketDelMethod.getLongDescription();
				DeliveryOptionSection optionSection = createOptionSectionView(eTicketDelMethod.getServiceLevelType(), getMobileEntrySpannableText(shortDesc, longDesc));
				if (view != null) {
					view.addETicketDeliveryViews(optionSection);
				}
			}
		}
		if ("PAPERLESS".equals(deliveryOption.getServiceLevel())) {
			view.displayMoreIcon();
		}

		if (isSelected(deliveryOption.getId())) {
			view.displayCheckIcon();
		} else {
			view.hideIcon();
		}

		// Rows alternate backgrounds by position parity: even positions use BG_ODD, odd ones
		// BG_EVEN.
		view.setBackgroundResource((position % 2 == 0 ? BackgroundResource.BG_ODD : BackgroundResource.BG_EVEN));
		return view;
	}

	/**
	 * A section is returned only when the type maps to a positive drawable id; any other type
	 * yields null.
	 */
	public DeliveryOptionSection createOptionSectionView(String type, Spannable value) {
		DeliveryOptionSection section = new DeliveryOptionSection(context);
		int drawResID = DeliveryServiceImageResource.getDrawableETicketImage(type);

		if (drawResID > 0) {
			section.setIcon(drawResID);
			section.setTextAppearance(context, R.style.tm_inset_text);
			section.setText(value);
			return section;
		}
	
		return null;
	}
	
	/**
	 * Joins the two texts with a space and shows the first one in bold.
	 */
	private SpannableString getMobileEntrySpannableText(String greetingText, String confirmationLineText) {
		StringBuilder sb = new StringBuilder(greetingText);
		sb.append(" ").append(confirmationLineText);
		SpannableString mobileEntrySpan = new SpannableString(sb.toString());
		mobileEntrySpan.setSpan(new StyleSpan(Typeface.BOLD), 0, greetingText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return mobileEntrySpan;
	}

	public void setData(List<DeliveryOption> deliveryOptions, String selectedId) {
		this.selectedId = selectedId;
		// A null list is replaced by an empty one, so the count and getView never see null.
		this.data = deliveryOptions == null ? Collections.<DeliveryOption> emptyList() : deliveryOptions;
		notifyDataSetChanged();
	}

	public void setSelectedDelivery(String did) {
		selectedId = did;
		notifyDataSetChanged();
	}

	public boolean isSelected(String did) {
		// Both ids must be non-empty, so an empty selection or an empty option id never counts as
		// a match.
		return !TmUtil.isEmpty(did) && !TmUtil.isEmpty(selectedId) && selectedId.equals(did);
	}
}
