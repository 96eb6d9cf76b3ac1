/*
 * Lets the user choose a resale payout method, either direct deposit or debit card, for a posting
 * setup passed in the intent. The setup and the event time from the launch extras are forwarded
 * unchanged to the chosen editor activity, always with request code
 * CART_ACTIVITY_CODE_PAYMENT_OPTION. When the editor returns RESULT_OK, its returned setup is
 * handed back to this screen's caller and this screen finishes. The debit option is hidden when
 * either the app preference or the setup disables it.
 */
package com.dranotix.mobile.android.library.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;

import com.obrenor.app.model.PaymentType;
import com.obrenor.app.model.resale.PostingSetup;
import com.dranotix.android.shared.SharedToolkit;
import com.dranotix.android.shared.preferences.AppPreference;
import com.dranotix.mobile.android.library.R;

import timber.log.Timber;

public class ResalePostingSelectPaymentActivity extends AbstractActivity implements View.OnClickListener {

	/**
	 * Resource id of the themed title text appearance; it stays -1 when the theme attribute does
	 * not resolve.
	 */
	private int mTitleTextAppearance = -1;

	private PostingSetup currentPostingSetup;
	/**
	 * Event time from the launch extra, -1 when absent, passed through to the editors as is.
	 */
	private long eventTime = -1;
	/**
	 * True when restored from saved state, so the auto-forward in initUI is not repeated after a
	 * rotation or process restore.
	 */
	private boolean mRecreated;

	@Override
	protected void onCreated(Bundle savedInstanceState) {
		getApplicationContext();

		setContentView(R.layout.tm_activity_resale_posting_select_payment);

		setToolbar(findViewById(R.id.tool_bar));

		eventTime = getIntent().getLongExtra("BUNDLE_KEY_EVENT_DATE_LONG", -1);
		currentPostingSetup = getIntent().getParcelableExtra("BUNDLE_KEY_POSTING_SETUP");
		Timber.i("ResalePostingSelectPaymentActivity,currentPostingSetup extra=" + currentPostingSetup);

		// This must be set before initUI, which reads it to decide whether to auto-forward.
		mRecreated = savedInstanceState != null;
		initUI();

		// The debit section is hidden after initUI has attached its listener. An auto-forward that
		// initUI may already have started is not affected.
		if (!isDebitCardEnabled()) {
			getDebitCardSection().setVisibility(View.GONE);
		}

		// In non-debuggable builds, FLAG_SECURE blocks screenshots and screen recording of this
		// payment screen.
		if(!SharedToolkit.isDebuggable())
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
	}

	public boolean isDebitCardEnabled() {
		Timber.i("ResalePostingSelectPaymentActivity,isDebitCardEnabled,AppPreference.isDisablePayoutByDebit=" +
				AppPreference.isDisablePayoutByDebit(this));
		Timber.i("ResalePostingSelectPaymentActivity,isDebitCardEnabled,currentPostingSetup.isDebitPayoutOptionDisabled()=" +
				(currentPostingSetup != null ? currentPostingSetup.isDebitPayoutOptionDisabled() : null));
		// Debit is enabled only if the app preference allows it and the setup is either missing or
		// does not disable it. For example, preference allowed with a null setup gives true, while
		// preference allowed with a debit-disabled setup gives false.
		return !AppPreference.isDisablePayoutByDebit(this) && (currentPostingSetup == null || !currentPostingSetup.isDebitPayoutOptionDisabled());
	}

	private void initUI() {
		// text appearance
		TypedValue typedValue = new TypedValue();
		if (getTheme().resolveAttribute(R.attr.transferReviewTitleTextAppearance, typedValue, true)) {
			mTitleTextAppearance = typedValue.resourceId;
		}

		// Called for their side effect of attaching click listeners before any click can arrive.
		getDebitCardSection();
		getDirectDepositSection();

		// On first creation, an existing payout option forwards straight to its editor. ACH_ACCOUNT
		// always forwards, DEBIT only when debit is enabled, and other types stay here.
		if (!mRecreated && currentPostingSetup != null && currentPostingSetup.getPayoutOption() != null)
		{
			PaymentType type = currentPostingSetup.getPayoutOption().getType();
			if(type == PaymentType.ACH_ACCOUNT)
			{
				//launch the add payment screen if the payout method is Direct Deposit
				Intent intent = new Intent(this, ResalePostingAddPaymentActivity.class);
				intent.putExtra("BUNDLE_KEY_POSTING_SETUP", currentPostingSetup);
				intent.putExtra("BUNDLE_KEY_EVENT_DATE_LONG", eventTime);
				startActivityForResult(intent, ActivityResultCode.CART_ACTIVITY_CODE_PAYMENT_OPTION);
			} else if (isDebitCardEnabled() && type == PaymentType.DEBIT) {
				Intent intent = new Intent(this, DebitCardActivity.class);
				intent.putExtra("BUNDLE_KEY_POSTING_SETUP", currentPostingSetup);
				intent.putExtra("BUNDLE_KEY_EVENT_DATE_LONG", eventTime);
				startActivityForResult(intent, ActivityResultCode.CART_ACTIVITY_CODE_PAYMENT_OPTION);
			}
		}

		setTitle(getString(R.string.tm_resale_posting_select_payment));

	}


	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == android.R.id.home) {
			onBackPressed();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private View debitCardSection;
	private View directDepositSection;

	public View getDebitCardSection() {
		if (debitCardSection == null) {
			debitCardSection = findViewById(R.id.debitcard_block);
			debitCardSection.setOnClickListener(this);
		}
		return debitCardSection;
	}

	public View getDirectDepositSection() {
		if (directDepositSection == null) {
			directDepositSection = findViewById(R.id.direct_deposit_block);
			directDepositSection.setOnClickListener(this);
		}
		return directDepositSection;
	}



	@Override
	public void onClick(View v) {
		// Both branches send the same two extras and request code, so onActivityResult handles
		// either editor's result the same way.
		if (v == getDirectDepositSection()) {
			Timber.i("DirectDepositSection clicked");
			Timber.i("getDebitCardSection clicked");
			Intent intent = new Intent(this, ResalePostingAddPaymentActivity.class);
			intent.putExtra("BUNDLE_KEY_POSTING_SETUP", currentPostingSetup);
			intent.putExtra("BUNDLE_KEY_EVENT_DATE_LONG", eventTime);
			startActivityForResult(intent, ActivityResultCode.CART_ACTIVITY_CODE_PAYMENT_OPTION);
		}
		else if (v == getDebitCardSection()) {
			Timber.i("getDebitCardSection clicked");
			Intent intent = new Intent(this, DebitCardActivity.class);
			intent.putExtra("BUNDLE_KEY_POSTING_SETUP", currentPostingSetup);
			intent.putExtra("BUNDLE_KEY_EVENT_DATE_LONG", eventTime);
			startActivityForResult(intent, ActivityResultCode.CART_ACTIVITY_CODE_PAYMENT_OPTION);

		}
		else
		{
			// Clicks on any other view are only logged.
			Timber.i(".onClick() - " + v.getClass().getSimpleName());
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Timber.i("ResalePostingSelectPaymentActivity," + "requestCode=" + requestCode + ", resultCode=" + ((resultCode == Activity.RESULT_OK) ? "RESULT_OK" : resultCode));
		// On RESULT_OK, data is assumed non-null. The editor's setup replaces the current one, and
		// the same intent becomes this screen's result, so any other extras the editor set are
		// kept.
		if (requestCode == ActivityResultCode.CART_ACTIVITY_CODE_PAYMENT_OPTION && resultCode == Activity.RESULT_OK)
		{

			Timber.i("onActivityResult requestCode == CART_ACTIVITY_CODE_PAYMENT_OPTION && resultCode == RESULT_OK");
			currentPostingSetup = data.getParcelableExtra("BUNDLE_KEY_POSTING_SETUP");

			data.putExtra("BUNDLE_KEY_POSTING_SETUP", currentPostingSetup);
			setResult(Activity.RESULT_OK, data);
			finish();

		}
		else if(requestCode == ActivityResultCode.CART_ACTIVITY_CODE_PAYMENT_OPTION)
		{
			// If the setup already holds a payout option (the case that auto-forwards on first
			// creation), a non-OK return closes this screen as well. Without one, the user stays
			// here to choose again.
			if(currentPostingSetup != null && currentPostingSetup.getPayoutOption() != null)
			{
				finish();
			}
		}
	}


	@Override
	protected void cancelRequest() {
		/* no op */
	}
}
