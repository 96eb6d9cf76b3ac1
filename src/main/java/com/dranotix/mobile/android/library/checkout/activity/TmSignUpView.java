/*
 * Lets code that drives the sign-up form reach its widgets without knowing the Activity type
 * behind them. The form's country choices are refilled through updateCountryAdapter. The two show
 * methods report how a sign-up ended.
 */
package com.dranotix.mobile.android.library.checkout.activity;

import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.obrenor.app.model.Country;
import com.dranotix.voltron.NetworkFailure;

import java.util.List;

/**
 * View of the GDPR sign-up form: access to its fields and the two result dialogs.
 */
public interface TmSignUpView {

    EditText getFirstNameField();

    EditText getLastNameField();

    EditText getEmailField();

    EditText getPasswordField();

    Spinner getCountrySpinner();

    EditText getPostcodeField();

    Button getSignUpButton();

    TextView getTermsTextView();

    ScrollView getScrollView();

    SwitchCompat getMarketingOptInSwitch();

    void updateCountryAdapter(List<Country> countryList);

    void showSuccessDialog();

    /**
     * Receives the NetworkFailure itself, so how the error is worded is left to the
     * implementation.
     */
    void showErrorDialog(NetworkFailure networkFailure);
}
