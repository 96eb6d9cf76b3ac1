/*
 * Hosts the onboarding web page in a WebView and links it to native sign-in, analytics, and the
 * result returned to the caller. onCreate builds the URL and attaches a JavaScript bridge named
 * "android" that calls this class's listener methods. onStart loads the page, and after it
 * finishes loading it fades in and receives device information. Sign-in runs as a separate
 * activity, and a successful result is pushed back into the page. finishActivity ends onboarding
 * with a result code for the caller.
 */
package com.dranotix.mobile.android.library.newonboarding;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.animation.LinearInterpolator;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;

import com.dranotix.android.shared.preferences.AppPreference;
import com.dranotix.android.shared.preferences.MemberPreference;
import com.dranotix.mobile.android.library.R;
import com.dranotix.mobile.android.library.checkout.util.LoginUtil;
import com.dranotix.mobile.android.library.databinding.NewonboardingLayoutBinding;
import com.dranotix.mobile.android.library.tracking.ual.UalAnalyticsDelegate;
import com.dranotix.mobile.android.library.ui.activity.ActivityResultCode;
import com.dranotix.mobile.android.library.util.WebViewUtil;
import com.dranotix.mobile.discovery.data.cart.Cart;
import com.dranotix.mobile.discovery.data.transaction.Product;
import com.dranotix.mobile.discovery.data.transaction.Transaction;
import com.dranotix.mobile.discovery.unified.UnifiedWebViewUtil;

import java.util.IllegalFormatException;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

import timber.log.Timber;

public class NewOnBoardingActivity extends AppCompatActivity implements NewOnboardingWebviewListener {

    private String onboardingURL;
    /**
     * This is the intent extra key; when it is present, its value is inserted into the configured
     * onboarding URL.
     */
    public static final String ONBOARDING_WELCOME_URL = "ONBOARDING_WELCOME_URL";
    private WebView webView;
    private NewOnboardingWebviewJsInterface webViewJsInterface;
    /**
     * Set by onRestart and cleared in onStart, so the page is loaded only on a fresh start.
     */
    private boolean restarted;
    /**
     * FAVORITES_FRAGMENT and HOME_FRAGMENT are returned through setResult to tell the caller where
     * to go next.
     */
    public static final int FAVORITES_FRAGMENT = 100;
    public static final int HOME_FRAGMENT = 101;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String webviewHost = WebViewUtil.getWebViewHost(this);
        try {
            // The URL resource is chosen by whether the extra is present; the configured variant
            // takes one extra format argument.
            if (getIntent().hasExtra(ONBOARDING_WELCOME_URL)) {
                onboardingURL = getString(
                        R.string.new_onboarding_url_config,
                        webviewHost,
                        getIntent().getStringExtra(ONBOARDING_WELCOME_URL),
                        WebViewUtil.getCurrentLanguage());
            } else {
                onboardingURL = getString(
                        R.string.new_onboarding_url,
                        webviewHost,
                        WebViewUtil.getCurrentLanguage());
            }
        } catch (IllegalFormatException e) {
            // If the format arguments don't match the resource, getString throws; the plain URL is
            // then used instead.
            Timber.e(e);
            onboardingURL = getString(
                    R.string.new_onboarding_url,
                    webviewHost,
                    WebViewUtil.getCurrentLanguage());
        }
        // The client is attached here, but its fade-in and device-info push take effect only
        // later, when a page finishes loading.
        NewOnBoardingWebViewClient webViewClient = new NewOnBoardingWebViewClient();
        webViewJsInterface = new NewOnboardingWebviewJsInterface(this);
        NewonboardingLayoutBinding binding = DataBindingUtil.setContentView(this, R.layout.newonboarding_layout);
        webView =  binding.onboardingWebview;
        webView.setWebViewClient(webViewClient);
        // The page reaches the listener methods below through the JavaScript object named
        // "android".
        webView.addJavascriptInterface(webViewJsInterface, "android");
    }

    @Override
    @SuppressLint("SetJavaScriptEnabled")
    protected void onStart() {
        super.onStart();
        // After onRestart, such as when returning from sign-in, the page is kept as it is rather
        // than reloaded, so its state survives.
        if (!restarted) {
            webView.getSettings().setJavaScriptEnabled(true);
            webView.loadUrl(onboardingURL);
        }
        // Resetting the flag here means only the start that directly follows a restart skips the
        // load.
        restarted = false;
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // onRestart runs just before onStart, so this flag is already set when onStart checks it.
        restarted = true;
    }

    @Override
    public void onBackPressed() {
        // Closes this activity and all activities below it in the same task, instead of going back
        // to them.
        finishAffinity();
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode,
                                    @Nullable final Intent data) {
        if (requestCode == ActivityResultCode.ACTIVITY_CODE_SIGN_IN_ACTIVITY) {
            // Any of these three codes counts as a successful sign-in; every other code is tracked
            // as a failure.
            if (resultCode == ActivityResultCode.RESULT_CODE_OK
                    || resultCode == ActivityResultCode.RESULT_CODE_OK_BUT_ACTIVITY_FINISH_NOT_REQUIRED
                    || resultCode == ActivityResultCode.RESULT_CODE_USER_SIGNED_IN) {
                UalAnalyticsDelegate.trackAction("Onboarding", "Sign In or" +
                        " Create Account", "Success");
                // Passes the signed-in member's JSON to a page function, so the page can update
                // without reloading.
                webView.loadUrl("javascript:appviewDidSignIn(" + NewOnboardingUtils
                        .getJsonSignInString() + ")");
            } else {
                UalAnalyticsDelegate.trackAction("Onboarding", "Sign In or" +
                        " Create Account", "Failure");
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void didPerformActionWith(@NotNull Map<String, String> params) {
        UalAnalyticsDelegate.trackAction(params);
    }

    @Override
    public void didViewPage(@NotNull Map<String, String> params) {
        UalAnalyticsDelegate.trackPageView(params);
    }

    @Override
    public void didAddToCart(@NonNull Cart cart, @NonNull List<Product> list,
                             @NonNull Map<String, String> map) {
        UalAnalyticsDelegate.trackAddToCart(cart, list, map);
    }

    @Override
    public void didTransaction(@NonNull Transaction transaction, @NonNull List<Product> list,
                               @NonNull Map<String, String> map) {
        UalAnalyticsDelegate.trackTransaction(transaction, list, map);
    }

    @Override
    public void onShowSignIn() {
        // The result comes back in onActivityResult under the same request code.
        startActivityForResult(LoginUtil.getSignInIntent(this),
                ActivityResultCode.ACTIVITY_CODE_SIGN_IN_ACTIVITY);
    }

    @Override
    public void finishActivity(int preferredDestination) {
        // The value is expected to be FAVORITES_FRAGMENT or HOME_FRAGMENT, as returned by
        // NewOnboardingUtils.getPrefferedDestination.
        setResult(preferredDestination);
        AppPreference.setFavoritesVisited(getApplicationContext(), true);
        AppPreference.setCallToActionFavShow(getApplicationContext(), false);
        finish();
    }

    @Override
    public void onLoginStatusRequested() {
        // Sends the current signed-in state to the page.
        UnifiedWebViewUtil.appviewLoginStatusUpdated(webView, MemberPreference
                .isSignedIn(getApplicationContext()));
    }

    @Override
    public void onUpdateLogin() {
    }

    private class NewOnBoardingWebViewClient extends WebViewClient {

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // The fade-in and device-info push happen only while the view is still fully
            // transparent; once it has faded to 1, later page loads skip both.
            if (webView.getAlpha() == 0f) {
                // The device info is sent only after the 1000 ms fade ends, by running a page
                // function through loadUrl.
                webView.animate()
                        .alpha(1f)
                        .setDuration(1000)
                        .setInterpolator(new LinearInterpolator())
                        .withLayer()
                        .withEndAction(() -> view.loadUrl("javascript:appviewDidReceiveDeviceInformation("
                                + NewOnboardingUtils.getJsonDeviceInfoString() + ")"));
            }
        }
    }
}
