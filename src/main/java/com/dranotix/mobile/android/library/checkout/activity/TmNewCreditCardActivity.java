/*
 * Runs a card form in three request steps. onCreate fills the country spinner and asks for the
 * card types for the chosen country. CardTypeCallback installs the card-type adapter and, when an
 * id was passed in, starts loading that card for fillForm. Save is ignored until the card types
 * have arrived. save then checks the fields, builds a PaymentMethod and sends it. SaveCallback
 * writes the result into the cart manager and finishes. Three fields are shared across these
 * steps: paymentMethod decides add or update, handler holds the latest request so onDestroy can
 * cancel it, and mCardExpirationData holds the month and year.
 */
package com.dranotix.mobile.android.library.checkout.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;

import com.obrenor.app.DataCallback;
import com.obrenor.app.Progress;
import com.obrenor.app.Utils;
import com.obrenor.app.model.Address;
import com.obrenor.app.model.Country;
import com.obrenor.app.model.CreditCard;
import com.obrenor.app.model.PaymentCard;
import com.obrenor.app.model.PaymentMethod;
import com.obrenor.app.model.PaymentType;
import com.obrenor.app.model.TAPCertificate;
import com.dranotix.android.shared.dataservices.DataActionHandler;
import com.dranotix.android.shared.util.CountryCodeHelper;
import com.dranotix.android.shared.views.AlertDialogBox;
import com.dranotix.common.TmUtil;
import com.dranotix.mobile.android.library.checkout.CheckoutFactory;
import com.dranotix.mobile.android.library.checkout.Fragment.ExpirationDateDialogFragment;
import com.dranotix.mobile.android.library.checkout.R;
import com.dranotix.mobile.android.library.checkout.dataservices.DataServicesCheckout;
import com.dranotix.mobile.android.library.checkout.ui.adapter.TmCountrySpinnerAdapter;
import com.dranotix.mobile.android.library.checkout.ui.adapter.TmCreditCardSpinnerAdapter;

import java.util.Calendar;
import java.util.List;

import timber.log.Timber;

/**
 * Adds a card to the member's wallet, or edits the one named by "PAYMENT_METHOD_ID". A new card
 * needs the TAP certificate first (op 47), then it is added (op 5); an edited card is updated
 * directly (op 132). The saved card goes into the cart manager's member payment methods and the
 * screen closes with RESULT_OK; the reply's "action" extra is 1 for an added card and 0 for an
 * update, so the payment list closes only after an add.
 */
public class TmNewCreditCardActivity extends AbstractCartActivity {

    /**
     * Values of the "action" result extra; SaveCallback picks between them by whether it was given
     * an old payment id.
     */
    public static final int ACTION_CARD_UPDATED = 0;
    public static final int ACTION_CARD_ADDED = 1;

    /**
     * Public and holds strings, but hasValidFormData and buildPaymentMethod run Integer.parseInt
     * on both, so anything written here must stay numeric or save throws NumberFormatException.
     */
    public CardExpirationData mCardExpirationData;
    public Drawable mErrorIcon;

    private EditText editTextExpirationDate;
    private TmCountrySpinnerAdapter countryAdapter;
    private TmCreditCardSpinnerAdapter cardTypeAdapter;
    /**
     * Stays null until LoadCardCallback runs; while it is null, or has no id, save treats the form
     * as a new card.
     */
    private PaymentMethod paymentMethod;
    /**
     * Each new request overwrites this, so cancelRequest only reaches the most recent one.
     */
    private DataActionHandler handler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tm_activity_new_credit_card);
        setToolbar(findViewById(R.id.tool_bar));
        mCardExpirationData = new CardExpirationData();
        mErrorIcon = getResources().getDrawable(R.drawable.tm_icon_error);

        countryAdapter = new TmCountrySpinnerAdapter(this, CountryCodeHelper.getSupportedCountries(this));
        getSpinner(R.id.newcreditcardview_spinner_country).setAdapter(countryAdapter);
        // The default country comes from an integer resource; -1 means it is not among the
        // supported countries, and the spinner's selection is then left alone.
        int position = countryAdapter.setSelectionByCountryId(getResources().getInteger(R.integer.tm_default_selected_country));
        if (position != -1) {
            getSpinner(R.id.newcreditcardview_spinner_country).setSelection(position);
        }
        getEditTextExpirationDate().setOnClickListener(
                v -> new ExpirationDateDialogFragment(this).show(getFragmentManager(), "datePicker"));
        findViewById(R.id.credit_card_save_button).setOnClickListener(v -> save());

        // SimpleCallback.onFinish lowers the shield again when this request ends, whether it
        // succeeds or fails.
        showShield();
        handler = DataServicesCheckout.getCreditCardTypes(getCountryForCreditCard(), new CardTypeCallback());
    }

    public EditText getEditTextExpirationDate() {
        if (editTextExpirationDate == null) {
            editTextExpirationDate = (EditText) findViewById(R.id.newcreditcardview_spinner_exp_date);
        }
        return editTextExpirationDate;
    }

    private EditText getEditText(int id) {
        return (EditText) findViewById(id);
    }

    private Spinner getSpinner(int id) {
        return (Spinner) findViewById(id);
    }

    /**
     * Trimmed, so a field holding only spaces counts as empty in validation and is saved without
     * its outer spaces.
     */
    private String textOf(int id) {
        return getEditText(id).getText().toString().trim();
    }

    /**
     * Card types arrive first; an edited card is then loaded so its type can be selected.
     */
    private class CardTypeCallback extends SimpleCallback<List<CreditCard>> {
        @Override
        public void onSuccess(List<CreditCard> creditCards) {
            cardTypeAdapter = new TmCreditCardSpinnerAdapter(TmNewCreditCardActivity.this, creditCards);
            getSpinner(R.id.newcreditcardview_spinner_cardtype).setAdapter(cardTypeAdapter);
            // Without this extra the form stays blank and save adds a new card.
            String paymentMethodId = getIntent().getStringExtra("PAYMENT_METHOD_ID");
            if (!TmUtil.isEmpty(paymentMethodId)) {
                showShield();
                handler = DataServicesCheckout.getCreditCard(paymentMethodId, new LoadCardCallback());
            }
        }
    }

    private class LoadCardCallback extends SimpleCallback<PaymentMethod> {
        @Override
        public void onSuccess(PaymentMethod result) {
            paymentMethod = result;
            // fillForm relies on cardTypeAdapter, which is always set before this request starts
            // in CardTypeCallback.
            fillForm(result);
        }
    }

    private void fillForm(PaymentMethod method) {
        // A null result leaves the form blank and paymentMethod null, so a later save adds a new
        // card instead of updating.
        if (method == null) {
            return;
        }
        getEditText(R.id.newcreditcardview_edittext_fname).setText(method.getFirstName());
        getEditText(R.id.newcreditcardview_edittext_lname).setText(method.getLastName());
        getEditText(R.id.newcreditcardview_edittext_phone).setText(method.getHomePhone());
        Address address = method.getAddress();
        if (address != null) {
            getEditText(R.id.newcreditcardview_edittext_address).setText(address.getStreetLine1());
            getEditText(R.id.newcreditcardview_edittext_city).setText(address.getCity());
            getEditText(R.id.newcreditcardview_edittext_zipcode).setText(address.getPostCode());
            // Returns -1 when the saved country is not in the supported list, and the spinner then
            // keeps its current choice.
            int position = countryAdapter.setSelectionByCountryId(address.getCountryId());
            if (position != -1) {
                getSpinner(R.id.newcreditcardview_spinner_country).setSelection(position);
            }
        }
        PaymentCard card = method.getPaymentCard();
        if (card != null) {
            getSpinner(R.id.newcreditcardview_spinner_cardtype).setSelection(cardTypeAdapter.setSelection(method));
            // For example, last digits 1234 show as "**** 1234". Because this text is not a real
            // number, the number check and setNumber only apply to new cards.
            getEditText(R.id.newcreditcardview_edittext_card_num).setText("**** " + card.getLast4Digits());
            // The number of a saved card can't be changed, only its details.
            getEditText(R.id.newcreditcardview_edittext_card_num).setEnabled(false);
            mCardExpirationData.setExpirationMonth(Integer.toString(card.getExpirationMonth()));
            mCardExpirationData.setExpirationYear(Integer.toString(card.getExpirationYear()));
            // Month 3 and year 2027 give the strings "3" and "2027" in the data and "03/2027" in
            // the field.
            getEditTextExpirationDate().setText(String.format("%02d", card.getExpirationMonth()) + "/" + card.getExpirationYear());
        }
    }

    /**
     * Each field shows or hides the layout's error line under it; nothing is sent while any is
     * shown.
     */
    private boolean hasValidFormData(boolean isNew) {
        boolean valid = showError(R.id.newcreditcardview_textview_fname_error_msg,
                TmUtil.isEmpty(textOf(R.id.newcreditcardview_edittext_fname)));
        // The checks use &= rather than &&, so every showError still runs after a failure and all
        // error lines update in one pass.
        valid &= showError(R.id.newcreditcardview_textview_lname_error_msg,
                TmUtil.isEmpty(textOf(R.id.newcreditcardview_edittext_lname)));
        valid &= showError(R.id.newcreditcardview_textview_address_error_msg,
                TmUtil.isEmpty(textOf(R.id.newcreditcardview_edittext_address)));
        valid &= showError(R.id.newcreditcardview_textview_city_error_msg,
                TmUtil.isEmpty(textOf(R.id.newcreditcardview_edittext_city)));
        valid &= showError(R.id.newcreditcardview_textview_zipcode_error_msg,
                TmUtil.isEmpty(textOf(R.id.newcreditcardview_edittext_zipcode)));
        // For example, "4111 1111 111" becomes 11 digits and fails. An edited card never fails
        // here because isNew is false. The 12-digit minimum also keeps the last-four substring in
        // buildPaymentMethod in range.
        valid &= showError(R.id.newcreditcardview_textview_card_num_error_msg,
                isNew && textOf(R.id.newcreditcardview_edittext_card_num).replace(" ", "").length() < 12);
        // Both strings are parsed here, so a non-numeric value throws instead of showing the error
        // line.
        valid &= showError(R.id.newcreditcardview_textview_exp_date_error_msg,
                !Utils.isFutureDate(Integer.parseInt(mCardExpirationData.getExpirationMonth()),
                        Integer.parseInt(mCardExpirationData.getExpirationYear())));
        return valid;
    }

    private boolean showError(int errorViewId, boolean hasError) {
        View errorView = findViewById(errorViewId);
        if (errorView != null) {
            errorView.setVisibility(hasError ? View.VISIBLE : View.GONE);
        }
        // The result depends only on hasError, so an error view missing from the layout still
        // blocks the save, with nothing shown.
        return !hasError;
    }

    private void save() {
        final boolean isNew = paymentMethod == null || paymentMethod.getId() == null;
        // Returns with no message while the card types are still loading or the list came back
        // empty. That is also why buildPaymentMethod can assume a card type is selected.
        if (cardTypeAdapter == null || cardTypeAdapter.getCount() == 0) {
            return;
        }
        if (!hasValidFormData(isNew)) {
            return;
        }
        // For an edit this writes the form values into the loaded paymentMethod object itself,
        // before the request is sent.
        final PaymentMethod method = buildPaymentMethod(isNew);
        showShield();
        if (isNew) {
            // A new card needs the certificate first. Only its success starts the add request,
            // which then replaces handler.
            handler = DataServicesCheckout.getCertificate(new SimpleCallback<TAPCertificate>() {
                @Override
                public void onSuccess(TAPCertificate certificate) {
                    showShield();
                    // A null id tells SaveCallback this was an add.
                    handler = DataServicesCheckout.addPaymentMethod(method, certificate, new SaveCallback(null));
                }
            });
        } else {
            // The id lets the cart manager replace the entry it already holds for this card.
            handler = DataServicesCheckout.updatePaymentMethod(method, new SaveCallback(method.getId()));
        }
    }

    private PaymentMethod buildPaymentMethod(boolean isNew) {
        PaymentMethod method = isNew ? new PaymentMethod() : paymentMethod;
        method.setType(PaymentType.CREDIT_CARD);
        method.setFirstName(textOf(R.id.newcreditcardview_edittext_fname));
        method.setLastName(textOf(R.id.newcreditcardview_edittext_lname));
        method.setHomePhone(textOf(R.id.newcreditcardview_edittext_phone));

        // An existing address and card are reused, so values the form does not show are kept. The
        // region is always cleared.
        Address address = method.getAddress() == null ? new Address() : method.getAddress();
        address.setStreetLine1(textOf(R.id.newcreditcardview_edittext_address));
        address.setCity(textOf(R.id.newcreditcardview_edittext_city));
        address.setPostCode(textOf(R.id.newcreditcardview_edittext_zipcode));
        address.setRegion("");
        Country country = (Country) getSpinner(R.id.newcreditcardview_spinner_country).getSelectedItem();
        if (country != null) {
            // The country id is a string parsed to an int; a non-numeric id throws.
            address.setCountryId(Integer.parseInt(country.getId()));
            address.setCountry(country.getAbbrev());
        }
        method.setAddress(address);

        PaymentCard card = method.getPaymentCard() == null ? new PaymentCard() : method.getPaymentCard();
        CreditCard creditCard = (CreditCard) getSpinner(R.id.newcreditcardview_spinner_cardtype).getSelectedItem();
        card.setBrand(creditCard.getCardType());
        card.setIssuer(creditCard.getCode());
        card.setExpirationMonth(Integer.parseInt(mCardExpirationData.getExpirationMonth()));
        card.setExpirationYear(Integer.parseInt(mCardExpirationData.getExpirationYear()));
        if (isNew) {
            String number = textOf(R.id.newcreditcardview_edittext_card_num).replace(" ", "");
            card.setNumber(number);
            // Keeps the last four of the spaceless number, for example "4111111111111111" gives
            // "1111".
            card.setLast4Digits(number.substring(number.length() - 4));
        }
        method.setPaymentCard(card);
        return method;
    }

    private class SaveCallback extends SimpleCallback<PaymentMethod> {
        /**
         * Null means the card was added; otherwise this is the id the updated card replaces.
         */
        private final String oldPaymentId;

        SaveCallback(String oldPaymentId) {
            this.oldPaymentId = oldPaymentId;
        }

        @Override
        public void onSuccess(PaymentMethod result) {
            // The cart manager is only touched when it exists and the result is non-null. The
            // screen still finishes with RESULT_OK either way.
            if (CheckoutFactory.getCartManager() != null && result != null) {
                if (oldPaymentId == null) {
                    CheckoutFactory.getCartManager().addMemberPaymentMethod(result);
                } else {
                    CheckoutFactory.getCartManager().updateMemberPaymentMethod(result, oldPaymentId);
                }
            }
            Intent data = new Intent();
            data.putExtra("action", oldPaymentId == null ? ACTION_CARD_ADDED : ACTION_CARD_UPDATED);
            setResult(RESULT_OK, data);
            finish();
        }
    }

    /**
     * Every request here shows the shield; any reply takes it down and a failure is shown.
     */
    private abstract class SimpleCallback<T> implements DataCallback<T> {
        @Override
        public void onFailure(Throwable throwable) {
            Timber.d("TmNewCreditCardActivity request failed: " + throwable);
            AlertDialog dialog = AlertDialogBox.createErrorDialog(TmNewCreditCardActivity.this,
                    getString(R.string.tm_payment_invalid_title), throwable, (d, which) -> d.dismiss());
            dialog.show();
        }

        @Override
        public void onProgress(Progress progress) {
        }

        @Override
        public void onFinish() {
            // Runs after success or failure, so the shield comes down on both paths.
            dismissShield();
        }
    }

    @Override
    protected void cancelRequest() {
        if (handler != null) {
            handler.cancel();
            handler = null;
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelled before super.onDestroy so a late reply does not reach the destroyed activity.
        cancelRequest();
        super.onDestroy();
    }

    /**
     * Month and year as unpadded strings, "3" and "2027"; both start at the current month.
     */
    public static class CardExpirationData {
        private String mExpirationMonth;
        private String mExpirationYear;

        public CardExpirationData() {
            // Calendar.MONTH counts from 0, so the +1 makes March "3" and not "2".
            mExpirationMonth = Integer.toString(Calendar.getInstance().get(Calendar.MONTH) + 1);
            mExpirationYear = Integer.toString(Calendar.getInstance().get(Calendar.YEAR));
        }

        public String getExpirationMonth() {
            return mExpirationMonth;
        }

        public void setExpirationMonth(String expirationMonth) {
            this.mExpirationMonth = expirationMonth;
        }

        public String getExpirationYear() {
            return mExpirationYear;
        }

        public void setExpirationYear(String expirationYear) {
            this.mExpirationYear = expirationYear;
        }
    }
}
