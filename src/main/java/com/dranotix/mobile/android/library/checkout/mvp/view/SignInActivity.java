/*
 * Runs the sign-in screen as the passive view of a Mosby MVP pair. Each input field reports its
 * changes to the presenter together with the cached value of the other field, and the presenter
 * answers through enableSignInButton and disableSignInButton. The sign-in button or the password
 * field's Done action hands both values to presenter.signIn, and the view callbacks then show or
 * hide the progress shield, set the result code on success, or pass failures to
 * SignInFailureDelegate. Reset-password, sign-up and terms links go through a lazily built
 * SignInNavigationDelegate, and onActivityResult turns results returned under its request code
 * into this activity's own result.
 */
package com.dranotix.mobile.android.library.checkout.mvp.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.res.ResourcesCompat;
import androidx.databinding.DataBindingUtil;

import com.airbnb.deeplinkdispatch.DeepLink;
import com.hannesdorfmann.mosby.mvp.MvpActivity;
import com.dranotix.android.shared.SharedToolkit;
import com.dranotix.android.shared.preferences.AppPreference;
import com.dranotix.android.shared.preferences.MemberPreference;
import com.dranotix.android.shared.tracking.Tracker;
import com.dranotix.android.shared.tracking.TrackerParams;
import com.dranotix.android.shared.views.ProgressShield;
import com.dranotix.mobile.android.library.checkout.R;
import com.dranotix.mobile.android.library.checkout.activity.TmActivityResultCode;
import com.dranotix.mobile.android.library.checkout.databinding.SignInBinding;
import com.dranotix.mobile.android.library.checkout.delegate.SignInNavigationDelegate;
import com.dranotix.mobile.android.library.checkout.handlers.SignInFailureDelegate;
import com.dranotix.mobile.android.library.checkout.mvp.presenter.SignInPresenter;
import com.dranotix.mobile.android.library.checkout.mvp.presenter.SignInPresenterImpl;
import com.dranotix.voltron.NetworkFailure;

/**
 * DeepLinkDispatch registers this activity for the URI in the annotation, so it can be opened from
 * a link as well as by an explicit intent.
 */
@DeepLink("ticketmaster://signin")
public class SignInActivity extends MvpActivity<SignInView, SignInPresenter> implements View.OnClickListener, SignInView {

    /**
     * Alpha for the dimmed sign-in button; the enable value 1 is widened to 1.0f, full opacity.
     */
    private static final float DISABLE_SIGN_IN_BUTTON = 0.2f;
    private static final int ENABLE_SIGN_IN_BUTTON = 1;
    private static final int PROGRESS_SHIELD_DIALOG = 1;
    /**
     * Boolean intent extra key; when true, handleSignInSuccess reports
     * RESULT_CODE_GO_TO_PAYMENT_OPTIONS instead of the default code.
     */
    public static final String MANAGE_PAYMENT_OPTIONS_FROM_ACCOUNT = "MANAGE_PAYMENT_OPTIONS_FROM_ACCOUNT";

    private SignInBinding binding;
    protected ProgressShield dialog;
    private DialogInterface.OnClickListener dialogBackListener;
    private SignInNavigationDelegate navigationDelegate;
    /**
     * Cached field values, written by the TextWatchers and again in onClick; each watcher pairs
     * its new text with the other field's cached value, which is null until that field is first
     * edited or a click occurs.
     */
    private String emailId;
    private String password;

    @NonNull
    @Override
    public SignInPresenter createPresenter() {
        return new SignInPresenterImpl();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // On a fresh instance the binding is null, so the sign_in layout is inflated and set as
        // content here.
        if (binding == null) {
            binding = DataBindingUtil.setContentView(this, R.layout.sign_in);
        }

        setUpToolbar();
        initUI();
    }

    public void setUpToolbar() {
        Toolbar toolbar = findViewById(R.id.sign_in_toolbar);
        setSupportActionBar(toolbar);
        // When the AppPreference login-disabled check returns true, the up indicator becomes a
        // close icon; onOptionsItemSelected skips the slide animation in the same case.
        if (AppPreference.isFacebookLoginDisabled(this)) {
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_close_white);
        }
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        // Empty title so the toolbar shows no title text.
        setTitle("");
    }

    @Override
    public void setTitle(final CharSequence title) {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(title);
        }
    }

    public void initUI() {
        binding.signInEmail.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                emailId = binding.signInEmail.getText().toString();
                // At this point s equals the field text; the password argument may still be null
                // if the password field hasn't changed yet.
                presenter.handleEmailIdOrPasswordTextChanged(s.toString(), password);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        binding.signInPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                password = binding.signInPassword.getText().toString();
                presenter.handleEmailIdOrPasswordTextChanged(emailId, s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Applied after the watchers are attached, before any input.
        updatePasswordFont();

        // Done submits only while the sign-in button is clickable, mirroring the presenter's
        // enable/disable state.
        binding.signInPassword.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE && binding.signInButton.isClickable()) {
                presenter.signIn(binding.signInEmail.getText().toString(), binding.signInPassword.getText().toString());
                return true;
            }
            return false;
        });

        // The sign-in button is not registered here; enableSignInButton attaches the click
        // listener the first time the presenter enables it.
        binding.forgotPassword.setOnClickListener(this);
        binding.createAccount.setOnClickListener(this);
        binding.termsAndConditions.setOnClickListener(this);
    }

    private void updatePasswordFont() {
        Context context = SharedToolkit.getApplicationContext();
        // The font is applied to both the TextInputLayout and its inner EditText; when the layout
        // binding is null, no font is set.
        Typeface font = ResourcesCompat.getFont(context, R.font.averta);
        if (binding.passwordFieldTextInputLayout != null) {
            binding.passwordFieldTextInputLayout.setTypeface(font);
            binding.passwordFieldTextInputLayout.getEditText().setTypeface(font);
        }
    }

    @Override
    public void onBackPressed() {
        // The result is set before super so the caller receives the back code.
        setResult(TmActivityResultCode.RESULT_CODE_SIGN_IN_BACK_CODE);
        super.onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();
        TrackerParams trackerParams = new TrackerParams();
        Tracker tracker = SharedToolkit.getTracker();
        if (tracker != null) {
            // Skipped when SharedToolkit has no tracker.
            tracker.pageViewed(this.getClass(), trackerParams);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The pending sign-in request is cancelled on every stop, not only when finishing.
        presenter.cancelSignInRequest();
    }

    @Override
    public void showLoading() {
        showDialog(PROGRESS_SHIELD_DIALOG);
    }

    @Override
    public void hideSoftKeyBoard() {
        // Only acts when a view has focus, since the window token comes from that view.
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);

        }
    }

    @Override
    public void hideLoading() {
        getProgressShield().dismiss();
    }

    protected ProgressShield getProgressShield() {
        if (dialog == null) {
            dialog = new ProgressShield(this, getDialogBackListener());
        }
        return dialog;
    }

    /**
     * back button listener while showing progress shield dialog
     */
    private DialogInterface.OnClickListener getDialogBackListener() {
        if (dialogBackListener == null) {
            dialogBackListener = (dialog, which) -> {
                // Back while loading hides the shield, then onBackPressed sets
                // RESULT_CODE_SIGN_IN_BACK_CODE and closes.
                hideLoading();
                onBackPressed();
            };
        }
        return dialogBackListener;
    }

    @Override
    protected Dialog onCreateDialog(final int id, final Bundle args) {
        switch (id) {
            case PROGRESS_SHIELD_DIALOG:
                return getProgressShield();
        }
        return super.onCreateDialog(id);
    }

    @Override
    public void finishActivity() {
        finish();
    }

    @Override
    public void handleSignInSuccess() {
        // Sets the result code only; closing is left to finishActivity, a separate view call.
        if (getIntent().getBooleanExtra(MANAGE_PAYMENT_OPTIONS_FROM_ACCOUNT, false)) {
            setResult(TmActivityResultCode.RESULT_CODE_GO_TO_PAYMENT_OPTIONS);
        } else {
            setResult(TmActivityResultCode.RESULT_CODE_OK_BUT_ACTIVITY_FINISH_NOT_REQUIRED);
        }
    }

    @Override
    public void handleSignInFailure(NetworkFailure failure, String failureTrigger) {
        SignInFailureDelegate signInFailureDelegate = new SignInFailureDelegate();
        // A new delegate handles each failure, receiving this activity to act on.
        signInFailureDelegate.processFailure(failure, failureTrigger, this);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home: {
                // The isFinishing guard keeps a repeated tap from setting the result and finishing
                // twice.
                if (!isFinishing()) {
                    setResult(TmActivityResultCode.RESULT_CODE_SIGN_IN_BACK_CODE);
                    finish();
                    if (!AppPreference.isFacebookLoginDisabled(this)) {
                        overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
                    }
                }
                return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(final View view) {
        // Both fields are read before branching, so every click refreshes the cached values, and
        // the forgot-password path passes the typed email on for prefill.
        emailId = binding.signInEmail.getText().toString();
        password = binding.signInPassword.getText().toString();
        if (view == binding.signInButton) {
            presenter.signIn(emailId, password);
        } else if (view == binding.forgotPassword) {
            getNavigationDelegate().startRequestPasswordResetActivity(emailId);
            // Opening the reset flow resets the stored failed-login count to 0.
            MemberPreference.setFailedLoginAttemptCount(getApplicationContext(), 0);
            Tracker tracker = SharedToolkit.getTracker();
            if (tracker != null) {
                tracker.resetPasswordClicked();
            }
        } else if (view == binding.createAccount) {
            getNavigationDelegate().startSignUpActivity();
        } else if (view == binding.termsAndConditions) {
            getNavigationDelegate().startTermsAndConditionsWebViewActivity(getString(R.string.tm_about_us_terms_of_uses_label));
        }
    }

    @Override
    public void enableSignInButton() {
        binding.signInButton.setClickable(true);
        // hasOnClickListeners makes this register the listener only once, on the first enable.
        if (!binding.signInButton.hasOnClickListeners()) {
            binding.signInButton.setOnClickListener(this);
        }
        binding.signInButton.setAlpha(ENABLE_SIGN_IN_BUTTON);
    }

    @Override
    public void disableSignInButton() {
        binding.signInButton.setClickable(false);
        binding.signInButton.setAlpha(DISABLE_SIGN_IN_BUTTON);
    }

    private SignInNavigationDelegate getNavigationDelegate() {
        if (navigationDelegate == null) {
            navigationDelegate = new SignInNavigationDelegate(this);
        }
        return navigationDelegate;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == SignInNavigationDelegate.REQUEST_CODE_SIGN_UP_OR_RESET) {
            // RESULT_CODE_OK is passed up, posts a sign-in event and closes; a user-left-cart
            // result is passed up and closes; any other result leaves the screen open.
            if (resultCode == TmActivityResultCode.RESULT_CODE_OK) {
                setResult(TmActivityResultCode.RESULT_CODE_OK);
                MemberPreference.postUserSignInEvent();
                finish();
            } else if (resultCode == TmActivityResultCode.RESULT_CODE_USER_LEFT_CART) {
                setResult(resultCode);
                finish();
            }
        } else if (requestCode == 219) {
            if (resultCode == Activity.RESULT_OK) {
                hideLoading();
            } else {
                hideLoading();
                finish();
            }
        }
    }
}
