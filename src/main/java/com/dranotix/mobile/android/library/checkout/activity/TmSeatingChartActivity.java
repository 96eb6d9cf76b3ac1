package com.dranotix.mobile.android.library.checkout.activity;

import android.os.Bundle;
import android.webkit.WebView;

import com.obrenor.app.model.Event;
import com.dranotix.android.shared.tracking.TrackerParams;
import com.dranotix.common.TmUtil;
import com.dranotix.mobile.android.library.checkout.CheckoutFactory;
import com.dranotix.mobile.android.library.checkout.R;
import com.dranotix.mobile.android.library.checkout.cart.TmCartTimerListener;

/**
 * Shows the venue's seating chart from "KEY_SEATING_CHART_URL" in a zoomable web view. Inside
 * checkout ("KEY_SHOW_TIMER", true by default) it follows the cart timer in its subtitle and
 * closes with RESULT_CODE_TIMER_EXPIRED when the cart expires; from My Tickets the timer is off.
 */
public class TmSeatingChartActivity extends TmAbstractActivity implements TmCartTimerListener {

    private boolean showTimer;

    @Override
    protected void onCreated(Bundle savedInstanceState) {
        setContentView(R.layout.tm_activity_seating_chart);
        setToolbar(findViewById(R.id.tool_bar));
        setTitle(getString(R.string.tm_seating_chart));

        showTimer = getIntent().getBooleanExtra("KEY_SHOW_TIMER", true);
        if (showTimer) {
            CheckoutFactory.addCartTimerListener(this);
        }

        WebView webView = (WebView) findViewById(R.id.seatchartview_webimage);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDisplayZoomControls(false);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        String url = getIntent().getStringExtra("KEY_SEATING_CHART_URL");
        if (!TmUtil.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    @Override
    public void onTick(String timeLeft) {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setSubtitle(timeLeft);
        }
    }

    @Override
    public void onExpired() {
        setResult(TmActivityResultCode.RESULT_CODE_TIMER_EXPIRED);
        finish();
    }

    @Override
    protected void onDestroy() {
        if (showTimer) {
            CheckoutFactory.removeCartTimerListener(this);
        }
        super.onDestroy();
    }

    @Override
    protected void cancelRequest() {
        // Nothing is requested here; the web view loads on its own.
    }

    @Override
    protected TrackerParams getTrackerParams() {
        TrackerParams trackerParams = new TrackerParams();
        Event event = CheckoutFactory.getEvent();
        if (showTimer && event != null) {
            trackerParams.setEventParam(event);
            trackerParams.setVenueParam(event.getVenue());
            trackerParams.setArtistParam(event.getHeadlinerArtist());
        }
        return trackerParams;
    }
}
