/*
 * Drives the account sign-up screen: it inflates the sign-up layout into the given activity and
 * wires text watchers and one shared focus listener onto the first name, last name, email,
 * password and postcode fields. It also fills a country spinner, builds a terms text with
 * clickable links, and reports sign-up clicks and dialog acknowledgements to a listener.
 * Validation is progressive: a focus change re-checks the fields above the touched one, and each
 * text change re-checks the edited field. The sign-up button starts grey and unclickable, any
 * error locks it again, and a text change made while no field layout shows an error turns it blue
 * and clickable.
 */
package com.dranotix.mobile.android.library.checkout.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.InputType;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;

import com.google.android.material.textfield.TextInputLayout;
import com.obrenor.app.Utils;
import com.obrenor.app.model.Country;
import com.dranotix.android.shared.preferences.AppPreference;
import com.dranotix.android.shared.util.CountryCodeHelper;
import com.dranotix.android.shared.views.AlertDialogBox;
import com.dranotix.common.TmUtil;
import com.dranotix.mobile.android.library.checkout.R;
import com.dranotix.mobile.android.library.checkout.databinding.TmActivitySignupBinding;
import com.dranotix.mobile.android.library.checkout.handlers.SignUpFailureDelegate;
import com.dranotix.mobile.android.library.checkout.ui.adapter.TmCountrySpinnerAdapter;
import com.dranotix.mobile.android.library.checkout.util.BackgroundFlashEffect;
import com.dranotix.voltron.NetworkFailure;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

/**
 * Implementation of the {@link TmSignUpView} interface
 */
public class TmSignUpViewImpl implements TmSignUpView {

    /**
     * Generated binding for the sign-up layout, created once in the constructor; every view the
     * getters return comes from it.
     */
    private final TmActivitySignupBinding binding;

    /**
     * Host screen, used for strings, colours, resources, preferences and as the context for
     * dialogs, adapters and link intents.
     */
    private final Activity activity;

    /**
     * Receives sign-up clicks and dialog acknowledgements; every call site checks it for null
     * first.
     */
    private final TmSignUpViewListener listener;

    /**
     * One watcher per text field; each keeps its own field so onTextChanged can pick the matching
     * check by reference.
     */
    private final SignUpFormTextWatcher firstNameWatcher;

    private final SignUpFormTextWatcher lastNameWatcher;

    private final SignUpFormTextWatcher emailWatcher;

    private final SignUpFormTextWatcher passwordWatcher;

    /**
     * Starts with an empty list and is filled through updateCountryAdapter.
     */
    private final TmCountrySpinnerAdapter countryAdapter;

    /**
     * Switches the postcode keyboard between numeric and text according to the selected country.
     */
    private final AdapterView.OnItemSelectedListener onCountryChangeListener;

    private final SignUpFormTextWatcher postcodeWatcher;

    /**
     * Shared by all five text fields; it tells them apart by view id.
     */
    private final View.OnFocusChangeListener onFocusChangeListener;

    private final View.OnClickListener onSignUpClickListener;

    /**
     * Scrolls to the bottom of the form and flashes the terms text so the user sees it.
     */
    private final View.OnClickListener onScrollToTermsClickListener;

    /**
     * Last dialog built by showSuccessDialog; replaced on each call.
     */
    private AlertDialog successDialog;

    /**
     * Last dialog built by showErrorDialog; replaced on each call, and may be null when the
     * delegate returns none.
     */
    private AlertDialog errorDialog;

    /**
     * Constructor
     *
     * @param activity app activity for this screen
     * @param listener object implementing the listener interface
     */
    public TmSignUpViewImpl(TmAbstractActivity activity, TmSignUpViewListener listener) {
        super();

        this.activity = activity;
        this.listener = listener;

        // Bind to layout
        binding = DataBindingUtil.setContentView(activity, R.layout.tm_activity_signup);

        // Set toolbar
        activity.setToolbar(binding.toolBar);
        // The custom action bar is set before its title; the support action bar title is set only
        // when that bar exists.
        activity.setCustomActionBarView();
        activity.setCustomActionBarTitle(activity.getString(R.string.tm_create_an_account));
        if (activity.getSupportActionBar() != null) {
            activity.getSupportActionBar().setTitle(R.string.tm_menu_label_create_an_account_lowercase);
        }

        // Setup focus-change listener
        onFocusChangeListener = (view, hasFocus) -> {

            // hasFocus is not read, so this runs both when a field gains and when it loses focus.
            // It checks only the fields above the one whose focus changed: a change on the
            // password field checks first name, last name and email, while a change on the first
            // name field matches no branch and checks nothing.
            if (view.getId() == R.id.last_name_field) {
                enableFirstNameFieldError();
            } else if (view.getId() == R.id.email_field) {
                enableFirstNameFieldError();
                enableLastNameFieldError();
            } else if (view.getId() == R.id.password_field) {
                enableFirstNameFieldError();
                enableLastNameFieldError();
                // Passing false lets the invalid-format message appear here, unlike while the user
                // types in the email field.
                enableEmailFieldError(false);
            } else if (view.getId() == R.id.postcode_field) {
                enableFirstNameFieldError();
                enableLastNameFieldError();
                enableEmailFieldError(false);
                // The postcode branch is the only one that also checks the password field.
                enablePasswordFieldError();
            }
        };

        // Setup first name field
        firstNameWatcher = new SignUpFormTextWatcher(getFirstNameField());
        // Each field gets its watcher and the shared focus listener; the watchers must exist
        // before any text is set, or the button state will not follow it.
        getFirstNameField().addTextChangedListener(firstNameWatcher);
        getFirstNameField().setOnFocusChangeListener(onFocusChangeListener);

        // Setup last name field
        lastNameWatcher = new SignUpFormTextWatcher(getLastNameField());
        getLastNameField().addTextChangedListener(lastNameWatcher);
        getLastNameField().setOnFocusChangeListener(onFocusChangeListener);

        // Setup email field
        emailWatcher = new SignUpFormTextWatcher(getEmailField());
        getEmailField().addTextChangedListener(emailWatcher);
        getEmailField().setOnFocusChangeListener(onFocusChangeListener);

        // Setup password field
        passwordWatcher = new SignUpFormTextWatcher(getPasswordField());
        getPasswordField().addTextChangedListener(passwordWatcher);
        getPasswordField().setOnFocusChangeListener(onFocusChangeListener);

        // setup country spinner
        countryAdapter = new TmCountrySpinnerAdapter(activity, new ArrayList<Country>());
        // The adapter is attached while still empty; the supported countries are loaded a few
        // lines below.
        getCountrySpinner().setAdapter(countryAdapter);
        onCountryChangeListener = new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Reads the spinner's current selection; when it is null the text input type is
                // used.
                Country selectedCountry = (Country) getCountrySpinner().getSelectedItem();

                // If US selected set postal code field input type to "number",
                // otherwise "text"
                if ((selectedCountry != null) && selectedCountry.getAbbrev().equalsIgnoreCase(
                        "US")) {
                    // The abbreviation compare ignores case, so "US" or "us" both give a numeric
                    // keypad and any other country gives text input.
                    getPostcodeField().setInputType(InputType.TYPE_CLASS_NUMBER);
                } else {
                    getPostcodeField().setInputType(InputType.TYPE_CLASS_TEXT);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // With no selection the postcode falls back to free text input.
                getPostcodeField().setInputType(InputType.TYPE_CLASS_TEXT);
            }
        };
        // The listener is attached before the list is loaded and the default country is picked
        // below.
        binding.signUpForm.memberformSpinnerCountry.setOnItemSelectedListener(onCountryChangeListener);

        // Stays disabled until updateCountryAdapter enables it, which it does only for a non-empty
        // list.
        binding.signUpForm.memberformSpinnerCountry.setEnabled(false);
        // Loads the supported countries at once, which also applies the default selection.
        updateCountryAdapter(CountryCodeHelper.getSupportedCountries(activity.getApplicationContext()));

        // Setup postal code field
        postcodeWatcher = new SignUpFormTextWatcher(getPostcodeField());
        getPostcodeField().addTextChangedListener(postcodeWatcher);
        getPostcodeField().setOnFocusChangeListener(onFocusChangeListener);

        // Only forwards the click; the listener decides what happens next.
        onSignUpClickListener = v -> {
            if (listener != null) {
                listener.onSignUpClick();
            }
        };

        getSignUpButton().setOnClickListener(onSignUpClickListener);
        // The button starts unclickable and grey; only SignUpFormTextWatcher makes it clickable.
        getSignUpButton().setClickable(false);
        getSignUpButton().setBackgroundColor(ContextCompat.getColor(activity, R.color.tm_adu_gray));

        getSignUpButton().setText(R.string.tm_create_an_account);

        // create terms textview
        initTermsTextView();

        // The GDPR preference decides whether the marketing opt-in switch, its legal text and the
        // scroll-to-terms section are shown; GONE also removes them from the layout.
        final int visibility = AppPreference.isGDPREnabled(activity) ? View.VISIBLE : View.GONE;

        binding.signUpForm.marketingOptInSwitch.setVisibility(visibility);
        binding.signUpForm.marketingLegal.setVisibility(visibility);
        binding.signUpForm.scrollToTermsSection.setVisibility(visibility);

        onScrollToTermsClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Scrolls to the bottom first so the terms text is on screen when the flash
                // starts.
                getScrollView().fullScroll(View.FOCUS_DOWN);
                BackgroundFlashEffect.createTicketmasterBlueShortInLongOut(getTermsTextView()).start();
            }
        };

        // Without this the scroll-to-terms button does nothing.
        binding.signUpForm.scrollToTermsButton.setOnClickListener(onScrollToTermsClickListener);
    }

    /**
     * Returns the first name field {@link EditText}
     *
     * @return The first name field {@link EditText}
     */
    @Override
    public EditText getFirstNameField() {
        return binding.signUpForm.firstNameField;
    }

    /**
     * Returns the last name field {@link EditText}
     *
     * @return The last name field {@link EditText}
     */
    @Override
    public EditText getLastNameField() {
        return binding.signUpForm.lastNameField;
    }

    /**
     * Returns the email field {@link EditText}
     *
     * @return The email field {@link EditText}
     */
    @Override
    public EditText getEmailField() {
        return binding.signUpForm.emailField;
    }

    /**
     * Returns the password field {@link EditText}
     *
     * @return The password field {@link EditText}
     */
    @Override
    public EditText getPasswordField() {
        return binding.signUpForm.passwordField;
    }

    /**
     * Returns the country spinner {@link Spinner}
     *
     * @return The country spinner {@link Spinner}
     */
    @Override
    public Spinner getCountrySpinner() {
        return binding.signUpForm.memberformSpinnerCountry;
    }

    /**
     * Returns the postal code field {@link EditText}
     *
     * @return The postal code field {@link EditText}
     */
    @Override
    public EditText getPostcodeField() {
        return binding.signUpForm.postcodeField;
    }

    /**
     * Returns the sign up button {@link Button}
     *
     * @return The sign up button {@link Button}
     */
    @Override
    public Button getSignUpButton() {
        return binding.signUpForm.memberButtonSubmit;
    }

    /**
     * Returns the terms {@link TextView}
     *
     * @return The terms {@link TextView}
     */
    @Override
    public TextView getTermsTextView() {
        // The terms text sits on the root binding, outside the signUpForm section that holds the
        // other fields.
        return binding.termsTextview;
    }

    /**
     * Returns the scroll view {@link ScrollView}
     *
     * @return The scroll view {@link ScrollView}
     */
    @Override
    public ScrollView getScrollView() {
        return binding.signUpScrollableContainer;
    }

    /**
     * Returns the opt-in {@link SwitchCompat}
     *
     * @return The opt-in {@link SwitchCompat}
     */
    @Override
    public SwitchCompat getMarketingOptInSwitch() {
        return binding.signUpForm.marketingOptInSwitch;
    }

    /**
     * Updates the adapter of the country spinner with the list
     *
     * @param countryList The list of the supported countries
     */
    @Override
    public void updateCountryAdapter(List<Country> countryList) {
        // The data is replaced first and the adapter then notified, so the spinner redraws with
        // the new list before a default is picked.
        countryAdapter.setData(countryList);
        Timber.d("the size of list is {} " + countryList.size());
        countryAdapter.notifyDataSetChanged();

        // default country logic
        final int defaultCountry = activity.getResources().getInteger(R.integer.tm_default_selected_country);
        Timber.d("updateCountryAdapter() setting selected country to  " + defaultCountry);
        // The default is an integer resource turned into a string and looked up as a country id; a
        // result of -1 means it is not in the list, and the spinner's current selection is left as
        // it is.
        final int positionForCid = countryAdapter.getPositionForCountryId(String.valueOf(defaultCountry));
        Timber.d("position of defaultCountry = {} " + positionForCid);
        if (positionForCid > -1) {
            getCountrySpinner().setSelection(positionForCid);
        }

        // An empty list leaves the spinner disabled; any non-empty list enables it.
        getCountrySpinner().setEnabled(!TmUtil.isEmpty(countryList));
    }

    /**
     * Sets the TextView from the styled strings.
     */
    private void initTermsTextView() {
        // Each link phrase is looked up in the plain resource string, and the offsets found are
        // applied to a builder made from that same string, so the indices line up.
        SpannableStringBuilder fullText;
        String spanText;
        fullText = new SpannableStringBuilder(activity.getString(R.string.tm_sign_up_terms));

        // --------- TERMS OF USES
        spanText = activity.getString(R.string.tm_sign_up_span_text_terms);
        String signUpTermsString = activity.getString(R.string.tm_sign_up_terms);
        // lastIndexOf takes the last occurrence of the terms phrase; when the phrase is absent
        // (-1) no link is added.
        int start = signUpTermsString.lastIndexOf(spanText);
        ClickableSpan termsOfUsesClickableSpan;
        if (start != -1) {
            // Each link opens the web view screen with the given page title and a URL read from
            // preferences.
            termsOfUsesClickableSpan = new NonLeakingSpan(activity, activity.getString(R.string.tm_about_us_terms_of_uses_label), AppPreference.getTermsOfUsesUrl(activity.getApplicationContext()));
            fullText.setSpan(termsOfUsesClickableSpan, start, start + spanText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        // --------- PRIVACY POLICY
        spanText = activity.getString(R.string.tm_sign_up_span_text_policy);
        // The privacy phrase uses its first occurrence, unlike the terms and purchase phrases.
        start = signUpTermsString.indexOf(spanText);
        ClickableSpan privacyPolicyClickableSpan;
        if (start != -1) {
            privacyPolicyClickableSpan = new NonLeakingSpan(activity, activity.getString(R.string.tm_about_us_privacy_policy_label), AppPreference.getPrivacyPolicyUrl(activity.getApplicationContext()));
            fullText.setSpan(privacyPolicyClickableSpan, start, start + spanText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        // -------- PURCHASE POLICY
        boolean gdprEnabled = AppPreference.isGDPREnabled(activity);
        // The purchase policy link and the two bold phrases are added only when GDPR is enabled.
        if (gdprEnabled) {
            spanText = activity.getString(R.string.tm_sign_up_span_text_purchase);
            start = signUpTermsString.lastIndexOf(spanText);
            ClickableSpan purchasePolicyClickableSpan;
            if (start != -1) {
                // Here the page title is the span phrase itself rather than a separate label.
                purchasePolicyClickableSpan = new NonLeakingSpan(activity, activity.getString(R.string.tm_sign_up_span_text_purchase), AppPreference.getPurchasePolicyUrl(activity.getApplicationContext()));
                fullText.setSpan(purchasePolicyClickableSpan, start, start + spanText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            createBoldSpan(fullText, signUpTermsString, R.string.tm_how_we_use_your_information_span);
            createBoldSpan(fullText, signUpTermsString, R.string.tm_terms_of_use_and_purchase_policy_span);
        }

        getTermsTextView().setText(fullText);
        // LinkMovementMethod is what lets the clickable spans receive taps; without it the links
        // are shown but do nothing.
        getTermsTextView().setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Bolds the first occurrence of the phrase in fullString; the indices are applied to fullText,
     * so both must hold the same text. A phrase that is not found adds nothing.
     */
    private void createBoldSpan(final SpannableStringBuilder fullText, final String fullString, final int subStringRes) {
        final String span = activity.getString(subStringRes);
        final int spanStart = fullString.indexOf(span);
        if (spanStart != -1) {
            fullText.setSpan(new StyleSpan(Typeface.BOLD), spanStart, spanStart + span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    /**
     * Shows the message on the layout and locks the sign-up button grey, so a single error blocks
     * submission until a later text change passes the check in SignUpFormTextWatcher.
     */
    private void setErrorCondition(final TextInputLayout textInputLayout, final int errorMessageResId) {
        textInputLayout.setErrorEnabled(true);
        textInputLayout.setError(activity.getString(errorMessageResId));
        getSignUpButton().setClickable(false);
        getSignUpButton().setBackgroundColor(ContextCompat.getColor(activity, R.color.tm_adu_gray));
    }

    /**
     * Clears and disables the error and tints the field background light grey; the button state is
     * left unchanged.
     */
    private void resetErrorCondition(final TextInputLayout textInputLayout, final EditText editText) {
        textInputLayout.setError(null);
        textInputLayout.setErrorEnabled(false);
        editText.getBackground().setColorFilter(ContextCompat.getColor(activity, R.color.tm_adu_light_gray), android.graphics.PorterDuff.Mode.SRC_ATOP);
    }

    /**
     * Enables error when the user haven't enter the first name on the field, If not an error will
     * reset and remove.
     */
    private void enableFirstNameFieldError() {
        // trim makes a whitespace-only name count as empty; a filled field is reset only when it
        // has an error, so a field without one keeps its background untouched.
        if (getFirstNameField().getText().toString().trim().length() == 0) {
            setErrorCondition(binding.signUpForm.firstNameTextInputLayout, R.string.tm_no_fname);
        } else {
            if (binding.signUpForm.firstNameTextInputLayout.isErrorEnabled()) {
                resetErrorCondition(binding.signUpForm.firstNameTextInputLayout, getFirstNameField());
            }
        }

    }

    /**
     * Enables error when the user haven't entered a last name on the field.
     */
    private void enableLastNameFieldError() {
        // Same rule as the first name: spaces only counts as empty, and a filled field is reset
        // only when it has an error.
        if (getLastNameField().getText().toString().trim().length() == 0) {
            setErrorCondition(binding.signUpForm.lastNameTextInputLayout, R.string.tm_no_lname);

        } else {
            if (binding.signUpForm.lastNameTextInputLayout.isErrorEnabled()) {
                resetErrorCondition(binding.signUpForm.lastNameTextInputLayout, getLastNameField());
            }

        }
    }

    /**
     * Enables error when the user haven't entered an email, or when the email isn't valid and
     * {@code isLoginButtonPressed} is false.
     */
    private void enableEmailFieldError(boolean isLoginButtonPressed) {
        // Examples: "  " gives the no-email error. "abc" with the flag false gives the invalid
        // error, and with the flag true sets nothing, so an earlier error stays. A valid address
        // clears an error only when one is shown.
        if (getEmailField().getText().toString().trim().length() == 0) {
            setErrorCondition(binding.signUpForm.emailFieldTextInputLayout, R.string.tm_no_email);

        } else if (getEmailField().getText().toString().trim().length() > 0 && !Utils.isValidEmailAddress(getEmailField().getText().toString().trim()) && !isLoginButtonPressed) {
            // Reached only for a non-empty, invalid address while the flag is false.
            setErrorCondition(binding.signUpForm.emailFieldTextInputLayout, R.string.tm_invalid_email);

        } else if (binding.signUpForm.emailFieldTextInputLayout.isErrorEnabled() && Utils.isValidEmailAddress(getEmailField().getText().toString().trim())){
            resetErrorCondition(binding.signUpForm.emailFieldTextInputLayout, getEmailField());

        }

    }

    /**
     * Enables error when the user haven't entered the password on the field.
     */
    private void enablePasswordFieldError() {
        // A password of spaces only counts as empty because of trim.
        if (getPasswordField().getText().toString().trim().length() == 0) {
            setErrorCondition(binding.signUpForm.passwordFieldTextInputLayout, R.string.tm_no_password);

        } else {
            if (binding.signUpForm.passwordFieldTextInputLayout.isErrorEnabled()) {
                resetErrorCondition(binding.signUpForm.passwordFieldTextInputLayout, getPasswordField());
            }

        }
    }

    /**
     * Enables error when the user haven't entered the postcode on the field.
     */
    private void enablePostCodeFieldError() {
        // Same empty rule for the postcode; the country and the input type are not checked here.
        if (getPostcodeField().getText().toString().trim().length() == 0) {
            setErrorCondition(binding.signUpForm.postcodeFieldTextInputLayout, R.string.tm_no_postcode);

        } else {
            if (binding.signUpForm.postcodeFieldTextInputLayout.isErrorEnabled()) {
                resetErrorCondition(binding.signUpForm.postcodeFieldTextInputLayout, getPostcodeField());
            }

        }
    }

    /**
     * For the signed up success.
     */
    @Override
    public void showSuccessDialog() {
        // The positive button only dismisses; the acknowledgement comes from the dismiss listener
        // set below.
        successDialog = AlertDialogBox.createNotificationDialog(
                activity,
                activity.getString(R.string.tm_signed_up),
                activity.getString(R.string.tm_account_created),
                (dialog, which) -> {
                    dialog.dismiss();
                });
        // Acknowledgement is sent on dismissal, so the button and closing the dialog any other way
        // both report it once.
        successDialog.setOnDismissListener(dialog -> {
            if (listener != null) {
                listener.onSignUpSuccessAcknowledge();
            }
        });
        // The dialog is shown only when it is not already on screen.
        if (!successDialog.isShowing()) {
            successDialog.show();
        }
    }

    /**
     * For the sign up error.
     * Delegates processing to be handled by the appropriate handler
     *
     * @param networkFailure network failure belonging to this sign up request
     */
    @Override
    public void showErrorDialog(NetworkFailure networkFailure) {
        // SignUpFailureDelegate builds the dialog from the failure; the button callback dismisses
        // it and reports the failure acknowledgement.
        errorDialog = new SignUpFailureDelegate().processFailure(networkFailure, activity, (dialog, which) -> {
            dialog.dismiss();
            if (listener != null) {
                listener.onSignUpFailureAcknowledge();
            }
        });

        // When the delegate returns null, nothing is shown.
        if (errorDialog != null && !errorDialog.isShowing()) {
            errorDialog.show();
        }
    }

    /**
     * Runs the check for its own field on each text change, then unlocks the button when no field
     * layout shows an error.
     */
    private class SignUpFormTextWatcher implements TextWatcher {

        private final EditText field;

        public SignUpFormTextWatcher(EditText field) {
            this.field = field;
        }

        /**
         * Required by TextWatcher; nothing is done before the change.
         */
        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            // Fields are matched by reference to the bound views. The postcode is rechecked only
            // on pure deletion (before > 0, count 0) or pure insertion (before 0, count > 0); a
            // replacement with both above zero skips its check.
            if (field == binding.signUpForm.firstNameField) {
                enableFirstNameFieldError();
            } else if (field == binding.signUpForm.lastNameField) {
                enableLastNameFieldError();
            } else if (field == binding.signUpForm.passwordField) {
                // Password errors appear and clear as the user types.
                enablePasswordFieldError();
            } else if (field == binding.signUpForm.emailField) {
                // Avoid showing invalid email error message while the user is still typing or editing the email
                enableEmailFieldError(true);
            } else if (field == binding.signUpForm.postcodeField && before > 0 && count == 0) {
                // The user has deleted text
                enablePostCodeFieldError();
            } else if (field == binding.signUpForm.postcodeField && before == 0 && count > 0) {
                // The user has entered text
                enablePostCodeFieldError();
            }
            // The all-clear reads each layout's error flag but checks only the just-edited text
            // for emptiness. For example, typing "A" into the first name while no layout shows an
            // error turns the button blue, since fields not yet checked carry no error flag. When
            // the condition fails the button is left as it was.
            if (!binding.signUpForm.firstNameTextInputLayout.isErrorEnabled() &&
                    !binding.signUpForm.lastNameTextInputLayout.isErrorEnabled() &&
                    !binding.signUpForm.emailFieldTextInputLayout.isErrorEnabled() &&
                    !binding.signUpForm.passwordFieldTextInputLayout.isErrorEnabled() &&
                    !binding.signUpForm.postcodeFieldTextInputLayout.isErrorEnabled() &&
                    !TmUtil.isEmpty(charSequence.toString())) {
                // Clickable and coloured together, undoing what setErrorCondition set.
                getSignUpButton().setClickable(true);
                getSignUpButton().setBackgroundColor(ContextCompat.getColor(activity, R.color.tm_rebrand_blue));
            }
        }

        /**
         * Required by TextWatcher; all work happens in onTextChanged.
         */
        @Override
        public void afterTextChanged(Editable editable) {

        }
    }

    /**
     * Link span that holds the activity through a WeakReference, so the span, kept inside the
     * TextView's text, does not keep the activity reachable; once the reference is cleared, clicks
     * do nothing.
     */
    private class NonLeakingSpan extends ClickableSpan {

        /**
         * Cleared when the activity is no longer reachable, which is why onClick checks it for
         * null.
         */
        private final WeakReference<Activity> mActivity;
        private final String mTitle;
        private final String mUrl;

        public NonLeakingSpan(final Activity activity, final String title, final String url) {
            mActivity = new WeakReference<Activity>(activity);
            mTitle = title;
            mUrl = url;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // Uses the link colour but draws no underline.
            ds.setColor(ds.linkColor);
            ds.setUnderlineText(false);
        }

        @Override
        public void onClick(View widget) {
            Activity activity = mActivity.get();
            if (activity != null) {
                // The page URL and title go to TmWebViewActivity as string extras under these
                // keys.
                Intent intent = new Intent(activity, TmWebViewActivity.class);
                intent.putExtra("BUNDLE_KEY_URL", mUrl);
                intent.putExtra("BUNDLE_KEY_PAGE_TITLE", mTitle);

                Intent actIntent = activity.getIntent();
                // Copies the STARTED_FROM_CART flag from the launching intent only when present,
                // defaulting to false when it cannot be read as a boolean.
                if (actIntent != null && actIntent.hasExtra("STARTED_FROM_CART")) {
                    intent.putExtra("STARTED_FROM_CART", actIntent.getExtras().getBoolean("STARTED_FROM_CART", false));
                }

                activity.startActivity(intent);
            }
        }
    }
}
