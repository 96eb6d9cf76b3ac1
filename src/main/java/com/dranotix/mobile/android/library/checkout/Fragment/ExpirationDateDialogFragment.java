/*
 * Shows a month-and-year picker seeded from the host credit-card activity's stored expiration
 * values, and handles the pick by writing it into that activity. The picked date becomes "MM/year"
 * text in the activity's expiration field, and a month that is not in the future gets red text and
 * an error icon. The month and year are then stored back as strings, and the picker is dismissed.
 * The activity is the only shared state: the constructor supplies it, or `onCreateDialog` takes it
 * from the host activity.
 */
package com.dranotix.mobile.android.library.checkout.Fragment;

import android.app.Dialog;
import android.app.DialogFragment;
import android.graphics.Color;
import android.os.Bundle;

import com.obrenor.app.Utils;
import com.dranotix.mobile.android.library.checkout.activity.TmNewCreditCardActivity;
import com.dranotix.mobile.android.library.checkout.ui.views.TmDatePicker;

public class ExpirationDateDialogFragment extends DialogFragment implements TmDatePicker.OnDateSetListener {

    private TmNewCreditCardActivity tmNewCreditCardActivity;

    public ExpirationDateDialogFragment(){}

    /**
     * The no-arg constructor leaves the activity null until the dialog is created, which then
     * takes it from the host activity.
     */
    public ExpirationDateDialogFragment(TmNewCreditCardActivity creditCardActivity){
        tmNewCreditCardActivity = creditCardActivity;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        if (tmNewCreditCardActivity == null) {
            tmNewCreditCardActivity = (TmNewCreditCardActivity) getActivity();
        }
        // `Integer.valueOf` parses the stored strings, so both must hold plain integers; a null or
        // non-numeric value throws `NumberFormatException` before the picker opens.
        return new TmDatePicker(getActivity(), this, Integer.valueOf(tmNewCreditCardActivity.mCardExpirationData.getExpirationMonth()),Integer.valueOf(tmNewCreditCardActivity.mCardExpirationData.getExpirationYear()));
    }

    @Override
    public void onSetDate(TmDatePicker view, int month, int year) {

        // Months below 10 are zero-padded, so month 3 shows as "03/" followed by the year, while
        // month 11 shows as "11/".
        if (month < 10) {
            tmNewCreditCardActivity.getEditTextExpirationDate().setText(String.format("%02d", month) + "/" + year);
        } else {
            tmNewCreditCardActivity.getEditTextExpirationDate().setText(month + "/" + year);
        }
        // A month and year that fail `Utils.isFutureDate` get the activity's error icon and red
        // text; otherwise the text colour is set to black.
        if(!Utils.isFutureDate(month,year)) {
            tmNewCreditCardActivity.getEditTextExpirationDate().setCompoundDrawablesWithIntrinsicBounds(null, null, tmNewCreditCardActivity.mErrorIcon, null);
            tmNewCreditCardActivity.getEditTextExpirationDate().setTextColor(Color.RED);
        } else {
            tmNewCreditCardActivity.getEditTextExpirationDate().setTextColor(Color.BLACK);
        }
        // Values are stored unpadded (month 3 becomes "3") and are parsed again by
        // `onCreateDialog` the next time the picker opens.
        tmNewCreditCardActivity.mCardExpirationData.setExpirationMonth(Integer.toString(month));
        tmNewCreditCardActivity.mCardExpirationData.setExpirationYear(Integer.toString(year));
        view.dismiss();
    }
}
