/*
 * About screen that shows the app name, app version and PresenceSDK version, and three policy
 * links. Each link opens WebViewActivity with a URL read from AppPreference and a matching page
 * title. Lazy getters find each TextView once and register the click listener. initView calls them
 * all so the listeners exist before any click, and onClick compares the clicked view against the
 * same cached instances. Set-up runs in AbstractActivity's onCreated hook.
 */
package com.dranotix.mobile.android.library.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.dranotix.android.shared.ToolkitHelper;
import com.dranotix.android.shared.preferences.AppPreference;
import com.dranotix.mobile.android.library.R;

public class InformationActivity extends AbstractActivity implements View.OnClickListener {
	TextView termsOfUseTextView;
	TextView versionNumTextView;
	TextView privatePolicyTextView;
	TextView purchasePolicyTextView;

	@Override
	protected void cancelRequest() {
	}

	@Override
	protected void onCreated(Bundle savedInstanceState) {
		setContentView(R.layout.about_us_view);
		setToolbar(findViewById(R.id.tool_bar));
		setCustomActionBarView();
		initView();
	}

	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * The getters are called for their side effects: finding the views, filling in the version
	 * text and wiring the listeners.
	 */
	public void initView() {
		setCustomViewTitle(getString(R.string.tm_info_about_label));
		getVersionNumTextView();
		getTermsOfUse();
		getPrivacyPolicy();
		getPurchasePolicyTextView();
	}

	private TextView getVersionNumTextView() {
		if (versionNumTextView == null) {
			versionNumTextView = (TextView) findViewById(R.id.about_version_details);
			String appName = getString(R.string.tm_app_name);
			String appVersionName = ToolkitHelper.getAppVersionName(this);
			String psdkVersion = ToolkitHelper.getPsdkVersion(getApplicationContext());
			// Produces text of the form "<app name> <version name>, PresenceSDK <sdk version>".
			versionNumTextView.setText(appName + " " + appVersionName + ", PresenceSDK " + psdkVersion);
		}
		return versionNumTextView;
	}

	private TextView getTermsOfUse() {
		if (termsOfUseTextView == null) {
			termsOfUseTextView = (TextView) findViewById(R.id.about_terms_of_use);
			termsOfUseTextView.setOnClickListener(this);
		}
		return termsOfUseTextView;
	}

	private TextView getPrivacyPolicy() {
		if (privatePolicyTextView == null) {
			privatePolicyTextView = (TextView) findViewById(R.id.about_privacy_policy);
			privatePolicyTextView.setOnClickListener(this);
		}
		return privatePolicyTextView;
	}

	private TextView getPurchasePolicyTextView() {
		if (purchasePolicyTextView == null) {
			purchasePolicyTextView = (TextView) findViewById(R.id.about_purchase_policy);
			purchasePolicyTextView.setOnClickListener(this);
		}
		return purchasePolicyTextView;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// The toolbar home button behaves the same as back.
		if (item.getItemId() == android.R.id.home) {
			onBackPressed();
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		String url = "";
		String title = "";
		// Compared by identity against the cached views. A click on any other view leaves url and
		// title empty, yet WebViewActivity is still started.
		if (v == getTermsOfUse()) {
			url = AppPreference.getTermsOfUsesUrl(getApplicationContext());
			title = getString(R.string.tm_about_us_terms_of_uses_label);
		} else if (v == getPrivacyPolicy()) {
			url = AppPreference.getPrivacyPolicyUrl(getApplicationContext());
			title = getString(R.string.tm_about_us_privacy_policy_label);
		} else if (v == getPurchasePolicyTextView()) {
			url = AppPreference.getPurchasePolicyUrl(getApplicationContext());
			title = getString(R.string.tm_about_us_purchase_policy_label);
		}
		intent = new Intent(this, WebViewActivity.class);
		intent.putExtra("URL", url);
		intent.putExtra("PAGE_TITLE", title);
		startActivity(intent);
	}
}
