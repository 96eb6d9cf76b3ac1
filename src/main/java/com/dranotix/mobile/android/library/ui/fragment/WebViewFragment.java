/*
 * Loads a URL from the data bundle in a WebView with JavaScript, wide viewport and built-in zoom,
 * and decides itself where every link goes. The page client raises the loading shield when a page
 * starts and drops it when the page finishes or fails. shouldOverrideUrlLoading routes links by
 * content and scheme: finishing the fragment, dialing, viewing a geo location, opening an app URI
 * in FragmentActivity, composing an email, or loading the page in this same view.
 */
package com.dranotix.mobile.android.library.ui.fragment;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.MailTo;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dranotix.mobile.android.library.R;
import com.dranotix.mobile.android.library.activity.FragmentActivity;

import timber.log.Timber;

public class WebViewFragment extends AbstractTabFragment {
    private WebView webView;
    private String title;
    private WebViewFragment thisFragment;


    public WebViewFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        thisFragment = this;
    }

    @Override
    public void onInitView() {

        super.onInitView();
        webView = (WebView) findViewById(R.id.webview);
        // Forces software rendering for the WebView.
        webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setBuiltInZoomControls(true);


        // Touch down and up give the WebView focus when it lacks it; returning false lets the
        // WebView still handle the touch itself.
        webView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_UP:
                        if (!v.hasFocus()) {
                            v.requestFocus();
                        }
                        break;
                }
                return false;
            }
        });

        webView.setWebViewClient(new WebViewClient() {

            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Page events arrive on the page client, so each started page's shield is removed
                // on finish or on error.
                dismissShield();
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                showShield();
            }

            public void onReceivedError(WebView view, int errorCode, String description,
                                        String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                dismissShield();
            }

            // Returns true for every URL, so the WebView never navigates on its own; each branch
            // that should show a page calls loadUrl itself. The branches are tried in order, so a
            // URL containing the close marker finishes the fragment even if it is an http link.
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // if the url has "closewebview", finish and return
                if ((url != null) && (url.indexOf("closewebview") != -1)) {
                    finishFragment();
                } else if (url.startsWith("tel:") && (url.length() > 6)) {
                    // user wants us to call a number
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                    startActivity(intent);
                } else if (url.startsWith("http:") || url.startsWith("https:")) {
                    view.loadUrl(url);

                } else if (url.startsWith("geo:")) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } else if (url.startsWith("ticketmaster:") || url.startsWith("obrenor:")) {
                    Intent intent = new Intent(getActivity(), FragmentActivity.class);
                    Uri uri = Uri.parse(url);
                    Timber.i("WebViewFragent: link to uri " + uri.toString());
                    intent.setData(uri);
                    startActivity(intent);
                } else if (url.startsWith("mailto:")) {
                    // The parsed address, body and subject fill a send intent; the CC extra is
                    // null when the link has no cc.
                    MailTo mt = MailTo.parse(url);
                    Intent i = new Intent(Intent.ACTION_SEND);
                    i.putExtra(Intent.EXTRA_EMAIL, new String[]{mt.getTo()});
                    i.putExtra(Intent.EXTRA_TEXT, mt.getBody());
                    i.putExtra(Intent.EXTRA_SUBJECT, mt.getSubject());
                    i.putExtra(Intent.EXTRA_CC, mt.getCc() == null ? null : new String[]{mt.getCc()});
                    i.setType("message/rfc822");
                    try {
                        startActivity(i);
                    } catch (ActivityNotFoundException e) {
                        Timber.i("no email activity " + e);
                    }
                    // After handing off the email, the current page is reloaded.
                    view.reload();
                } else if (url != null && (url.indexOf("accessibleseating.html") != -1)) {
                    // re-attach the focus-on-touch listener before loading the page
                    view.requestFocus(View.FOCUS_DOWN);
                    view.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {

                            switch (event.getAction()) {
                                case MotionEvent.ACTION_DOWN:
                                case MotionEvent.ACTION_UP:
                                    if (!v.hasFocus()) {
                                        v.requestFocus();
                                    }
                                    break;
                            }
                            return false;
                        }
                    });

                    view.loadUrl(url);
                } else {
                    view.loadUrl(url);
                }
                return true;
            }
        });

        // The page title is read and stored here as well.
        String url = getDataBundle().getString("URL");
        title = getDataBundle().getString("PAGE_TITLE");

        Timber.i("url=" + url);
        webView.loadUrl(url);
        Timber.i("url loaded");

    }


    @Override
    public void setupHeaderPanel() {
        // we don't use the header in this fragment
    }

    @Override
    public int getFragmentViewId() {
        return R.layout.webview;
    }

}
