package com.dranotix.mobile.android.library.iccp.details;

import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingUtil;

import com.obrenor.app.model.Event;
import com.dranotix.mobile.android.library.R;
import com.dranotix.mobile.android.library.databinding.ActivityIccpExperienceBinding;
import com.dranotix.mobile.android.library.databinding.TmActionBarIccpEventDetailsBinding;
import com.dranotix.mobile.android.library.iccp.dialog.CalendarDialogData;
import com.dranotix.mobile.android.library.iccp.dialog.CalendarDialogListener;
import com.dranotix.mobile.android.library.iccp.dialog.Dialog;
import com.dranotix.mobile.android.library.iccp.dialog.DialogFactory;
import com.dranotix.mobile.android.library.iccp.dialog.DialogType;
import com.dranotix.mobile.android.library.iccp.dialog.OpenInBrowserDialogListener;
import com.dranotix.mobile.android.library.iccp.dialog.SslErrorDialogListener;
import com.dranotix.mobile.android.library.iccp.dialog.TapErrorDialogListener;
import com.dranotix.mobile.android.library.iccp.dialog.WebConfirmDialogListener;
import com.dranotix.mobile.android.library.iccp.dialog.WebErrorDialogListener;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Event details screen: a web view under an action bar showing the event title and its date and
 * venue. At most one dialog is open at a time; showing one dismisses the others.
 */
public class ICCPEventDetailsViewImpl implements ICCPEventDetailsView {

    private final ActivityIccpExperienceBinding screenBinding;
    private final TmActionBarIccpEventDetailsBinding actionBarBinding;
    private final DialogFactory dialogFactory;
    private final HashMap<DialogType, Dialog> dialogs = new HashMap<>();
    private ICCPEventDetailsViewModel viewModel;

    public ICCPEventDetailsViewImpl(AppCompatActivity activity, DialogFactory dialogFactory) {
        this.dialogFactory = dialogFactory;
        screenBinding = DataBindingUtil.setContentView(activity, R.layout.activity_iccp_experience);
        actionBarBinding = DataBindingUtil.inflate(activity.getLayoutInflater(), R.layout.tm_action_bar_iccp_event_details, null, false);
        initActionBar(activity);
        initWebView();
    }

    @Override
    public void setViewModel(ICCPEventDetailsViewModel viewModel) {
        this.viewModel = viewModel;
        Event event = viewModel.getEvent();
        actionBarBinding.title.setText(event == null ? null : event.getTitle());
        // With a date of "Sat" and a venue of "Hall" the subtitle reads "Sat - Hall".
        StringBuilder subtitle = new StringBuilder();
        if (event != null && !TextUtils.isEmpty(event.getEventDateText())) {
            subtitle.append(event.getEventDateText());
        }
        if (viewModel.hasVenueName()) {
            if (subtitle.length() > 0) {
                subtitle.append(" - ");
            }
            subtitle.append(viewModel.getVenueName());
        }
        actionBarBinding.subtitle.setText(subtitle);
        actionBarBinding.subtitle.setVisibility(subtitle.length() > 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public WebView getWebView() {
        return screenBinding.webView;
    }

    @Override
    public void showWebView() {
        screenBinding.getRoot().post(() -> {
            screenBinding.progressbar.setVisibility(View.GONE);
            screenBinding.webView.setVisibility(View.VISIBLE);
        });
    }

    @Override
    public void hideWebView() {
        screenBinding.getRoot().post(() -> {
            screenBinding.webView.setVisibility(View.INVISIBLE);
            screenBinding.progressbar.setVisibility(View.VISIBLE);
        });
    }

    @Override
    public void dismissAllDialogs() {
        for (DialogType type : new ArrayList<>(dialogs.keySet())) {
            dialogs.remove(type).dismiss();
        }
    }

    @Override
    public void showCalendarDialog(CalendarDialogListener listener) {
        Event event = viewModel.getEvent();
        CalendarDialogData data = new CalendarDialogData(event.getTitle(), event.getStartDate(),
                event.getEventDateText(), viewModel.isInCalendar());
        show(DialogType.CALENDAR, dialogFactory.createCalendarDialog(data, listener));
    }

    @Override
    public void dismissCalendarDialog() {
        dismiss(DialogType.CALENDAR);
    }

    @Override
    public void showOpenInBrowserDialog(OpenInBrowserDialogListener listener) {
        show(DialogType.OPEN_IN_BROWSER, dialogFactory.createOpenInBrowserDialog(listener));
    }

    @Override
    public void dismissOpenInBrowserDialog() {
        dismiss(DialogType.OPEN_IN_BROWSER);
    }

    @Override
    public void showOpenBlacklistedInBrowserDialog(OpenInBrowserDialogListener listener) {
        show(DialogType.OPEN_BLACKLISTED_IN_BROWSER, dialogFactory.createOpenBlacklistedInBrowserDialog(listener));
    }

    @Override
    public void dismissOpenBlacklistedInBrowserDialog() {
        dismiss(DialogType.OPEN_BLACKLISTED_IN_BROWSER);
    }

    @Override
    public void showSslErrorDialog(CharSequence message, SslErrorDialogListener listener) {
        show(DialogType.SSL_ERROR, dialogFactory.createSSLErrorDialog(message, listener));
    }

    @Override
    public void dismissSslErrorDialog() {
        dismiss(DialogType.SSL_ERROR);
    }

    @Override
    public void showWebConfirmDialog(CharSequence message, WebConfirmDialogListener listener) {
        show(DialogType.WEB_CONFIRM, dialogFactory.createWebConfirmDialog(message, listener));
    }

    @Override
    public void dismissWebConfirmDialog() {
        dismiss(DialogType.WEB_CONFIRM);
    }

    @Override
    public void showWebErrorDialog(WebErrorDialogListener listener) {
        show(DialogType.WEB_ERROR, dialogFactory.createWebErrorDialog(listener));
    }

    @Override
    public void dismissWebErrorDialog() {
        dismiss(DialogType.WEB_ERROR);
    }

    @Override
    public void showTapErrorDialog(TapErrorDialogListener listener) {
        show(DialogType.TAP_ERROR, dialogFactory.createTapErrorDialog(listener));
    }

    @Override
    public void dismissTapErrorDialog() {
        dismiss(DialogType.TAP_ERROR);
    }

    private void show(DialogType type, Dialog dialog) {
        dismissAllDialogs();
        dialogs.put(type, dialog);
        dialog.show();
    }

    private void dismiss(DialogType type) {
        Dialog dialog = dialogs.remove(type);
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    private void initActionBar(AppCompatActivity activity) {
        screenBinding.toolBar.setVisibility(View.VISIBLE);
        activity.setSupportActionBar((Toolbar) screenBinding.toolBar);
        ActionBar actionBar = activity.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setCustomView(actionBarBinding.getRoot());
            actionBar.setDisplayShowCustomEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    private void initWebView() {
        WebSettings webSettings = screenBinding.webView.getSettings();
        webSettings.setDomStorageEnabled(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
    }
}
