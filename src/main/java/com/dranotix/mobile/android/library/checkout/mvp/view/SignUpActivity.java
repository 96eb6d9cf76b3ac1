/*
 * Runs an account sign-up form that collects first name, last name, email, password, country and
 * zip code and leaves the decisions to the presenter. Every text change sends all five current
 * text values to the presenter, which calls back the enable and disable methods for the create
 * button and the password indicators. The country list is requested in onCreate and arrives in
 * updateCountryAdapter, which picks a default and unlocks the spinner. Submitting from the button
 * or the keyboard's Done key calls presenter.createAccount, and the outcome returns as a success
 * dialog, a failure dialog or an offline dialog. A separate Facebook login path runs through a
 * lazily built delegate whose callback manager is fed from onActivityResult.
 */
package com.dranotix.mobile.android.library.checkout.mvp.view;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.Spannable;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.res.ResourcesCompat;
import androidx.databinding.DataBindingUtil;

import com.facebook.CallbackManager;
import com.facebook.login.LoginManager;
import com.hannesdorfmann.mosby.mvp.MvpActivity;
import com.obrenor.app.model.Country;
import com.dranotix.android.shared.SharedToolkit;
import com.dranotix.android.shared.preferences.AppPreference;
import com.dranotix.android.shared.tracking.Tracker;
import com.dranotix.android.shared.views.AlertDialogBox;
import com.dranotix.android.shared.views.ProgressShield;
import com.dranotix.common.TmUtil;
import com.dranotix.mobile.android.library.checkout.R;
import com.dranotix.mobile.android.library.checkout.activity.TmActivityResultCode;
import com.dranotix.mobile.android.library.checkout.activity.TmWebViewActivity;
import com.dranotix.mobile.android.library.checkout.databinding.SignUpBinding;
import com.dranotix.mobile.android.library.checkout.delegate.FacebookLoginDelegate;
import com.dranotix.mobile.android.library.checkout.handlers.SignUpFailureDelegate;
import com.dranotix.mobile.android.library.checkout.mvp.presenter.SignUpPresenter;
import com.dranotix.mobile.android.library.checkout.mvp.presenter.SignUpPresenterImpl;
import com.dranotix.mobile.android.library.checkout.ui.adapter.TmSignUpSpinnerAdapter;
import com.dranotix.voltron.IdentityNetworkFailure;
import com.dranotix.voltron.NetworkFailure;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

/**
 * Implements both View.OnClickListener and DialogInterface.OnClickListener, so there are two
 * onClick overloads. One handles the create and Facebook buttons, and the other handles the
 * buttons of the dialogs this activity shows.
 */
public class SignUpActivity extends MvpActivity<SignUpView, SignUpPresenter> implements SignUpView,
        View.OnClickListener, DialogInterface.OnClickListener, DialogInterface.OnDismissListener {

    /**
     * Alpha of the create button while it is disabled, which is 0.2, or 20 percent opacity.
     */
    private static final float DISABLE_CREATE_ACCOUNT_BUTTON = 20.0f/100.0f;
    /**
     * Full opacity; the int is widened to float when it is passed to setAlpha.
     */
    private static final int ENABLE_CREATE_ACCOUNT_BUTTON = 1;
    /**
     * Dialog id used with showDialog, which the framework passes back to onCreateDialog.
     */
    private static final int PROGRESS_SHIELD_DIALOG = 1;

    private SignUpBinding binding;
    private TmSignUpSpinnerAdapter countryAdapter;
    protected ProgressShield dialog;
    private DialogInterface.OnClickListener dialogBackListener;
    /**
     * Kept so that onClick(DialogInterface, int) can tell the failure dialog from other dialogs by
     * identity.
     */
    private AlertDialog errorCreatingAccount;
    /**
     * Set on every failure in handleSignUpFailure and read when the failure dialog's button is
     * pressed.
     */
    private boolean isFirstNameInvalid = false;
    /**
     * This field and the two below are created together on first Facebook use; until then
     * mCallbackManager is null, which is why onActivityResult checks it.
     */
    private FacebookLoginDelegate mFacebookLoginDelegate;
    private CallbackManager mCallbackManager;
    private LoginManager mLoginManager;

    @NonNull
    @Override
    public SignUpPresenter createPresenter() {
        return new SignUpPresenterImpl();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (binding == null) {
            // Inflates the layout and binds its views; every later step reaches views through
            // binding, so this must run before setUpToolbar and initUI.
            binding = DataBindingUtil.setContentView(this, R.layout.sign_up);
        }
        setUpToolbar();
        initUI();
        // Must come after initUI because the result lands in updateCountryAdapter, which needs the
        // spinner and adapter to be wired already.
        presenter.fetchCountryList();
    }

    public void setUpToolbar() {
        setSupportActionBar((Toolbar) findViewById(R.id.sign_up_toolbar));
        // Safe to dereference because setSupportActionBar has just installed the toolbar as the
        // action bar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_close_white);
        // An empty title leaves the toolbar showing only the close icon.
        setTitle("");
    }

    private void initUI() {

        // When Facebook login is disabled, both the button and the "or" separator are hidden;
        // otherwise clicks go to onClick(View).
        if (!AppPreference.isFacebookLoginDisabled(this)) {
            binding.facebookButton.setOnClickListener(this);
        } else {
            binding.facebookButton.setVisibility(View.GONE);
            binding.orText.setVisibility(View.GONE);
        }

        // The adapter starts empty and is filled later by updateCountryAdapter.
        binding.countrySpinner.setAdapter(getCountryAdapter());

        // Each of the five watchers passes its own field's new text from the callback and reads
        // the other four from their fields. The argument order is always first name, last name,
        // email, password, zip, so the presenter sees the whole form on every keystroke.
        binding.firstNameField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                presenter.handleAllFieldsTextChanged(charSequence.toString(), binding.lastNameField.getText().toString(), binding.emailField.getText().toString(),
                        binding.passwordField.getText().toString(),binding.zipcodeField.getText().toString());
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // Same pattern as the first-name watcher, with the new text in the second position.
        binding.lastNameField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                presenter.handleAllFieldsTextChanged(binding.firstNameField.getText().toString(), charSequence.toString(), binding.emailField.getText().toString(),
                        binding.passwordField.getText().toString(),binding.zipcodeField.getText().toString());
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // Same pattern, with the new text in the email position.
        binding.emailField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                presenter.handleAllFieldsTextChanged(binding.firstNameField.getText().toString(), binding.lastNameField.getText().toString(), charSequence.toString(),
                        binding.passwordField.getText().toString(),binding.zipcodeField.getText().toString());
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // Same pattern, with the new text in the password position.
        binding.passwordField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                presenter.handleAllFieldsTextChanged(binding.firstNameField.getText().toString(), binding.lastNameField.getText().toString(), binding.emailField.getText().toString(),
                        charSequence.toString(),binding.zipcodeField.getText().toString());
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // Same pattern, with the new text in the last position, for the zip code.
        binding.zipcodeField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                presenter.handleAllFieldsTextChanged(binding.firstNameField.getText().toString(), binding.lastNameField.getText().toString(), binding.emailField.getText().toString(),
                        binding.passwordField.getText().toString(),charSequence.toString());
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // The password requirement checklist is visible only while the password field has focus.
        binding.passwordField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    binding.passwordRequirementLayout.setVisibility(View.VISIBLE);
                } else {
                    binding.passwordRequirementLayout.setVisibility(View.GONE);
                }
            }
        });

        updatePasswordFont();


        // The spinner stays locked until the country list arrives, and updateCountryAdapter
        // re-enables it only for a non-empty list.
        binding.countrySpinner.setEnabled(false);
        binding.countrySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Applies the font to the view showing the selected item, then switches the zip
                // keyboard to match the new country.
                Typeface av = ResourcesCompat.getFont(SharedToolkit.getApplicationContext(), R.font.averta);
                ((TextView) view).setTypeface(av);
                updateZipCodeInputTypeBasedOnCountry();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
                // With no selection there is no country to test, so zip entry falls back to plain
                // text.
                binding.zipcodeField.setInputType(InputType.TYPE_CLASS_TEXT);
            }
        });

        setClickableSpanForTermsAndPolicy();
        binding.zipcodeField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // Pressing Done on the zip field submits only when the create button is currently
                // clickable and a country is selected, so the keyboard cannot skip the validation
                // the button enforces. Returning false otherwise lets the default Done behaviour run.
                if (i == EditorInfo.IME_ACTION_DONE) {
                    // The country check also guards the Country cast and getId call below against
                    // a null selection.
                    if (binding.createAccountButton.isClickable() && binding.countrySpinner.getSelectedItem() != null){
                        presenter.createAccount(binding.firstNameField.getText().toString(),
                                binding.lastNameField.getText().toString(), binding.emailField.getText().toString(),
                                binding.passwordField.getText().toString(), ((Country) binding.countrySpinner.getSelectedItem()).getId(),binding.zipcodeField.getText().toString());
                        return true;
                    }
                }
                return false;
            }
        });

    }

    /**
     * Sets the font on both the input layout and its EditText, so the hint label and the typed
     * text match; the null check covers layouts that lack the wrapper.
     */
    private void updatePasswordFont() {
        Typeface av = ResourcesCompat.getFont(SharedToolkit.getApplicationContext(), R.font.averta);
            if (binding.passwordFieldTextInputLayout != null) {
                binding.passwordFieldTextInputLayout.setTypeface(av);
                binding.passwordFieldTextInputLayout.getEditText().setTypeface(av);
            }
    }

    /**
     * Holds the activity only through a WeakReference, so a span kept by the TextView does not
     * keep the activity strongly reachable; if the activity has been collected, a click does
     * nothing.
     */
    private static class NonLeakingSpan extends ClickableSpan {

        private final WeakReference<SignUpActivity> mActivity;
        private final String mTitle;
        private final String mUrl;
        private final int mColor;

        public NonLeakingSpan(SignUpActivity activity, String ttl, String url, int color) {
            this.mActivity = new WeakReference<>(activity);
            mTitle = ttl;
            mUrl = url;
            mColor = color;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // Draws the linked phrase underlined and in the colour passed in, so it looks like a
            // link.
            ds.setUnderlineText(true);
            ds.setColor(mColor);
        }

        @Override
        public void onClick(View widget) {
            final SignUpActivity activity = mActivity.get();
            if (activity != null) {
                final Intent intent = new Intent(activity, TmWebViewActivity.class);
                intent.putExtra("BUNDLE_KEY_URL", mUrl);
                intent.putExtra("BUNDLE_KEY_PAGE_TITLE", mTitle);
                Intent startedIntent = activity.getIntent();
                if (startedIntent != null) {
                    // Forwards the cart flag only when the caller supplied it, defaulting to false
                    // if it is present but not a boolean.
                    if (startedIntent.hasExtra("STARTED_FROM_CART")) {
                        intent.putExtra("STARTED_FROM_CART", startedIntent.getExtras().getBoolean("STARTED_FROM_CART", false));
                    }
                }
                activity.startActivity(intent);
            }
        }
    }

    /**
     * Finds each link phrase inside the full terms sentence and marks that range with a span that
     * opens a web page. A phrase that is not found gets no span. For example, if "Terms of Use"
     * starts at index 27, its span covers 27 to 39.
     */
    public void setClickableSpanForTermsAndPolicy() {
        TextView textView = (TextView) findViewById(R.id.terms_textview);
        Spannable spannable = Spannable.Factory.getInstance().newSpannable(getString(R.string.tm_sign_up_terms));
        String termsOfUsesText = getString(R.string.tm_sign_up_span_text_terms);
        String termsOfUsesOriginal = getString(R.string.tm_sign_up_terms);

        // The index is taken from the same string the spannable was built from, so the offsets
        // line up; indexOf matches only the first occurrence.
        int termsOfUsesIndex = termsOfUsesOriginal.indexOf(termsOfUsesText);
        if (termsOfUsesIndex != -1) {
            NonLeakingSpan termsSpan = new SignUpActivity.NonLeakingSpan(this,
                    getString(R.string.tm_about_us_terms_of_uses_label),
                    AppPreference.getTermsOfUsesUrl(getApplicationContext()), getResources().getColor(R.color.tm_rebrand_blue));
            spannable.setSpan(termsSpan, termsOfUsesIndex, termsOfUsesIndex + termsOfUsesText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        String privacyPolicyText = getString(R.string.tm_sign_up_span_text_policy);
        int privacyPolicyIndex = termsOfUsesOriginal.indexOf(privacyPolicyText);
        if (privacyPolicyIndex != -1) {
            NonLeakingSpan policySpan = new SignUpActivity.NonLeakingSpan(this,
                    getString(R.string.tm_about_us_privacy_policy_label),
                    AppPreference.getPrivacyPolicyUrl(getApplicationContext()), getResources().getColor(R.color.tm_rebrand_blue));
            spannable.setSpan(policySpan, privacyPolicyIndex, privacyPolicyIndex + privacyPolicyText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        String purchasePolicyText = getString(R.string.tm_sign_up_span_text_purchase);
        int purchasePolicyIndex = termsOfUsesOriginal.indexOf(purchasePolicyText);
        if (purchasePolicyIndex != -1) {
            NonLeakingSpan purchaseSpan = new SignUpActivity.NonLeakingSpan(this,
                    getString(R.string.tm_about_us_purchase_policy_label),
                    AppPreference.getPurchasePolicyUrl(getApplicationContext()), getResources().getColor(R.color.tm_rebrand_blue));
            spannable.setSpan(purchaseSpan, purchasePolicyIndex, purchasePolicyIndex + purchasePolicyText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        textView.setText(spannable);
        // Without LinkMovementMethod the TextView would not deliver taps to the ClickableSpans.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private void updateZipCodeInputTypeBasedOnCountry() {
        Country country = (Country) binding.countrySpinner.getSelectedItem();
        // The null check comes before getAbbrev. Only the "US" abbreviation, in any case, gets a
        // numeric keypad; every other country gets text input.
        if (null != country && country.getAbbrev().equalsIgnoreCase("US")) {
            binding.zipcodeField.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_NORMAL);
        } else {
            binding.zipcodeField.setInputType(InputType.TYPE_CLASS_TEXT);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // track metrics
        Tracker tracker = SharedToolkit.getTracker();
        // The shared tracker may be absent, and then no page view is recorded.
        if (tracker != null)
            tracker.pageViewed(this.getClass(), null);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Pending requests are cancelled whenever the activity stops, so a response does not
        // arrive after the screen is hidden.
        presenter.cancelRequests();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Skips a second finish if the activity is already closing; the home item is reported
            // as handled either way.
            if (!isFinishing()) {
                finishActivity();
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void showLoading() {
        // On the first call the framework asks onCreateDialog for this id, which returns the
        // cached shield; later calls reuse it.
        showDialog(PROGRESS_SHIELD_DIALOG);
    }

    @Override
    public void hideLoading() {
        // Works on the same lazily created instance that showLoading displays, so the dismiss
        // reaches the visible shield.
        getProgressShield().dismiss();
    }

    /**
     * Creates one shield per activity on first use and returns it on every later call.
     */
    protected ProgressShield getProgressShield() {
        if (dialog == null) {
            dialog = new ProgressShield(this, getDialogBackListener());
        }
        return dialog;
    }

    @Override
    protected Dialog onCreateDialog(int id, Bundle args) {
        // Only the progress id is handled here; any other id goes to the default implementation.
        if (id == PROGRESS_SHIELD_DIALOG) {
            return getProgressShield();
        }
        return super.onCreateDialog(id);
    }

    /**
     * The shield's back action hides the shield and then performs normal back navigation. The
     * listener is created once and reused.
     */
    private DialogInterface.OnClickListener getDialogBackListener() {
        if (dialogBackListener == null) {
            dialogBackListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(final DialogInterface dialog, final int which) {
                    hideLoading();
                    onBackPressed();
                }
            };
        }
        return dialogBackListener;
    }

    @Override
    public void updateCountryAdapter(List<Country> list) {
        // The data is replaced first and then listeners are notified, so the position lookup below
        // sees the new list.
        getCountryAdapter().setData(list);
        Timber.d("the size of list is {} " + list.size());
        getCountryAdapter().notifyDataSetChanged();
        //Now set the default Country
        int defaultCountry = getResources().getInteger(R.integer.tm_default_selected_country);
        Timber.d("updateCountryAdapter() setting selected country to  " + defaultCountry);
        int position = getCountryAdapter().getPositionForCountryId(String.valueOf(defaultCountry));
        Timber.d("position of defaultCountry = {} " + position);
        if (position > -1) {
            binding.countrySpinner.setSelection(position);
        }
        // An empty list leaves the spinner disabled, so neither submit path can run because both
        // require a selected country.
        binding.countrySpinner.setEnabled(!TmUtil.isEmpty(list));

    }

    /**
     * Created lazily with an empty list so the spinner can be bound in initUI before any countries
     * exist.
     */
    private TmSignUpSpinnerAdapter getCountryAdapter() {
        if (countryAdapter == null) {
            countryAdapter = new TmSignUpSpinnerAdapter(this, R.layout.spinner_item_dark, new ArrayList<Country>());
        }
        return countryAdapter;
    }

    @Override
    public void enableCreateAccountButton() {
        binding.createAccountButton.setClickable(true);
        // The listener is attached only on the first enable; before that, the button has no click
        // handler at all.
        if (!binding.createAccountButton.hasOnClickListeners()) {
            binding.createAccountButton.setOnClickListener(this);
        }
        binding.createAccountButton.setAlpha(ENABLE_CREATE_ACCOUNT_BUTTON);
    }

    @Override
    public void disableCreateAccountButton() {
        // The listener stays attached, but a non-clickable view does not react to taps; the low
        // alpha shows the disabled state.
        binding.createAccountButton.setClickable(false);
        binding.createAccountButton.setAlpha(DISABLE_CREATE_ACCOUNT_BUTTON);
    }

    @Override
    public void enablePasswordLengthIndicator() {
        // Each indicator swaps its start drawable between check_on and check_off; the presenter
        // decides which one to show.
        binding.noOfCharsText.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.check_on, 0, 0, 0);
    }

    @Override
    public void disablePasswordLengthIndicator() {
        binding.noOfCharsText.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.check_off, 0, 0, 0);
    }

    @Override
    public void enableAlphaNumericPasswordIndicator() {
        binding.oneLetterOneNoText.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.check_on, 0, 0, 0);
    }

    @Override
    public void disableAlphaNumericPasswordIndicator() {
        binding.oneLetterOneNoText.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.check_off, 0, 0, 0);
    }

    @Override
    public void onClick(View view) {
        // The create button submits only when a country is selected, because the selected Country
        // supplies the id sent with the form.
        if (view == binding.createAccountButton && binding.countrySpinner.getSelectedItem() != null) {
            presenter.createAccount(binding.firstNameField.getText().toString(),
                    binding.lastNameField.getText().toString(), binding.emailField.getText().toString(),
                    binding.passwordField.getText().toString(), ((Country) binding.countrySpinner.getSelectedItem()).getId(),
                    binding.zipcodeField.getText().toString());
        } else if (view == binding.facebookButton){
            getFacebookLoginDelegate().loginWithFacebook();
        }
    }


    @Override
    public void showSuccessfulSignUpDialog() {
        // Dismissing this dialog finishes the activity through onDismiss; the success result is
        // set separately in setSignUpSuccessResultCode.
        AlertDialog alertdialog = AlertDialogBox.createNotificationDialog(this, getString(R.string.tm_signed_up),
                getString(R.string.tm_account_created));
        alertdialog.setOnDismissListener(this);
        alertdialog.show();
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        finish();
    }

    private void finishActivity() {
        finish();
        // Closes with a slide animation; this applies to the home button and to dialog-driven
        // exits, but not to finish calls elsewhere.
        overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
    }

    @Override
    public void setSignUpSuccessResultCode() {
        setResult(TmActivityResultCode.RESULT_CODE_OK);
    }

    @Override
    public void handleSignUpFailure(NetworkFailure networkFailure) {
        // The cast assumes every failure passed here is an IdentityNetworkFailure, or a
        // ClassCastException is thrown. The flag is reset on each failure so that an earlier
        // first-name error is not reused.
        if (((IdentityNetworkFailure) networkFailure).getErrorBody() != null
                && ((IdentityNetworkFailure) networkFailure).getErrorBody().errorId() != null
                && ((IdentityNetworkFailure) networkFailure).getErrorBody().errorId().equals("invalid-first-name")) {
            isFirstNameInvalid = true;
        } else {
            isFirstNameInvalid = false;
        }
        // The failure dialog is shown before the progress shield is hidden.
        showErrorCreatingAccountDialogUsingIdentity(networkFailure);
        hideLoading();
    }

    private void showErrorCreatingAccountDialogUsingIdentity(NetworkFailure error) {
        SignUpFailureDelegate signUpFailureDelegate = new SignUpFailureDelegate();
        // Passes this activity as both the context and the click listener, so the dialog's buttons
        // come back to onClick(DialogInterface, int); a null result means no dialog is shown.
        errorCreatingAccount = signUpFailureDelegate.processFailure(error, this, this);
        if (errorCreatingAccount != null) {
            errorCreatingAccount.show();
        }
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The failure dialog keeps the user on the form, while any other dialog wired to this
        // listener closes the screen.
        if (dialog == errorCreatingAccount) {
            dialog.dismiss();
            presenter.cancelRequests();
            if (isFirstNameInvalid) {
                // Clearing the first name fires its watcher, so the presenter re-checks the form
                // and can disable the create button.
                binding.firstNameField.setText(null);
            }
        } else {
            dialog.dismiss();
            finishActivity();
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Facebook login results go to the callback manager only after the delegate has been
        // created.
        if (mCallbackManager != null) {
            mCallbackManager.onActivityResult(requestCode, resultCode, data);
        }
        switch (requestCode) {
            // After the Facebook link screen, OK is passed on to this activity's caller and the
            // screen closes; the email-likes result restarts Facebook login; any other result is
            // ignored.
            case TmActivityResultCode.ACTIVITY_CODE_LINK_FACEBOOK_ACTIVITY:
                switch (resultCode) {
                    case TmActivityResultCode.RESULT_CODE_OK:
                        setResult(TmActivityResultCode.RESULT_CODE_OK);
                        finish();
                        break;
                    case TmActivityResultCode.RESULT_CODE_USE_FACEBOOK_EMAIL_LIKES:
                        getFacebookLoginDelegate().loginWithFacebook();
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
    }

    private FacebookLoginDelegate getFacebookLoginDelegate() {
        // Creates the callback manager, the login manager and the delegate together the first time
        // Facebook login is used.
        if (mFacebookLoginDelegate == null) {
            mCallbackManager = CallbackManager.Factory.create();
            mLoginManager = LoginManager.getInstance();
            mFacebookLoginDelegate = new FacebookLoginDelegate(this, mLoginManager, mCallbackManager);
        }
        return mFacebookLoginDelegate;
    }

    @Override
    public void showOfflineModeDialog() {
        // The first listener only dismisses the dialog; the second sets the offline result for the
        // caller and closes the screen.
        AlertDialogBox.adu_offlineMode_NotOnMyOrders_Dialog(this, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, final int which) {
                dialog.dismiss();
            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, final int which) {
                setResult(TmActivityResultCode.RESULT_CODE_OFFLINE_MY_ORDERS);
                dialog.dismiss();
                finishActivity();
            }
        }).show();
    }
}
