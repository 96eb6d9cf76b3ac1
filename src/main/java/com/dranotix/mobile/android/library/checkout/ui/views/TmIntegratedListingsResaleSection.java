/*
 * Controls the resale part of the listings activity through an opt-in confirmation dialog and a
 * method that shows or hides the resale views. The constructor requires the context to be a
 * TmIntegratedListingsActivity and takes the views from that activity's bean. The dialog and its
 * listeners are created on first use and then reused. Confirming stores the user's consent
 * preference and reveals the resale list, while the cancel listener does nothing itself.
 */
package com.dranotix.mobile.android.library.checkout.ui.views;

import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.dranotix.android.shared.animation.CustomAnimation;
import com.dranotix.android.shared.preferences.UserPreference;
import com.dranotix.android.shared.views.AlertDialogBox;
import com.dranotix.mobile.android.library.checkout.R;
import com.dranotix.mobile.android.library.checkout.activity.TmIntegratedListingsActivity;
import com.dranotix.mobile.android.library.checkout.model.TmIntegratedListingsBean;

import timber.log.Timber;

public class TmIntegratedListingsResaleSection {

	private AlertDialog includeResaleDialog;
	private OnClickListener cancelIncludeResaleConfirmationOnClickListener;
	private OnClickListener includeResaleConfirmationOnClickListener;
	Context context;
	TmIntegratedListingsActivity activity;
	TmIntegratedListingsBean beanObj;

	public TmIntegratedListingsResaleSection(Context context) {
		this.context = context;
		// Throws ClassCastException if the context is any other type.
		this.activity = (TmIntegratedListingsActivity) context;
		// The bean is fetched once here, so this section keeps using this instance.
		beanObj = activity.getIntegratedListingsBeanObj();
	}

	public AlertDialog getIncludeResaleDialog() {
		if (includeResaleDialog == null) {
			includeResaleDialog = AlertDialogBox.createIncludeResaleConfirmationDialog(context, "", activity.getString(R.string.tm_dialog_box_resale_include_title),
					getIncludeResaleConfirmationOnClickListener(), getCancelIncludeResaleConfirmationOnClickListener());
		}
		return includeResaleDialog;
	}

	public OnClickListener getIncludeResaleConfirmationOnClickListener() {
		if (includeResaleConfirmationOnClickListener == null) {
			includeResaleConfirmationOnClickListener = new OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int id) {
					Timber.d("TmIntegratedListingsActivity,updateAdapterWithMoreResaleOffers()");
					// Persists the consent so it can be read through UserPreference elsewhere.
					UserPreference.setUserAllowsIncludeResale(context, true);
					// Only the include layout, the resale view and the list change here; the
					// header and anchor layouts are left as they are, unlike
					// displayResaleTickets(true).
					beanObj.getIncludeResaleLayout().setVisibility(View.GONE);
					beanObj.getResaleView().setVisibility(View.VISIBLE);
					activity.getListView().setVisibility(View.VISIBLE);
				}
			};
		}

		return includeResaleConfirmationOnClickListener;
	}

	public OnClickListener getCancelIncludeResaleConfirmationOnClickListener() {
		if (cancelIncludeResaleConfirmationOnClickListener == null) {
			cancelIncludeResaleConfirmationOnClickListener = new OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int id) {

				}
			};
		}

		return cancelIncludeResaleConfirmationOnClickListener;
	}

	public void showIncludeResaleConfirmation() {
		String message = activity.getString(R.string.tm_resale_include_confirmation);
		// The message is set on the cached dialog each time before it is shown.
		getIncludeResaleDialog().setMessage(message);
		getIncludeResaleDialog().show();
	}
	
	/**
	 * Updates the visibility of the resale views.
	 * @param visible true to show the resale tickets
	 */
	public void displayResaleTickets(boolean visible) {
		// The include-resale prompt is the inverse of the resale views: shown when visible is
		// false, gone when true.
		beanObj.getIncludeResaleLayout().setVisibility(visible ? View.GONE : View.VISIBLE);
		beanObj.getResaleView().setVisibility(visible ? View.VISIBLE : View.GONE);
		beanObj.getResaleHeaderLayout().setVisibility(visible ? View.VISIBLE : View.GONE);
		beanObj.getResaleAnchorLayout().setVisibility(visible ? View.VISIBLE : View.GONE);
		activity.getListView().setVisibility(visible ? View.VISIBLE : View.GONE);
		if (visible) {
			// The seating chart is animated away and the FAB shown only when showing resale while
			// the chart is visible; hiding resale leaves both untouched.
			if (beanObj.getSeatingChartView().getVisibility() == View.VISIBLE) {
				CustomAnimation.dropDownAndHideView(beanObj.getSeatingChartView());
				beanObj.getSeatChartFAB().setVisibility(View.VISIBLE);
			}
		}
	}
}
