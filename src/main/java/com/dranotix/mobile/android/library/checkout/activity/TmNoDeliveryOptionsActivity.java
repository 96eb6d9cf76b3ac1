/*
 * Shows that the selected offer has no delivery options, fills in the single venue phone number
 * and returns through its back button. The progress activity opens it only when there is one
 * customer service number, and maps whatever it returns to ticket-not-found.
 */
package com.dranotix.mobile.android.library.checkout.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dranotix.android.shared.ToolkitHelper;
import com.dranotix.mobile.android.library.checkout.R;

public class TmNoDeliveryOptionsActivity extends AbstractCartActivity implements View.OnClickListener {

	private Button					btnBack;


	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		LayoutInflater inflater = LayoutInflater.from(getApplicationContext());

		// A view found under the layout id is reused; otherwise the layout is inflated without a
		// parent.
		View view = findViewById(R.layout.tm_activity_no_delivery_options);

		if (view != null) {

			setContentView(view);
		}// end if
		else {

			view = inflater.inflate(R.layout.tm_activity_no_delivery_options, null);

			setContentView(view);
		}// end else

		setToolbar(findViewById(R.id.tool_bar));
		final String phoneNumber = ToolkitHelper.formatPhoneNumber(ToolkitHelper.getSingleVenuePhoneNumber(getApplicationContext()));

		TextView tvPhoneNumber = (TextView) findViewById(R.id.nodeliveryoptions_remediation_number);
		tvPhoneNumber.setText(phoneNumber);

		initUI();
	}// end onCreate()



	private void initUI() {

		getBackButton();

	}// end initUI()

	/**
	 * Found lazily; the click listener is attached only on the first call, so repeated calls do
	 * not register it again.
	 */
	public Button getBackButton() {

		if (btnBack == null) {
			btnBack = (Button) findViewById(R.id.back_button);

			btnBack.setOnClickListener(this);

		}// end if

		return btnBack;
	}// end getBackButton()

	@Override
	public void onClick(View v) {

		if (v == getBackButton()) {

			// Uses the base class's back handling directly.
			super.onBackPressed();

		}// end if
	}// end onClick()

	@Override
	protected void cancelRequest() {

	}// end cancelRequest()
}// end class
