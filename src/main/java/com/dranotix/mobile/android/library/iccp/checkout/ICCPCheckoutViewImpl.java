/*
 * Builds and drives the checkout screen: a data-bound layout holding a WebView, plus a custom
 * action bar that shows the event title, a subtitle, a countdown and one action button. onCreate
 * must run first, because it creates the bindings and the dialog map that every later call reads.
 * UI changes from the other methods are posted to the root views, so they run later on the UI
 * thread and not inside the call. Dialogs are kept in a map keyed by DialogType, and each show
 * call clears the map before adding its own entry. Taps on the action button go through the inner
 * Wrapper to whatever listener is set at that moment.
 */
package com.dranotix.mobile.android.library.iccp.checkout;

import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingUtil;

import com.dranotix.common.TmUtil;
import com.dranotix.mobile.android.library.R;
import com.dranotix.mobile.android.library.databinding.ActivityIccpCheckoutBinding;
import com.dranotix.mobile.android.library.databinding.TmActionBarIccpCheckoutBinding;
import com.dranotix.mobile.android.library.iccp.dialog.Dialog;
import com.dranotix.mobile.android.library.iccp.dialog.DialogFactory;
import com.dranotix.mobile.android.library.iccp.dialog.DialogType;
import com.dranotix.mobile.android.library.iccp.dialog.PurchaseFailedDialogListener;
import com.dranotix.mobile.android.library.iccp.dialog.RateApplicationDialogListener;
import com.dranotix.mobile.android.library.iccp.dialog.ReleaseTicketDialogListener;
import com.dranotix.mobile.android.library.iccp.dialog.ReservationExpiredDialogListener;
import com.dranotix.mobile.android.library.iccp.dialog.SslErrorDialogListener;
import com.dranotix.mobile.android.library.iccp.dialog.WebConfirmDialogListener;
import com.dranotix.mobile.android.library.iccp.dialog.WebErrorDialogListener;

import java.util.HashMap;

/**
 * Implementation of {@link ICCPCheckoutView}
 */
public class ICCPCheckoutViewImpl implements ICCPCheckoutView {

    private final DialogFactory dialogFactory;
    /**
     * Stable target for the action button's click handler, so the real listener can be set or
     * replaced after the button is bound without binding it again.
     */
    private final Wrapper wrapper;
    private ActivityIccpCheckoutBinding screenBinding;
    private TmActionBarIccpCheckoutBinding actionBarBinding;
    /**
     * Action currently shown on the action bar button; isButton compares against it.
     */
    private ICCPCheckoutView.Button button;
    /**
     * Open dialogs keyed by type; created in onCreate, so any show or dismiss call before onCreate
     * fails on a null map.
     */
    private HashMap<DialogType, Dialog> dialogs;

    ICCPCheckoutViewImpl(DialogFactory dialogFactory) {
        this.dialogFactory = dialogFactory;
        wrapper = new Wrapper();
    }

    @Override
    public void onCreate(final AppCompatActivity activity) {
        // Comes first because the action bar, the button and the WebView setup all read views from
        // this binding.
        screenBinding = DataBindingUtil.setContentView(activity, R.layout.activity_iccp_checkout);
        actionBarBinding = initActionBar(activity, screenBinding);
        // Must follow initActionBar, since setButton reads actionBarBinding.
        setButton(ICCPCheckoutView.Button.CANCEL);
        initWebView(screenBinding);
        dialogs = new HashMap<>(6);
    }

    @Override
    public void setListener(ICCPCheckoutViewListener listener) {
        wrapper.setListener(listener);
    }

    @Override
    public boolean isButton(Button button) {
        // Compares by enum name; if either side is null the result is false, so a screen with no
        // button set never matches.
        if ((this.button != null && button != null)) {
            return this.button.name().equals(button.name());
        }
        return false;
    }

    @Override
    public void setButton(final Button button) {
        // Stored before the null check, so isButton reflects the new value even when the layout
        // has no action view.
        this.button = button;
        if (actionBarBinding.action == null) {
            return;
        }

        // Posting defers the text change to the UI thread's queue, after any layout work already
        // pending.
        actionBarBinding.getRoot().post(() -> actionBarBinding.action.setText(button.getTextResourceID()));
        // The click runs the button's own action, passing the wrapper so that action can reach the
        // current listener.
        actionBarBinding.getRoot().post(() -> actionBarBinding.action.setOnClickListener(view -> button.execute(wrapper)));
    }

    @Override
    public WebView getWebView() {
        return screenBinding.checkoutWebview;
    }

    @Override
    public void showWebView() {
        screenBinding.getRoot().post(() -> screenBinding.checkoutWebview.setVisibility(View.VISIBLE));
    }

    @Override
    public void hideWebView() {
        // INVISIBLE hides the page but keeps its space in the layout, unlike GONE.
        screenBinding.getRoot().post(() -> screenBinding.checkoutWebview.setVisibility(View.INVISIBLE));
    }

    @Override
    public void loadURL(final String url) {
        screenBinding.getRoot().post(() -> screenBinding.checkoutWebview.loadUrl(url));
    }

    @Override
    public void showReservationExpiredDialog(ReservationExpiredDialogListener dialogListener) {
        // Each show method follows the same steps: clear the open dialogs, build the new one with
        // the factory, store it under its type, then show it.
        dismissAllDialogs();
        dialogs.put(DialogType.EXPIRED, dialogFactory.createTicketReservationExpiredDialog(dialogListener));
        dialogs.get(DialogType.EXPIRED).show();
    }

    @Override
    public void dismissReservationExpiredDialog() {
        // Each dismiss method follows the same steps: if no dialog of this type is stored, nothing
        // happens; otherwise remove returns the stored dialog, which is dismissed after it leaves
        // the map.
        if (dialogs.containsKey(DialogType.EXPIRED)) {
            dialogs.remove(DialogType.EXPIRED).dismiss();
        }
    }

    @Override
    public void showRateApplicationDialog(RateApplicationDialogListener dialogListener) {
        dismissAllDialogs();
        dialogs.put(DialogType.RATE, dialogFactory.createRateApplicationDialog(dialogListener));
        dialogs.get(DialogType.RATE).show();
    }

    @Override
    public void dismissRateApplicationDialog() {
        if (dialogs.containsKey(DialogType.RATE)) {
            dialogs.remove(DialogType.RATE).dismiss();
        }
    }

    @Override
    public void showReleaseTicketDialog(ReleaseTicketDialogListener dialogListener) {
        dismissAllDialogs();
        dialogs.put(DialogType.RELEASE, dialogFactory.createReleaseTicketDialog(dialogListener));
        dialogs.get(DialogType.RELEASE).show();
    }

    @Override
    public void dismissReleaseTicketDialog() {
        if (dialogs.containsKey(DialogType.RELEASE)) {
            dialogs.remove(DialogType.RELEASE).dismiss();
        }
    }

    @Override
    public void showPurchaseFailedDialog(PurchaseFailedDialogListener dialogListener) {
        dismissAllDialogs();
        dialogs.put(DialogType.PURCHASE_ERROR, dialogFactory.createPurchaseFailedDialog(dialogListener));
        dialogs.get(DialogType.PURCHASE_ERROR).show();
    }

    @Override
    public void dismissPurchaseFailedDialog() {
        if (dialogs.containsKey(DialogType.PURCHASE_ERROR)) {
            dialogs.remove(DialogType.PURCHASE_ERROR).dismiss();
        }
    }

    @Override
    public void showWebErrorDialog(WebErrorDialogListener dialogListener) {
        dismissAllDialogs();
        dialogs.put(DialogType.WEB_ERROR, dialogFactory.createWebErrorDialog(dialogListener));
        dialogs.get(DialogType.WEB_ERROR).show();
    }

    @Override
    public void dismissWebErrorDialog() {
        if (dialogs.containsKey(DialogType.WEB_ERROR)) {
            dialogs.remove(DialogType.WEB_ERROR).dismiss();
        }
    }

    @Override
    public void showWebConfirmDialog(String message, WebConfirmDialogListener dialogListener) {
        dismissAllDialogs();
        dialogs.put(DialogType.WEB_CONFIRM, dialogFactory.createWebConfirmDialog(message, dialogListener));
        dialogs.get(DialogType.WEB_CONFIRM).show();
    }

    @Override
    public void dismissWebConfirmDialog() {
        if (dialogs.containsKey(DialogType.WEB_CONFIRM)) {
            dialogs.remove(DialogType.WEB_CONFIRM).dismiss();
        }
    }

    @Override
    public void showSslErrorDialog(CharSequence checkoutUrl, SslErrorDialogListener dialogListener) {
        dismissAllDialogs();
        dialogs.put(DialogType.SSL_ERROR, dialogFactory.createSSLErrorDialog(checkoutUrl, dialogListener));
        dialogs.get(DialogType.SSL_ERROR).show();
    }

    @Override
    public void dismissSslErrorDialog() {
        if (dialogs.containsKey(DialogType.SSL_ERROR)) {
            dialogs.remove(DialogType.SSL_ERROR).dismiss();
        }
    }

    @Override
    public void dismissAllDialogs() {
        for (DialogType d : dialogs.keySet()) {
            (dialogs.remove(d)).dismiss();
        }
    }

    @Override
    public void setViewModel(ICCPCheckoutViewModel viewModel) {
        updateActionBar(viewModel);
    }

    @Override
    public void showRemainingTime(final int remainingSeconds) {
        // Splits seconds into minutes and seconds, zero-padded to two digits each; for example 125
        // gives "02:05". Minutes are not capped, so 6000 gives "100:00".
        actionBarBinding.getRoot().post(() -> actionBarBinding.timer
            .setText(String.format("%02d:%02d", remainingSeconds / 60, remainingSeconds % 60)));
    }

    @Override
    public void hideRemainingTime() {
        // Clears the text but leaves the timer view visible.
        actionBarBinding.getRoot().post(() -> actionBarBinding.timer.setText(""));
    }

    private TmActionBarIccpCheckoutBinding initActionBar(AppCompatActivity activity, ActivityIccpCheckoutBinding rootBinding) {
        // Inflated with no parent and not attached, because the action bar takes ownership of the
        // view through setCustomView.
        TmActionBarIccpCheckoutBinding actionBarBinding
            = DataBindingUtil.inflate(activity.getLayoutInflater(), R.layout.tm_action_bar_iccp_checkout, null, false);
        // Float sizes given to setTextSize are in scaled pixels.
        actionBarBinding.title.setTextSize(16F);
        actionBarBinding.subtitle.setTextSize(14F);

        rootBinding.toolBar.setVisibility(View.VISIBLE);
        // The toolbar binding field is cast to the support Toolbar type that setSupportActionBar
        // needs; getSupportActionBar returns the bar it creates.
        activity.setSupportActionBar((Toolbar) rootBinding.toolBar);
        ActionBar actionBar = activity.getSupportActionBar();
        actionBar.setCustomView(actionBarBinding.getRoot());
        // Turns on the custom view and turns off the title, home icon and up arrow, so only the
        // inflated layout appears.
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setHomeButtonEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(false);

        return actionBarBinding;
    }

    /**
     * Update the ActionBar UI with data from the ViewModel
     *
     * @param viewModel The {@link ICCPCheckoutViewModel} to use to update the UI
     */
    private void updateActionBar(ICCPCheckoutViewModel viewModel) {
        actionBarBinding.title.setText(viewModel.getEventTitle());
        StringBuilder subtitle = new StringBuilder();
        // The date goes first only when it is not empty by TmUtil.isEmpty.
        if (!TmUtil.isEmpty(viewModel.getEvent().getEventDateText())) {
            subtitle.append(viewModel.getEvent().getEventDateText());
        }
        if (viewModel.hasVenueName()) {
            // The separator goes in only when a date came before it: date and venue give "date -
            // venue", while a venue alone gives just the venue.
            if (subtitle.length() > 0) {
                subtitle.append(" - ");
            }
            subtitle.append(viewModel.getVenueName());
        }
        String subText = subtitle.toString();
        // With neither a date nor a venue the subtitle is GONE, and the title has the bar to
        // itself.
        if (!TextUtils.isEmpty(subText)) {
            actionBarBinding.subtitle.setText(subText);
            actionBarBinding.subtitle.setVisibility(View.VISIBLE);
        } else {
            actionBarBinding.subtitle.setVisibility(View.GONE);
        }
    }

    /**
     * Do some setup work to the UI's internal WebView.  Specifically, enable DOM storage, JavaScript and the app
     * cache, and keep file URLs from reaching other files or origins
     *
     * @param rootBinding The root {@link ActivityIccpCheckoutBinding} for the screen
     */
    private void initWebView(ActivityIccpCheckoutBinding rootBinding) {
        WebSettings webSettings = rootBinding.checkoutWebview.getSettings();
        webSettings.setDomStorageEnabled(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        // setMixedContentMode exists only from API 21 (Lollipop), so older devices skip it.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
    }

    /**
     * Forwards each tap to the listener when one is set; with no listener, taps are ignored
     * instead of failing.
     */
    private final class Wrapper implements ICCPCheckoutViewListener {

        private ICCPCheckoutViewListener listener;

        public void setListener(ICCPCheckoutViewListener listener) {
            this.listener = listener;
        }

        @Override
        public void onReleaseTicketTap() {
            if (listener != null) {
                listener.onReleaseTicketTap();
            }
        }

        @Override
        public void onRateApplicationTap() {
            if (listener != null) {
                listener.onRateApplicationTap();
            }
        }

        @Override
        public void onGoToOrdersTap() {
            if (listener != null) {
                listener.onGoToOrdersTap();
            }
        }
    }

}
