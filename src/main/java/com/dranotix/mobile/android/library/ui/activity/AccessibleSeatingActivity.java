package com.dranotix.mobile.android.library.ui.activity;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.MailTo;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.gson.Gson;
import com.obrenor.app.Utils;
import com.obrenor.app.model.Member;
import com.dranotix.android.shared.SharedToolkit;
import com.dranotix.android.shared.preferences.AppPreference;
import com.dranotix.android.shared.preferences.MemberPreference;
import com.dranotix.android.shared.tracking.RequestAccessibleSeatingParams;
import com.dranotix.android.shared.tracking.SharedParams;
import com.dranotix.android.shared.views.ProgressShield;
import com.dranotix.android.shared.views.WebviewControlListener;
import com.dranotix.android.shared.views.WebviewControlPanel;
import com.dranotix.common.TmUtil;
import com.dranotix.mobile.android.library.R;

import org.json.JSONObject;

import timber.log.Timber;

/**
 * Shows the accessible seating web form with a back/forward/zoom panel. It extends
 * AppCompatActivity directly, so none of AbstractActivity's tracking, offline dialog or restore
 * handling applies.
 */
public class AccessibleSeatingActivity extends AppCompatActivity implements WebviewControlListener {

    private static final int PROGRESS_SHIELD_DIALOG = 1;

    /**
     * Callers must pass extras under exactly these keys.
     */
    public static final String EXTRA_EVENT_ID = "mEventId";
    public static final String EXTRA_SERIALIZED_SHAREDPARAMS = "serialized_sharedparams";
    public static final String EVENT_NAME = "eventname";
    public static final String VENUE_NAME = "venuename";
    public static final String EXTRA_SECTION_NAME = "section name";
    private String accessibleSeatingURL;
    private WebView webView;
    private View actionBarView;
    private String eventId;
    private String eventName;
    private String venueName;
    private ProgressShield dialog;
    private WebviewControlPanel webviewControlPanel;
    private DialogInterface.OnClickListener dialogBackListener;
    private boolean isControlPanelEnabled;
    private Toolbar toolbar;
    private SharedParams sharedParams;
    private final String REQUEST_SEATING_URL = "https://apps.example/mas-app-web/accessibleseating/post";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tm_fragment_webview);
        setToolbar(findViewById(R.id.tool_bar));
        setCustomActionBarView();
        eventId = getIntent().getStringExtra(EXTRA_EVENT_ID);
        eventName = getIntent().getStringExtra(EVENT_NAME);
        venueName = getIntent().getStringExtra(VENUE_NAME);
        String sharedParamsJson = getIntent().getStringExtra(EXTRA_SERIALIZED_SHAREDPARAMS);
        // sharedParams stays null when the extra is missing or empty, and the request event is
        // then not logged in onLoadResource.
        if (!TmUtil.isEmpty(sharedParamsJson)) {
            sharedParams = new Gson().fromJson(sharedParamsJson, SharedParams.class);
        } else {
            sharedParams = null;
        }

        // This must run after the extras are read, because the URL is built from them.
        initView();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    public void setToolbar(View view) {
        this.toolbar = (Toolbar) view;
        this.setSupportActionBar(toolbar);
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        this.getSupportActionBar().setHomeButtonEnabled(true);
    }

    public void setCustomActionBarView() {
        //Custom View settings...
        actionBarView = getLayoutInflater().inflate(R.layout.tm_action_bar, null);
        getSupportActionBar().setCustomView(actionBarView);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        View titleView = getSupportActionBar().getCustomView();
        if (titleView != null) {
            TextView toolbarTextTitle = (TextView) titleView.findViewById(R.id.title);
            toolbarTextTitle.setText(R.string.tm_accessible_seating);
        }
    }

    public void initView(){

        //Initialize url for Accessible Seating page
        initializeaccessibleSeatingURL();

        //Instantiate WebView
        getWebImageView();
    }

    /**
     * Cleared after the first onPageFinished, so the section name is filled in only on the first
     * page load.
     */
    boolean initialLoad = true;

    /**
     * Initialize the URL for the Accessible Seating page
     */
    public void initializeaccessibleSeatingURL(){
        // Get email of this user
        String email = "";
        // The stored email is encrypted. If decryption fails, the email stays empty and the URL is
        // still built.
        Member member = MemberPreference.getMember(getApplicationContext());
        if (member != null && !TmUtil.isEmpty(member.getEmail())) {
            String encryptedEmail = member.getEmail();
            try {
                email = Utils.decrypt(encryptedEmail);
            } catch (Exception e) {
            }

        }

        // Build the accessible seating URL with the required params
        accessibleSeatingURL = AppPreference.getAccessibleUrl(getApplicationContext(), eventId, email, eventName, venueName);
    }

    /**
     * Returns the instance of the web image view.
     *
     * @return WebView, the instance of the web image view
     */
    @SuppressLint("SetJavaScriptEnabled")
    public WebView getWebImageView() {
        // Built and loaded only on the first call. It reads accessibleSeatingURL, so
        // initializeaccessibleSeatingURL must run before it.
        if (webView == null) {
            webView = (WebView) findViewById(R.id.webview);
            // Disable hardware acceleration for this view
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setLoadWithOverviewMode(true);
            webView.getSettings().setUseWideViewPort(true);
            webView.getSettings().setBuiltInZoomControls(true);
            webView.getSettings().setDisplayZoomControls(false);
            // Requesting focus on touch lets fields in the page take input. Returning false leaves
            // normal touch handling to the WebView.
            webView.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {

                    switch(event.getAction()){
                        case MotionEvent.ACTION_DOWN:
                        case MotionEvent.ACTION_UP:
                            if(!v.hasFocus()) {
                                v.requestFocus();
                            }
                            break;
                    }
                    return false;
                }
            });
            webView.setWebViewClient(new WebViewClient() {

                /**
                 * Notify the host application that a page has finished loading. This method is called only for main frame. When onPageFinished() is called, the rendering picture may not be updated yet.
                 */
                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    // Button states are refreshed after every page, since history changes with
                    // each load.
                    updateWebviewControlPanel();
                    if(initialLoad) {
                        if (getIntent().hasExtra(EXTRA_SECTION_NAME)) {
                            // Quote the section name so it is inserted as a plain string literal
                            String sectionName = JSONObject.quote(getIntent().getStringExtra(EXTRA_SECTION_NAME));
                            // Sets the page's accessibility_price_section field to the quoted
                            // section name.
                            view.loadUrl("javascript:(function(){ document.getElementById('accessibility_price_section').value = " + sectionName + ";})()");
                        }
                        initialLoad = false;
                    }
                    // Dismisses the shield that onPageStarted showed. onReceivedError does the
                    // same if loading fails.
                    dismissShield();
                }

                /**
                 * Notify the host application that a page has started loading. This method is called once for each main frame load so a page with iframes or framesets can call onPageStarted one or more times. The host application should update its visited links database in onPageStarted, not onPageFinished, as onPageFinished is not guaranteed to be called in the case that the user navigates away from a page before the entire document has been parsed and loaded.
                 */
                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                    showShield();
                }

                /**
                 * Report an error to the host application. These errors are unrecoverable (i.e. the main resource is unavailable). The errorCode parameter corresponds to one of the ERROR_* constants.
                 */
                @Override
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                    super.onReceivedError(view, errorCode, description, failingUrl);
                    dismissShield();
                }

                /**
                 * Notify the host application that the WebView will load the resource specified by the given url.
                 */
                @Override
                public void onLoadResource(WebView view, String url) {
                    // This is an exact string match, so a query string or trailing slash on the
                    // request URL means no event is logged.
                    if (url.equals(REQUEST_SEATING_URL) && sharedParams != null){
                        SharedToolkit.getEventTracker().logEvent(new RequestAccessibleSeatingParams(sharedParams));
                    }
                    super.onLoadResource(view, url);
                }

                /**
                 * Give the host application a chance to take over the control when a new url is about to be loaded in the current WebView. If WebViewClient is not provided, by default
                 * WebView will ask Activity Manager to choose the proper handler for the url. If WebViewClient is provided, return true means the host application handles the url, while return false means the current WebView handles the url.
                 */
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {

                    // URLs containing "closewebview" end here: true is returned and nothing is
                    // loaded.
                    if (url != null && url.contains("closewebview")) {
                        // close requests are not handled here
                    } else if (url.startsWith("tel:") && url.length() > 6) {
                        // start dial action
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                        // The length check needs at least three characters after "tel:". For
                        // example, "tel:123" (7 characters) dials, while "tel:12" (6) falls
                        // through to the final branch and is loaded in the WebView.
                        startActivity(intent);
                    } else if (url.startsWith("http:") || url.startsWith("https:")) {
                        // let HTTP(S) pages be loaded in the web view
                        view.loadUrl(url);
                    } else if (url.startsWith("geo:")) {
                        // handle the Maps intent
                        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(i);
                    } else if (url.startsWith("mailto:")) {
                        // configure the email activity
                        MailTo mailTo = MailTo.parse(url);
                        Intent i = new Intent(Intent.ACTION_SEND);
                        i.putExtra(Intent.EXTRA_EMAIL, new String[]{mailTo.getTo()});
                        i.putExtra(Intent.EXTRA_TEXT, mailTo.getBody());
                        i.putExtra(Intent.EXTRA_SUBJECT, mailTo.getSubject());
                        i.putExtra(Intent.EXTRA_CC, mailTo.getCc() == null ? null : new String[]{mailTo.getCc()});
                        // The message/rfc822 type limits the chooser to email apps. The page is
                        // reloaded after the hand-off.
                        i.setType("message/rfc822");
                        // attempt to start the email activity
                        try {
                            startActivity(i);
                        } catch (ActivityNotFoundException e) {
                            Timber.i("no email activity " + e);
                        }
                        view.reload();
                    } else if (url != null && url.contains("accessibleseating.html")) {
                        // load the accessible seating page with focus handling on touch
                        view.requestFocus(View.FOCUS_DOWN);
                        // Installs the same focus-on-touch listener used when the view was
                        // created.
                        view.setOnTouchListener(new View.OnTouchListener() {
                            @Override
                            public boolean onTouch(View v, MotionEvent event) {
                                switch(event.getAction()){
                                    case MotionEvent.ACTION_DOWN:
                                    case MotionEvent.ACTION_UP:
                                        if(!v.hasFocus()) {
                                            v.requestFocus();
                                        }
                                        break;
                                }
                                return false;
                            }
                        });
                        view.loadUrl(url);
                    } else {
                        // allow anything else to be loaded in the web view
                        view.loadUrl(url);
                    }
                    // Always returns true, so every URL is handled in this method, and HTTP(S)
                    // pages load only through the explicit loadUrl calls above.
                    return true;
                }
            });

            // Whether the panel is allowed is decided once, from the initial URL; any URL except
            // the reset password page enables it.
            setControlPanelEnabled(isNavigationAvailable(accessibleSeatingURL));

            Timber.i("url= " + accessibleSeatingURL);
            // load the accessible seating page
            webView.loadUrl(accessibleSeatingURL);
            Timber.i("url loaded");

            getWebviewControlPanel();
        }

        return webView;
    }

    public void updateWebviewControlPanel() {
        // The panel is shown only when it is enabled and there is history in either direction.
        // Button states always follow the history.
        if (isControlPanelEnabled() && (webView.canGoBack() || webView.canGoForward())) {
            getWebviewControlPanel().showPanel();
        } else {
            getWebviewControlPanel().hidePanel();
        }
        getWebviewControlPanel().setEnableBackward(webView.canGoBack());
        getWebviewControlPanel().setEnableForward(webView.canGoForward());
    }

    public WebviewControlPanel getWebviewControlPanel() {
        if (webviewControlPanel == null) {
            webviewControlPanel = (WebviewControlPanel) findViewById(R.id.webview_control_panel);
            // This activity receives the panel's back, forward and zoom callbacks.
            webviewControlPanel.setOnClickListener(this);
            updateWebviewControlPanel();
        }
        return webviewControlPanel;
    }

    /**
     * Check to see if the navigation panel should be made available based on type of web page provided
     * @param url The url of loaded web page
     * @return TRUE if the url is set and is not the reset password page
     */
    private boolean isNavigationAvailable(String url) {
        if (url == null) {
            return false;
        }
        return !url.equals(AppPreference.getResetPasswordUrl(getApplicationContext()));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Release the web view client
        try {
            // The catch covers a view that was never created.
            webView.setWebViewClient(null);
            webView = null;
        } catch (NullPointerException e) {
            Timber.i("context" + e);
        }
    }

    /**
     * Handler for the forward button
     */
    @Override
    public void onForwardClick() {
        if (webView.canGoForward()) {
            webView.goForward();
        }
        updateWebviewControlPanel();
    }

    /**
     * Handler for the back button
     */
    @Override
    public void onBackClick() {
        if (webView.canGoBack()) {
            webView.goBack();
        }
        updateWebviewControlPanel();
    }

    /**
     * Handler for the zoom in button
     */
    @Override
    public void onZoomIn() {
        webView.zoomIn();
    }

    /**
     * Handler for the zoom out button
     */
    @Override
    public void onZoomOut() {
        webView.zoomOut();
    }

    private void setControlPanelEnabled(boolean isControlPanelEnabled) {
        this.isControlPanelEnabled = isControlPanelEnabled;
    }

    private boolean isControlPanelEnabled() {
        return isControlPanelEnabled;
    }

    private ProgressShield getProgressShield() {
        if (dialog == null) {
            // Uses the application context. The back listener dismisses the shield and steps the
            // WebView back one page.
            dialog = new ProgressShield(getApplicationContext(), getDialogBackListener());
        }
        return dialog;
    }

    private DialogInterface.OnClickListener getDialogBackListener() {
        if (dialogBackListener == null) {
            dialogBackListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    getProgressShield().dismiss();
                    onBackClick();
                }
            };
        }
        return dialogBackListener;
    }

    public void dismissShield() {
        getProgressShield().dismiss();
    }

    public void showShield() {
        showDialog(PROGRESS_SHIELD_DIALOG);
    }

}
