/*
 * Screen that adds a debit card as the payout method of a posting setup received by intent, or
 * shows an already stored card with every input locked and lets the user delete it. In both modes
 * a tap on the button runs three form checks, copies the fields into a PaymentCard, fetches a
 * certificate, then sends the add request with the card and postcode. On success the posting setup
 * gets a debit payout option and is returned as the OK result. The trash menu item instead
 * confirms, then sends a delete request that clears the payout option on success. Views and
 * adapters are looked up lazily by getters and cached in fields, and failed checks turn labels red
 * until the user edits or reselects.
 */
package com.dranotix.mobile.android.library.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.format.Time;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.obrenor.app.DataCallback;
import com.obrenor.app.DataOperationException;
import com.obrenor.app.Progress;
import com.obrenor.app.model.Address;
import com.obrenor.app.model.Captcha;
import com.obrenor.app.model.Insurance;
import com.obrenor.app.model.PaymentCard;
import com.obrenor.app.model.PaymentMethod;
import com.obrenor.app.model.PaymentType;
import com.obrenor.app.model.TAPCertificate;
import com.obrenor.app.model.resale.PostingSetup;
import com.dranotix.android.shared.SharedToolkit;
import com.dranotix.android.shared.dataservices.DataActionHandler;
import com.dranotix.android.shared.preferences.MemberPreference;
import com.dranotix.android.shared.views.AlertDialogBox;
import com.dranotix.common.TmUtil;
import com.dranotix.mobile.android.library.R;
import com.dranotix.mobile.android.library.checkout.cart.TmCartProgress;
import com.dranotix.mobile.android.library.checkout.dataservices.DataServicesCheckout;
import com.dranotix.mobile.android.library.checkout.ui.adapter.TmStringSpinnerAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import timber.log.Timber;

/**
 * Acts as the click listener for the form button and as the text watcher on both the postcode and
 * card-number fields, so one afterTextChanged serves both fields.
 */
public class DebitCardActivity extends AbstractActivity implements View.OnClickListener, TextWatcher {

    // Number of years offered in the expiration year spinner
    private static final int YEAR_ADAPTER_ITEM_COUNT = 12;

    // Global TM dependencies
    private PostingSetup postingSetup;
    /**
     * Built once by getConfirmEditPayoutDialog and reused on later trash taps.
     */
    private AlertDialog confirmEditPayoutDialog;

    /**
     * Looks the button up on first use and attaches this activity as its click listener only then,
     * so the listener is added once; onCreate calls it early so taps work right away.
     */
    public Button getButton() {
        if (button == null) {
            button = (Button) findViewById(R.id.button);
            button.setOnClickListener(this);
        }
        return button;
    }

    private Button button;

    // Server dependencies web service handlers
    private CertificateHandler certificateHandler;
    private AddDebitHandler addDebitHandler;
    private DeleteDebitHandler deleteDebitHandlers;

    // dependencies for Generating UI views
    private TmStringSpinnerAdapter monthAdapter;
    private TmStringSpinnerAdapter yearAdapter;

    /**
     * Null in add mode until updateDebitCard builds one; in edit mode it is the card object held
     * by the posting setup, so later edits change that same object.
     */
    private PaymentCard debitCard;

    private TextView textViewPostalCodeLabel;
    private TextView textViewDebitCardLabel;
    private TextView textViewExpirationDateLabel;

    private EditText editTextPostcode;
    private EditText editTextDebitCard;
    private Spinner spinnerMonth;
    private Spinner spinnerYear;
    /**
     * Postcode captured by updateDebitCard, sent with the add request and stored in the returned
     * address.
     */
    private String postCode = "";
    private String debitWalletId = "";
    /**
     * Event time in milliseconds from the intent, or -1 when absent; an expiry earlier than it
     * counts as expired.
     */
    private long eventTime = -1;

    /**
     * Shared by the empty-postcode check and by the add failure handler; pressing the dialog
     * button paints the postcode label and field red, which afterTextChanged undoes on the next
     * edit.
     */
    final DialogInterface.OnClickListener validateZipCodeButtonListener = new DialogInterface.OnClickListener() {
        public void onClick(final DialogInterface dialog, final int which) {
            getPostcodeLabel().setTextColor(getResources().getColor(R.color.tm_red));
            getPostcodeEditText().setTextColor(getResources().getColor(R.color.tm_red));
        }
    };

    /**
     * Shared by the empty-card check and by the add failure handler; its button paints the card
     * label and field red until the next edit in either text field.
     */
    final DialogInterface.OnClickListener validateDebitCardButtonListener = new DialogInterface.OnClickListener() {
        public void onClick(final DialogInterface dialog, final int which) {
            getDebitCardLabel().setTextColor(getResources().getColor(R.color.tm_red));
            getDebitCardEditText().setTextColor(getResources().getColor(R.color.tm_red));
        }
    };

    /**
     * Lays out the screen, defaults the expiry spinners to the current month and year, then
     * switches to edit mode if the intent carries a stored debit card.
     */
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tm_activity_debit_card);
        setToolbar(findViewById(R.id.tool_bar));

        // These getter calls bind the views and attach the text watcher before any text is set.
        getPostcodeEditText();

        getDebitCardEditText();

        getButton();

        // Calendar months run 0 to 11, so one is added before looking up the entry as an unpadded
        // number; Calendar month 0 is looked up as "1".
        getMonthSpinner().setSelection(
                getExpDateMonthAdapter().getPositionForString(Integer.toString(Calendar.getInstance().get(Calendar.MONTH) + 1)));

        // The current year is the first entry of the year adapter.
        getYearSpinner().setSelection(
                getExpDateYearAdapter().getPositionForString(Integer.toString(Calendar.getInstance().get(Calendar.YEAR))));

        // FLAG_SECURE keeps the card screen out of screenshots and the recent-apps preview in
        // non-debuggable builds.
        if (!SharedToolkit.isDebuggable()) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        }

        postingSetup = getIntent().getParcelableExtra("BUNDLE_KEY_POSTING_SETUP");
        eventTime = getIntent().getLongExtra("BUNDLE_KEY_EVENT_DATE_LONG", -1);

        // Edit mode: the stored card's masked number, postcode and expiry are shown, and all four
        // inputs are disabled.
        if (postingSetup != null && postingSetup.getPayoutOption() != null && postingSetup.getPayoutOption().getDebitCard() != null) {
            debitCard = postingSetup.getPayoutOption().getDebitCard();
            String debitCardNumber = debitCard.getLast4Digits();
            int expMonth = debitCard.getExpirationMonth();
            int expYear = debitCard.getExpirationYear();
            // A payout option without an address leaves the postcode field empty.
            String zipCode = postingSetup.getPayoutOption().getAddress() != null ? postingSetup.getPayoutOption().getAddress()
                    .getPostCode() : "";
            int monthIndex = getExpDateMonthAdapter().getPositionForString(Integer.toString(expMonth));
            int yearIndex = getExpDateYearAdapter().getPositionForString(Integer.toString(expYear));
            getPostcodeEditText().setText(zipCode);
            getDebitCardEditText().setText("**** **** **** " + debitCardNumber);
            getMonthSpinner().setSelection(monthIndex);
            getYearSpinner().setSelection(yearIndex);
            getPostcodeEditText().setEnabled(false);
            getDebitCardEditText().setEnabled(false);
            getMonthSpinner().setEnabled(false);
            getYearSpinner().setEnabled(false);
            Time now = new Time();
            now.setToNow();
            long currentMilliseconds = now.toMillis(true);
            // Time months are 0-based and set takes second, minute, hour, day, month, year, so
            // this is 23:59:59 on the first of the expiry month; the next line moves the day to
            // the month's last, so expMonth 2 in a leap year gives day 29.
            now.set(59, 59, 23, 1, expMonth - 1, expYear);
            now.monthDay = now.getActualMaximum(Time.MONTH_DAY);
            long expirationDate = now.toMillis(true);

            // The label is reddened if the card runs out before now or before the event; with
            // eventTime at -1 only the current time can trigger it.
            if (expirationDate < currentMilliseconds || expirationDate < eventTime) {
                getExpirationDateLabel().setTextColor(getResources().getColor(R.color.tm_red));
            }

            getPostcodeEditText().clearFocus();
            // Keeps the soft keyboard closed while every input is locked.
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            // The button runs the same validate-and-add path in both modes; only its label
            // differs.
            getButton().setText("Update");
        } else {
            getButton().setText("Save");
        }

        certificateHandler = new CertificateHandler();
        addDebitHandler = new AddDebitHandler();
        deleteDebitHandlers = new DeleteDebitHandler();
        setTitle(getString(R.string.tm_add_a_debit_card));
        // Labels start black; red only ever comes from failed checks and error dialogs.
        getPostcodeLabel().setTextColor(getResources().getColor(R.color.tm_black));
        getDebitCardLabel().setTextColor(getResources().getColor(R.color.tm_black));
    }

    public TextView getPostcodeLabel() {
        if (textViewPostalCodeLabel == null) {
            textViewPostalCodeLabel = (TextView) findViewById(R.id.postcode_label);
        }
        return textViewPostalCodeLabel;
    }

    public TextView getDebitCardLabel() {
        if (textViewDebitCardLabel == null) {
            textViewDebitCardLabel = (TextView) findViewById(R.id.card_number_label);
        }
        return textViewDebitCardLabel;
    }

    /**
     * Builds the last second of the selected month as onCreate does and compares it with the clock
     * and eventTime. A card that expires this month still passes, because the whole month counts:
     * month 3 chosen during month 3 is compared using that month's final day.
     */
    private boolean validateExpirationDate() {
        boolean validDate = true;
        String dateErrorText = getString(R.string.tm_ticket_debit_card_expiration);
        Time now = new Time();
        // Spinner entries are strings; they are trimmed before parsing, and Integer.valueOf throws
        // on any entry that is not a number.
        String month = ((String) getMonthSpinner().getSelectedItem()).trim();
        String year = ((String) getYearSpinner().getSelectedItem()).trim();

        now.set(59, 59, 23, 1, Integer.valueOf(month) - 1, Integer.valueOf(year));
        now.monthDay = now.getActualMaximum(Time.MONTH_DAY);

        final DialogInterface.OnClickListener validateExpirationDateButtonListener = new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialog, final int which) {
                dialog.dismiss();
                getExpirationDateLabel().setTextColor(getResources().getColor(R.color.tm_red));
            }
        };

        // Both the current time and the event time are compared here. With eventTime at -1 (no
        // extra supplied), only the current time can fail this check.
        if (now.toMillis(false) < System.currentTimeMillis() || now.toMillis(false) < eventTime) {
            AlertDialog dateErrorDialog = AlertDialogBox.createConfirmationDialog(this, dateErrorText, null,
                    getString(R.string.tm_dialog_box_close_text), null, validateExpirationDateButtonListener, null);
            dateErrorDialog.show();
            validDate = false;
        }

        return validDate;
    }

    /**
     * Only emptiness is checked; any non-empty postcode passes here, and a postcode rejected by
     * the add request is highlighted by AddDebitHandler's failure branch instead.
     */
    private boolean validateZipCode() {
        boolean validZipCode = true;

        String zipErrorText = getString(R.string.tm_ticket_transfer_invalid_zip_code);

        if (TmUtil.isEmpty(getPostcodeEditText().getText().toString())) {
            AlertDialog zipErrorDialog = AlertDialogBox.createConfirmationDialog(this, zipErrorText, null,
                    getString(R.string.tm_dialog_box_close_text), null, validateZipCodeButtonListener, null);
            zipErrorDialog.show();
            validZipCode = false;
        }

        return validZipCode;
    }

    /**
     * Only emptiness is checked; in edit mode the locked field holds the masked number, so this
     * check passes there.
     */
    private boolean validateDebitCard() {
        boolean validDebitCard = true;
        String zipErrorText = getString(R.string.tm_ticket_transfer_enter_valid_credit_card);
        if (TextUtils.isEmpty(getDebitCardEditText().getText())) {
            AlertDialog zipErrorDialog = AlertDialogBox.createConfirmationDialog(this, zipErrorText, null,
                    getString(R.string.tm_dialog_box_close_text), null, validateDebitCardButtonListener, null);
            zipErrorDialog.show();
            validDebitCard = false;
        }

        return validDebitCard;
    }

    public TextView getExpirationDateLabel() {
        if (textViewExpirationDateLabel == null) {
            textViewExpirationDateLabel = (TextView) findViewById(R.id.expiration_date_label);
        }
        return textViewExpirationDateLabel;
    }

    /**
     * Reuses the stored card object when editing, so the new expiry overwrites its fields in place.
     * A typed number also gives the card its last four digits, which the add request needs and the
     * screen shows when reopened. A locked number field shows only the masked number, so the card
     * then keeps its own number.
     */
    private void updateDebitCard() {
        if (debitCard == null) {
            debitCard = new PaymentCard();
        }
        String newCard = getDebitCardEditText().getText().toString();
        // Kept in a field because the add request starts later, from certificateCompleted.
        postCode = getPostcodeEditText().getText().toString();
        String month = ((String) getMonthSpinner().getSelectedItem()).trim();
        String year = ((String) getYearSpinner().getSelectedItem()).trim();

        debitCard.setExpirationMonth(Integer.valueOf(month));
        debitCard.setExpirationYear(Integer.valueOf(year));
        if (getDebitCardEditText().isEnabled()) {
            debitCard.setNumber(newCard);
            // Math.max keeps substring in range for input shorter than four characters:
            // "1234567890123456" gives "3456", while "12" stays "12".
            debitCard.setLast4Digits(newCard.substring(Math.max(0, newCard.length() - 4)));
        }

        Timber.i("DebitCardActivity debit card postCode " + postCode);
        Timber.i("DebitCardActivity debit card month " + month);
        Timber.i("DebitCardActivity debit card year " + year);
    }

    /**
     * Second step of the save flow: the certificate is sent together with the card and postcode
     * that updateDebitCard prepared before the certificate request.
     */
    public void certificateCompleted(final TAPCertificate certificate) {
        addDebitHandler.start(certificate, debitCard, postCode);
    }

    /**
     * Final step of the add flow. The returned id becomes the payout option's id, the option is
     * switched to debit with any ACH account cleared, and a new address holding only the postcode
     * replaces the old one. It reads postingSetup directly, so the activity needs that intent
     * extra.
     */
    public void addCompleted(String debitWalletId) {
        PaymentMethod paymentMethod = postingSetup.getPayoutOption();
        if (paymentMethod == null) {
            paymentMethod = new PaymentMethod();
            postingSetup.setPayoutOption(paymentMethod);
        }

        paymentMethod.setDebitCard(debitCard);
        paymentMethod.setAchAccount(null);
        paymentMethod.setType(PaymentType.DEBIT);
        paymentMethod.setId(debitWalletId);
        Address address = new Address();
        address.setPostCode(postCode);

        paymentMethod.setAddress(address);

        // The same extra key used for input carries the updated setup back to the caller.
        Intent data = new Intent();
        data.putExtra("BUNDLE_KEY_POSTING_SETUP", postingSetup);

        setResult(RESULT_OK, data);
        finish();
    }

    /**
     * Success of the delete request: the whole payout option is removed and the setup is returned
     * as an OK result, so the caller sees no payout method.
     */
    public void deleteCompleted() {
        postingSetup.setPayoutOption(null);

        Intent data = new Intent();
        data.putExtra("BUNDLE_KEY_POSTING_SETUP", postingSetup);

        setResult(RESULT_OK, data);
        finish();
    }

    /**
     * True when getDebitId is empty and the payout option still has a card; the second test reads
     * the payout option directly, so callers need a non-null one.
     */
    public boolean hasStoredDebit() {
        return TmUtil.isEmpty(getDebitId()) && postingSetup.getPayoutOption().getDebitCard() != null;
    }

    /**
     * Yields the payout option's id, or an empty string when there is no setup or no payout
     * option; the delete request sends this value.
     */
    public String getDebitId() {
        return postingSetup != null && postingSetup.getPayoutOption() != null ? postingSetup.getPayoutOption().getId() : "";
    }

    /**
     * Sends the delete request for the member read from preferences and shows the shield until
     * success or failure.
     */
    private class DeleteDebitHandler implements DataCallback<String> {
        DataActionHandler handler;

        public void start(String debitId) {
            handler = DataServicesCheckout.deleteDebitCard(MemberPreference.getMember(SharedToolkit.getApplicationContext()), debitId,
                    this);
            showShield();
        }

        public void onProgress(final Progress progress) {
        }

        /**
         * onFinish releases the request handle through cancel, so a later cancel does nothing.
         */
        public void onFinish() {
            Timber.i("CreatePostMemberHandler onFinish ");
            cancel();
        }

        public void onSuccess(final String memberGuid) {
            // The string result is not used; deleteCompleted finishes the activity before the
            // shield is dismissed.
            deleteCompleted();
            dismissShield();
        }

        public void onFailure(final Throwable tr) {
            Timber.d(getClass().getSimpleName() + "DeletedDebitCard .onFailure(), throwable:" + tr);
            AlertDialog errorAlertDialog = AlertDialogBox.createErrorDialog(DebitCardActivity.this, null, tr, defaultButtonListener);
            errorAlertDialog.show();
            dismissShield();
        }

        public void cancel() {
            if (handler != null) {
                handler.cancel();
                handler = null;
            }
        }
    }

    /**
     * Sends the add request without showing the shield itself; CertificateHandler.onSuccess shows
     * it right after starting this request.
     */
    private class AddDebitHandler implements DataCallback<String> {
        DataActionHandler handler;

        public void start(TAPCertificate certificate, PaymentCard card, String postCode) {
            handler = DataServicesCheckout.addDebitCard(MemberPreference.getMember(SharedToolkit.getApplicationContext()), card,
                    postCode, certificate, this);
        }

        public void onProgress(final Progress progress) {
        }

        public void onFinish() {
            Timber.i("CreatePostMemberHandler onFinish ");
        }

        public void onSuccess(final String memberGuid) {
            // The success string is the new payout id that addCompleted stores on the payout
            // option.
            addCompleted(memberGuid);
        }

        public void onFailure(final Throwable tr) {
            Timber.d(getClass().getSimpleName() + ".onFailure(), throwable:" + tr);
            // The failure is cast to DataOperationException to read its error code; a null
            // throwable or a null code falls through to a plain dialog.
            DataOperationException dataOperationException = (DataOperationException) tr;
            if (dataOperationException != null && dataOperationException.getErrorCode() != null) {
                // The codes in this group get a dialog whose button reddens the card field, and
                // the code in the next branch reddens the postcode; any other code gets a dialog
                // that just closes.
                if (dataOperationException.getErrorCode().equals("130012") || dataOperationException.getErrorCode().equals("130013")
                        || dataOperationException.getErrorCode().equals("130014")
                        || dataOperationException.getErrorCode().equals("130016")
                        || dataOperationException.getErrorCode().equals("130033")) {
                    AlertDialog errorAlertDialog = AlertDialogBox.createErrorDialog(DebitCardActivity.this, null, tr,
                            validateDebitCardButtonListener);
                    errorAlertDialog.show();
                    dismissShield();
                } else if (dataOperationException.getErrorCode().equals("130017")) {
                    AlertDialog errorAlertDialog = AlertDialogBox.createErrorDialog(DebitCardActivity.this, null, tr,
                            validateZipCodeButtonListener);
                    errorAlertDialog.show();
                    dismissShield();
                } else {
                    AlertDialog errorAlertDialog = AlertDialogBox.createErrorDialog(DebitCardActivity.this, null, tr,
                            defaultButtonListener);
                    errorAlertDialog.show();
                    dismissShield();
                }
            } else {
                AlertDialog errorAlertDialog = AlertDialogBox.createErrorDialog(DebitCardActivity.this, null, tr, defaultButtonListener);
                errorAlertDialog.show();
                dismissShield();
            }
        }

        public void cancel() {
            if (handler != null) {
                handler.cancel();
                handler = null;
            }
        }
    }

    /**
     * Plain close action for error dialogs that need no field highlight.
     */
    final DialogInterface.OnClickListener defaultButtonListener = new DialogInterface.OnClickListener() {
        public void onClick(final DialogInterface dialog, final int which) {
            dialog.dismiss();
        }
    };

    @Override
    public void onClick(final View v) {
        // validateForm runs first on any click routed here, showing its own dialog on failure, but
        // only the form button goes on to save.
        if (validateForm() && v == getButton()) {
            updateDebitCard();
            // Starts the chain: the certificate comes first, and its success starts the add
            // request.
            certificateHandler.start();
        }
    }

    private class CertificateHandler implements DataCallback<TAPCertificate> {

        DataActionHandler handler;

        public void start() {
            // Cancels any certificate request still in flight, so repeated taps keep only the
            // newest one.
            if (handler != null) {
                cancel();
            }
            handler = DataServicesCheckout.getCertificate(this);
        }

        public void onProgress(final Progress progress) {
            // no op
        }

        public void onFinish() {
            // no op
        }

        public void onSuccess(final TAPCertificate certificate) {
            Timber.d(getClass().getSimpleName() + ".onSuccess()");
            // The add request is started before the shield is shown; the shield then stays up
            // until an add failure dismisses it or an add success finishes the activity.
            DebitCardActivity.this.certificateCompleted(certificate);
            showShield();
        }

        public void onFailure(final Throwable tr) {
            Timber.d(getClass().getSimpleName() + ".onFailure(), throwable:" + tr);
            AlertDialog errorAlertDialog = AlertDialogBox.createErrorDialog(DebitCardActivity.this, null, tr, defaultButtonListener);
            errorAlertDialog.show();
            dismissShield();
        }

        public void cancel() {
            if (handler != null) {
                handler.cancel();
                handler = null;
            }
        }
    }

    /**
     * Built on the first call and cached, so later calls return the first dialog with its first
     * message.
     */
    public AlertDialog getConfirmEditPayoutDialog(String message, String actionText) {
        if (confirmEditPayoutDialog == null) {
            confirmEditPayoutDialog = AlertDialogBox.createConfirmDeletePayoutDialog(this, message, null,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // Only the positive button deletes; every button press dismisses the
                            // cached dialog so it can be shown again.
                            if (DialogInterface.BUTTON_POSITIVE == which) {
                                deleteDebitHandlers.start(getDebitId());
                            }
                            confirmEditPayoutDialog.dismiss();
                        }
                    });
        }
        return confirmEditPayoutDialog;
    }

    public boolean validateForm() {
        // Stops at the first failing check so only one error dialog is shown
        return validateDebitCard() && validateZipCode() && validateExpirationDate();
    }

    @Override
    protected void onCreated(Bundle savedInstanceState) {

    }

    public void priceChanged(double oldPrice, double newPrice, String currencyCode, boolean shouldForceCartUpdate) {

    }

    public void noTicketsFound() {

    }

    public void onBackPressed() {
        super.onBackPressed();
        setResult(RESULT_CANCELED);
        finish();
    }

    public void onCartProcessingError(Throwable throwable) {

    }

    public void upsellsUpdated() {

    }

    public void polling() {

    }

    public void captchaNotRequired() {

    }

    public void captchaVerified(final boolean isValid, final Throwable throwable) {
    }

    public void badPromotionCode(final Throwable throwable) {
    }

    public void displayCaptcha(Captcha captcha) {
    }

    public void displayInsurance(Insurance insurance) {
    }

    public void noDeliveryOptionsFound() {

    }

    public void setProgress(TmCartProgress progress) {
    }

    @Override
    protected void cancelRequest() {

    }

    public void paymentMethodUpdateComplete(boolean showCaptcha, PaymentMethod payment, Throwable throwable) {
    }

    public void paymentRejected(Throwable throwable) {
    }

    public void paymentRemoved(Throwable throwable) {

    }

    public void orderRemediation(Throwable throwable) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * Month entries come from the tm_months array resource, and spinner positions are found by
     * matching those strings.
     */
    public TmStringSpinnerAdapter getExpDateMonthAdapter() {
        if (monthAdapter == null) {
            final String[] months = getResources().getStringArray(R.array.tm_months);
            monthAdapter = new TmStringSpinnerAdapter(this, Arrays.asList(months));
        }
        return monthAdapter;
    }

    /**
     * Lists the current year and the following eleven as strings, so a current year Y gives Y
     * through Y+11; a stored card expiring outside that range has no matching entry.
     */
    public TmStringSpinnerAdapter getExpDateYearAdapter() {
        if (yearAdapter == null) {
            final Time now = new Time();
            now.setToNow();
            final int year = now.year;
            final List<String> years = new ArrayList<String>();
            for (int i = 0; i < YEAR_ADAPTER_ITEM_COUNT; i++) {
                years.add(String.valueOf(year + i));
            }
            yearAdapter = new TmStringSpinnerAdapter(this, years);
        }
        return yearAdapter;
    }

    /**
     * Registers this activity as text watcher on the first lookup only, so afterTextChanged fires
     * once per edit.
     */
    public EditText getPostcodeEditText() {
        if (editTextPostcode == null) {
            editTextPostcode = (EditText) findViewById(R.id.newcreditcardview_edittext_zipcode);
            editTextPostcode.addTextChangedListener(this);
        }
        return editTextPostcode;
    }

    public EditText getDebitCardEditText() {
        if (editTextDebitCard == null) {
            editTextDebitCard = (EditText) findViewById(R.id.newcreditcardview_edittext_card_num);
            editTextDebitCard.addTextChangedListener(this);
        }
        return editTextDebitCard;
    }

    /**
     * Sets the adapter and a listener that turns the expiration label black on any selection,
     * clearing an earlier expiry error.
     */
    public Spinner getMonthSpinner() {
        if (spinnerMonth == null) {
            spinnerMonth = (Spinner) findViewById(R.id.newcreditcardview_spinner_expmonth);
            spinnerMonth.setAdapter(getExpDateMonthAdapter());
            spinnerMonth.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                public void onItemSelected(final AdapterView<?> adapterView, final View view, final int position, final long id) {
                    getExpirationDateLabel().setTextColor(getResources().getColor(R.color.tm_black));
                }

                public void onNothingSelected(final AdapterView<?> adapterView) {
                    getExpirationDateLabel().setTextColor(getResources().getColor(R.color.tm_black));
                }

            });
        }
        return spinnerMonth;
    }

    /**
     * Same adapter setup and label reset as the month spinner, for the year.
     */
    public Spinner getYearSpinner() {
        if (spinnerYear == null) {
            spinnerYear = (Spinner) findViewById(R.id.newcreditcardview_spinner_expyear);
            spinnerYear.setAdapter(getExpDateYearAdapter());
            spinnerYear.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                public void onItemSelected(final AdapterView<?> adapterView, final View view, final int position, final long id) {
                    getExpirationDateLabel().setTextColor(getResources().getColor(R.color.tm_black));
                }

                public void onNothingSelected(final AdapterView<?> adapterView) {
                    getExpirationDateLabel().setTextColor(getResources().getColor(R.color.tm_black));
                }

            });
        }
        return spinnerYear;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Check to see if we are adding or editing a debit card.
        postingSetup = getIntent().getParcelableExtra("BUNDLE_KEY_POSTING_SETUP");

        // If we are editing the debit card then set the delete
        // button icon.
        if (postingSetup != null && postingSetup.getPayoutOption() != null && postingSetup.getPayoutOption().getDebitCard() != null) {
            getMenuInflater().inflate(R.menu.menu_item_trash_can, menu);
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {

        // Trash item: asks for confirmation before any delete request is sent.
        if (menuItem.getItemId() == R.id.menu_item_trash_can) {
            getConfirmEditPayoutDialog(getString(R.string.tm_dialog_delete_payout_confirmation), "").show();
            return true;
        }

        // The toolbar up arrow acts like back, and the call still falls through to the superclass
        // afterwards.
        if (menuItem.getItemId() == android.R.id.home) {
            onBackPressed();
        }

        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * Any edit in either text field resets both fields and both labels to black, clearing red
     * marks from failed checks or error dialogs.
     */
    @Override
    public void afterTextChanged(Editable s) {
        getPostcodeEditText().setTextColor(getResources().getColor(R.color.tm_black));
        getPostcodeLabel().setTextColor(getResources().getColor(R.color.tm_black));
        getDebitCardEditText().setTextColor(getResources().getColor(R.color.tm_black));
        getDebitCardLabel().setTextColor(getResources().getColor(R.color.tm_black));
    }
}
