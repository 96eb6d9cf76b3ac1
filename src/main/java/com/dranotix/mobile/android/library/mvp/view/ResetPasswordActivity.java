/*
 * Drives the password-reset screen opened from a deep link and acts as the view for the presenter
 * built in createPresenter. On creation it signs the member out, relaunches the deep-link address
 * in Chrome Custom Tabs or an in-app WebView, and calls finish. The rest of onCreate still runs:
 * it wires the password field to the presenter and reads the token and email from the link's
 * query. The presenter calls back into the view methods to toggle the button and rule indicators,
 * show progress, and show success, error or offline dialogs. onStop cancels any pending request.
 */
package com.dranotix.mobile.android.library.mvp.view;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.databinding.DataBindingUtil;

import com.airbnb.deeplinkdispatch.DeepLink;
import com.dranotix.mobile.android.library.checkout.activity.TmActivityResultCode;
import com.hannesdorfmann.mosby.mvp.MvpActivity;
import com.dranotix.android.shared.SharedToolkit;
import com.dranotix.android.shared.preferences.MemberPreference;
import com.dranotix.android.shared.tracking.Tracker;
import com.dranotix.android.shared.tracking.TrackerParams;
import com.dranotix.android.shared.views.AlertDialogBox;
import com.dranotix.android.shared.views.ProgressShield;
import com.dranotix.mobile.android.library.R;
import com.dranotix.mobile.android.library.checkout.handlers.ResetPasswordFailureDelegate;
import com.dranotix.mobile.android.library.databinding.ResetPasswordBinding;
import com.dranotix.mobile.android.library.delegate.ResetPasswordNavigationDelegate;
import com.dranotix.mobile.android.library.mvp.presenter.ResetPasswordPresenter;
import com.dranotix.mobile.android.library.mvp.presenter.ResetPasswordPresenterImpl;
import com.dranotix.mobile.android.library.tracking.FabricTracker;
import com.dranotix.mobile.android.library.ui.activity.WebViewActivity;
import com.dranotix.mobile.android.library.util.WebViewUtil;
import com.dranotix.voltron.NetworkFailure;

/**
 * This class extends MvpActivity and implements mvp view and presenter using mosby library
 * <p>
 * It is responsible for the Reset Password view.
 */
@DeepLink("https://identity.example/passwordreset")
public class ResetPasswordActivity extends MvpActivity<ResetPasswordView, ResetPasswordPresenter> implements ResetPasswordView, View.OnClickListener {
    /**
     * Alpha for the disabled reset button; the enabled alpha below is 1, fully opaque.
     */
    private static final float DISABLE_RESET_PASSWORD_BUTTON = 0.2f;
    private static final int ENABLE_RESET_PASSWORD_BUTTON = 1;
    /**
     * Id passed to showDialog and matched in onCreateDialog to build the progress shield.
     */
    private static final int PROGRESS_SHIELD_DIALOG = 1;
    private static final String IDENTITY_API = "identityApi";
    private static final String TAP_API = "tapApi";
    /**
     * Source label sent with the password-reset redemption event in onCreate.
     */
    private static final String PSDK_IDENTITY_WEBVIEW = "psdkIdentityWebView";

    /**
     * Created lazily by getProgressShield and then reused, so showLoading and hideLoading act on
     * the same dialog.
     */
    protected ProgressShield dialog;
    private DialogInterface.OnClickListener dialogBackListener;
    protected ResetPasswordNavigationDelegate navigationDelegate;

    private ResetPasswordBinding binding;

    /**
     * Holds the text of the most recent reset attempt and is overwritten on each attempt.
     */
    private String newPassword;

    /**
     * Token and email both come from the deep link's query parameters in onCreate; the email is
     * passed on again when an expired link leads to the request-reset screen.
     */
    private String resetPasswordToken;
    private String email;


    @Override
    @NonNull
    public ResetPasswordPresenter createPresenter() {
        return new ResetPasswordPresenterImpl();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        disableScreenShot();
        if (binding == null) {
            binding = DataBindingUtil.setContentView(this, R.layout.reset_password);
        }
        MemberPreference.signOut(getApplicationContext());
        // Launches the browser surface and calls finish; finish only marks the activity, so the
        // toolbar, the query reads and the listeners below are still set up.
        showWebviewResetPassword();
        FabricTracker.trackPasswordResetRedemption(PSDK_IDENTITY_WEBVIEW);

        setUpToolbar();
        // getData is the deep-link URI; when the token or email parameter is absent the field
        // stays null and is passed to the presenter as is.
        resetPasswordToken = getIntent().getData().getQueryParameter("token");
        email = getIntent().getData().getQueryParameter("email");
        initUI();
    }

    /**
     * Must run after the layout is inflated, because it looks the toolbar up there; the close icon
     * acts as home and is handled as a back press in onOptionsItemSelected.
     */
    public void setUpToolbar() {
        Toolbar toolbar = findViewById(R.id.reset_password_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_close_white);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        setTitle(R.string.tm_reset_password);
    }

    /**
     * Titles go to the support action bar; before setSupportActionBar has run, the title is
     * ignored.
     */
    @Override
    public void setTitle(CharSequence title) {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(title);
        }
    }

    private void initUI() {
        binding.newPassword.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Each change sends the full current text, so the presenter can recheck the length
                // and letter-and-number rules and toggle the indicators and the button.
                presenter.handlePasswordTextChanged(s.toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        binding.newPassword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Done submits only while the button is clickable; otherwise returning false
                // leaves the key to the system's default handling.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    if (binding.resetPasswordButton.isClickable()) {
                        handleResetPasswordButtonClick();
                        return true;
                    }
                }
                return false;
            }
        });

        // Keeps the keyboard hidden on entry and resizes the layout when the keyboard appears.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // An empty parameter set is sent, and the page view is skipped when no tracker is
        // configured.
        TrackerParams trackerParams = new TrackerParams();
        Tracker tracker = SharedToolkit.getTracker();
        if (tracker != null) {
            tracker.pageViewed(getClass(), trackerParams);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Any reset still in flight is cancelled whenever the activity stops, so leaving the
        // screen mid-request drops that request.
        presenter.cancelResetPasswordRequest();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case android.R.id.home:
                // The close icon behaves exactly like the back button.
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(menuItem);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the reset button is acted on; any other view passed here is ignored.
        if (v == binding.resetPasswordButton) {
            handleResetPasswordButtonClick();
        }
    }

    private void handleResetPasswordButtonClick() {
        // The field is read twice and both reads give the same text; the presenter gets it
        // together with the token and email from the link.
        newPassword = binding.newPassword.getText().toString();
        presenter.resetPassword(email, binding.newPassword.getText().toString(), resetPasswordToken);
    }

    @Override
    public void showOfflineModeDialog() {
        // The first listener only closes the dialog; the second sets the offline-orders result
        // code for a caller that started this screen for a result, then finishes.
        AlertDialogBox.adu_offlineMode_NotOnMyOrders_Dialog(
                ResetPasswordActivity.this,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                },
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        setResult(TmActivityResultCode.RESULT_CODE_OFFLINE_MY_ORDERS);
                        dialog.dismiss();
                        ResetPasswordActivity.this.finish();
                    }

                }).show();
    }


    /**
     * This method disables screenshot for this activity.
     */
    public void disableScreenShot()
    {
        // prevents user from taking a screenshot from this activity
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
    }
    /**
     * Shows the progress bar view.
     */
    @Override
    public void showLoading() {
        // showDialog builds the shield once through onCreateDialog and reuses it afterwards, so
        // this id must match the case there.
        showDialog(PROGRESS_SHIELD_DIALOG);
    }

    /**
     * Hides the progress bar view.
     */
    @Override
    public void hideLoading() {
        // Dismisses the instance that onCreateDialog returned; if showLoading never ran, it
        // creates the shield just to dismiss it.
        getProgressShield().dismiss();
    }

    /**
     * Returns the progress dialog, creating it if needed.
     */
    protected ProgressShield getProgressShield() {
        if (dialog == null) {
            // The back listener is handed in so that pressing back on the shield hides it and
            // leaves the screen.
            dialog = new ProgressShield(this, getDialogBackListener());
        }
        return dialog;
    }

    /**
     * Returns the listener that handles the user pressing back on the progress dialog.
     */

    private DialogInterface.OnClickListener getDialogBackListener() {
        if (dialogBackListener == null) {
            dialogBackListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Hides the shield first so that it is gone before the back press closes the
                    // activity.
                    hideLoading();
                    ResetPasswordActivity.this.onBackPressed();
                }
            };
        }
        return dialogBackListener;
    }


    @Override
    protected Dialog onCreateDialog(int id, Bundle args) {
        switch (id) {
            case PROGRESS_SHIELD_DIALOG:
                // Returns the cached shield, so the managed dialog and hideLoading share one
                // object.
                return getProgressShield();
            default:
                // Any other id falls back to the single-argument framework version, and args is
                // not passed on.
                return super.onCreateDialog(id);
        }
    }

    @Override
    public void enableResetPasswordButton() {
        // Clickable gates both taps and the keyboard Done action; the listener is attached only on
        // the first enable.
        binding.resetPasswordButton.setClickable(true);
        if (!binding.resetPasswordButton.hasOnClickListeners()) {
            binding.resetPasswordButton.setOnClickListener(this);
        }
        // Opacity signals the state: 1 when enabled and 0.2 when disabled.
        binding.resetPasswordButton
                .setAlpha(ENABLE_RESET_PASSWORD_BUTTON);
    }

    @Override
    public void disableResetPasswordButton() {
        // The listener stays attached; turning off clickable is what stops taps and the Done
        // shortcut.
        binding.resetPasswordButton.setClickable(false);
        binding.resetPasswordButton
                .setAlpha(DISABLE_RESET_PASSWORD_BUTTON);
    }

    @Override
    public void enablePasswordLengthIndicator() {
        // Shows the checked mark on the start side of the length rule; the disable method puts
        // back the unchecked mark.
        binding.noOfCharsText.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.check_on, 0, 0, 0);
    }

    @Override
    public void disablePasswordLengthIndicator() {
        binding.noOfCharsText.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.check_off, 0, 0, 0);
    }

    @Override
    public void enableAlphaNumericPasswordIndicator() {
        // Same checked and unchecked swap, here for the letter-and-number rule.
        binding.oneLetterOneNoText.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.check_on, 0, 0, 0);
    }

    @Override
    public void disableAlphaNumericPasswordIndicator() {
        binding.oneLetterOneNoText.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.check_off, 0, 0, 0);
    }

    private ResetPasswordNavigationDelegate getNavigationDelegate() {
        // Created on first use and kept for the activity's lifetime.
        if (navigationDelegate == null) {
            navigationDelegate = new ResetPasswordNavigationDelegate(this);
        }
        return navigationDelegate;
    }

    /**
     * This method shows the success dialog box as user has successfully reset the password.
     */
    @Override
    public void showResetPasswordSuccessDialog() {
        // Confirming closes the dialog and goes home; if the helper returns null, no dialog is
        // shown.
        AlertDialog alertDialog = AlertDialogBox.createNotificationDialog(this,
                getString(R.string.tm_pw_reset_success),
                getString(R.string.tm_success),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        startHomeActivity();
                    }
                });
        if (alertDialog != null) {
            alertDialog.show();
        }
    }

    /**
     * This method shows the error dialog box as user has failed to reset the password.
     */
    @Override
    public void showPasswordResetErrorDialog(NetworkFailure networkFailure) {
        // The delegate builds the dialog from the failure. Its button opens the request-reset
        // screen with the link's email only when the presenter reports the link expired; otherwise
        // the listener does nothing more.
        AlertDialog alertDialog = new ResetPasswordFailureDelegate().processFailure(networkFailure, this, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (presenter.isResetPasswordLinkExpired()) {
                    getNavigationDelegate().startRequestPasswordResetActivity(email);
                }
            }
        });
        if (alertDialog != null) {
            alertDialog.show();
        }
    }

    @Override
    public void startHomeActivity() {
        getNavigationDelegate().startHomeActivity();
    }


    /**
     * Shows the reset password UI in a web view container instead.
     */
    @Override
    public void showWebviewResetPassword() {
        // Appends two parameters with "&", so the data string must already carry a query:
        // "?token=t&email=e" becomes
        // "?token=t&email=e&f_ui.channel=webview&f_overlayStyle=fullscreenHeaderless".
        String url =
                getIntent().getDataString().concat("&f_ui.channel=webview&f_overlayStyle=fullscreenHeaderless");
        // Uses Custom Tabs when WebViewUtil reports Chrome enabled, and the in-app WebView
        // otherwise.
        if (WebViewUtil.isChromeEnabled(getApplicationContext())) {
            launchUrlWithCustomTabs(url);
        } else {
            launchUrlWithWebView(url);
        }
        // This screen closes itself once the browser surface has been launched.
        finish();
    }

    /**
     * Launch given url with our own in app WebView.
     *
     * @param url web address to launch
     */
    private void launchUrlWithWebView(final String url) {
        Intent intent = new Intent(this, WebViewActivity.class);
        // WebViewActivity receives the address under the extra key "URL".
        intent.putExtra("URL", url);
        startActivity(intent);
    }

    /**
     * Launch the shell view form of the given url with Chrome Custom Tabs.
     *
     * @param url web address to launch
     */
    private void launchUrlWithCustomTabs(final String url) {
        // Custom Tabs open the shell-view form of the address built by WebViewUtil, not the
        // address itself.
        Uri shellViewUrl = Uri.parse(WebViewUtil.getShellViewUrl(url));
        CustomTabsIntent tabsIntent = new CustomTabsIntent.Builder()
                .setToolbarColor(getResources().getColor(R.color.tm_rebrand_blue))
                .build();
        // Pins the tab to the Chrome package, matching the Chrome check made before this path is
        // chosen.
        tabsIntent.intent.setPackage("com.android.chrome");
        tabsIntent.launchUrl(this, shellViewUrl);
    }
}
