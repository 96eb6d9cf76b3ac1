/*
 * Loads a wallet page into a WebView with JavaScript and DOM storage on. Both the first load and
 * each pull to refresh go through loadWallet, so the token is read from MemberPreference again on
 * every load. A WebViewClient ties the progress bar and the refresh spinner to page start and
 * finish. Back steps through the page's own history before leaving, and the web view is destroyed
 * with the activity.
 */
package com.dranotix.mobile.android.library.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;

import com.dranotix.android.shared.preferences.MemberPreference;
import com.dranotix.common.TmUtil;
import com.dranotix.mobile.android.library.R;
import com.dranotix.mobile.android.library.databinding.ActivityFanWalletBinding;

import java.util.HashMap;
import java.util.Map;

/**
 * The member's Fan Wallet, opened from the account screen: the wallet web page
 * (R.string.fan_wallet_url) loaded with the member's OAuth token. Pull to refresh reloads it; the
 * close button ends the screen.
 */
public class FanWalletActivity extends AppCompatActivity {

    /**
     * Set first in onCreate; every later method reaches the views through it.
     */
    private ActivityFanWalletBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_fan_wallet);

        binding.fanWalletWebView.getSettings().setJavaScriptEnabled(true);
        binding.fanWalletWebView.getSettings().setDomStorageEnabled(true);
        binding.fanWalletWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                binding.progressbar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                binding.progressbar.setVisibility(View.GONE);
                // Ends the pull-to-refresh spinner after a reload; after the first load it was not
                // spinning, so this changes nothing.
                binding.swipeRefresh.setRefreshing(false);
            }
        });
        binding.swipeRefresh.setOnRefreshListener(() -> loadWallet());
        binding.fab.setOnClickListener(view -> finish());

        loadWallet();
    }

    private void loadWallet() {
        Map<String, String> headers = new HashMap<>();
        String oAuthToken = MemberPreference.getOAuthToken(this);
        // Without a signed-in member the page opens without a token and asks for sign in itself.
        if (!TmUtil.isEmpty(oAuthToken)) {
            headers.put("Authorization", "Bearer " + oAuthToken);
        }
        // The URL always comes from the same string resource, so a refresh starts over at that
        // page, not at a page the user navigated to.
        binding.fanWalletWebView.loadUrl(getString(R.string.fan_wallet_url), headers);
    }

    @Override
    public void onBackPressed() {
        if (binding.fanWalletWebView.canGoBack()) {
            binding.fanWalletWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        binding.fanWalletWebView.destroy();
        super.onDestroy();
    }
}
