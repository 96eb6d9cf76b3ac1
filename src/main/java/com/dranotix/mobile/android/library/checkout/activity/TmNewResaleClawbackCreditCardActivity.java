/*
 * Collects the billing name, address, phone, card type, card number and expiry for a clawback
 * payment card, then adds it as a new card or updates or deletes an existing one through the
 * checkout data services. onCreate starts a chain of asynchronous callbacks that fill the
 * card-type, country and per-country region spinners, and updateUI then copies any loaded card
 * into the fields. The working copy lives in paymentInstrumentEdit: updatePaymentMethod writes the
 * form into it, the save click sends it to an add or update request (an add first fetches a
 * certificate), and each handler reports through a dialog and finishes the activity with a result.
 * Expiry month and year are kept as strings in a CardExpirationData object that the date-picker
 * fragment rewrites.
 */
package com.dranotix.mobile.android.library.checkout.activity;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.format.Time;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.obrenor.app.DataCallback;
import com.obrenor.app.DataOperationException;
import com.obrenor.app.Progress;
import com.obrenor.app.Utils;
import com.obrenor.app.model.Address;
import com.obrenor.app.model.Country;
import com.obrenor.app.model.CreditCard;
import com.obrenor.app.model.PaymentCard;
import com.obrenor.app.model.PaymentMethod;
import com.obrenor.app.model.State;
import com.obrenor.app.model.TAPCertificate;
import com.dranotix.android.shared.DisplayUtils;
import com.dranotix.android.shared.SharedToolkit;
import com.dranotix.android.shared.dataservices.DataActionHandler;
import com.dranotix.android.shared.preferences.AppPreference;
import com.dranotix.android.shared.system.ContactImporter;
import com.dranotix.android.shared.util.PermissionUtil;
import com.dranotix.android.shared.views.AlertDialogBox;
import com.dranotix.common.TmUtil;
import com.dranotix.mobile.android.library.checkout.R;
import com.dranotix.mobile.android.library.checkout.dataservices.DataServicesCheckout;
import com.dranotix.mobile.android.library.checkout.handlers.CountryListHandler;
import com.dranotix.mobile.android.library.checkout.ui.adapter.TmCountrySpinnerAdapter;
import com.dranotix.mobile.android.library.checkout.ui.adapter.TmCreditCardSpinnerAdapter;
import com.dranotix.mobile.android.library.checkout.ui.adapter.TmStateSpinnerAdapter;
import com.dranotix.mobile.android.library.checkout.ui.adapter.TmStringSpinnerAdapter;
import com.dranotix.mobile.android.library.checkout.ui.views.TmDatePicker;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import timber.log.Timber;

/**
 * TmNewResaleClawbackCreditCardActivity, this is the activity that shows
 * Clawback Card field controls
 *
 */
public class TmNewResaleClawbackCreditCardActivity extends AbstractCartActivity implements View.OnClickListener,
        AdapterView.OnItemSelectedListener, TextWatcher, CountryListHandler.CountryListListener {
    // use this as the argument to the credit card ID
    public static final String INSTRUMENT_ID = "INSTRUMENT_ID";
    /**
     * Intent extra flag; when true, onCreateOptionsMenu does not inflate the delete item for an
     * edited card. When the extra is absent the field keeps its default of false.
     */
    public static final String IS_SELECTED = "IS_SELECTED";

    /**
     * Request code passed to startActivityForResult for the contact picker; onActivityResult acts
     * only on results that carry this code.
     */
    private static final int ACTIVITY_RESULT_IMPORT_CONTACT = 5;

    private TextView btnImportContact;

    /**
     * Each field is created lazily by its getter. Most getters also register this activity as a
     * TextWatcher, so any edit in one of them clears every error icon and message on the form.
     */
    private EditText editTextFName, editTextLName, editTextAddress, editTextAddress2, editTextCity, editTextZipcode,
            editTextPhone, editTextCreditCardNum;

    /**
     * Despite its name this is an EditText that shows the expiry as MM/YYYY. Tapping it opens
     * ExpirationDateDialogFragment rather than taking typed input.
     */
    private EditText spinnerExpirationDate;

    private Spinner spinnerCountry, spinnerCreditCardType, spinnerState;

    private TmStateSpinnerAdapter stateAdapter = null;
    private TmCountrySpinnerAdapter countryAdapter = null;
    private TmCreditCardSpinnerAdapter cardTypeAdapter = null;
    private TmStringSpinnerAdapter expDateMonthAdapter = null;
    private TmStringSpinnerAdapter expDateYearAdapter = null;
    /**
     * Read from the tm_has_state_address resource in onCreate. When false, the state spinner is
     * hidden, is not validated, and the address region is saved as an empty string.
     */
    private boolean showState = true;
    /**
     * Row id of the last country whose region list was applied. onItemSelected reloads the state
     * spinner only when the new row id differs from this value, and updateUI writes the position
     * it selects here.
     */
    private int countrySelection = 0;
    /**
     * Region lists keyed by country id string, filled as each RegionListHandler succeeds. A
     * country whose request has not returned has no key, and setStateAdapter turns that missing
     * list into an empty spinner.
     */
    private Map<String, List<State>> countryStateLists = new HashMap<String, List<State>>();
    private PaymentInstrumentHandler handler;
    private Button saveCreditCardButton;
    private Drawable mErrorIcon;
    /**
     * Expiry month and year used on save and in validation; both are parsed with Integer.valueOf,
     * so they must hold digits only.
     */
    private CardExpirationData mCardExpirationData;
    /**
     * Looked up with the same id as editTextAddress2 and used only to toggle that view's
     * visibility in onCreate.
     */
    private EditText address2row;
    /**
     * Looked up with the same id as spinnerState and used only to toggle that view's visibility in
     * onCreate.
     */
    private Spinner stateRow;
    private CreditCardTypeHandler creditCardTypeHandler;
    private CountryListHandler countryListHandler;
    private CertificateHandler certificateHandler;
    /**
     * Card id from the INSTRUMENT_ID extra; a non-empty value puts the screen into edit mode.
     */
    private String paymentId;
    /**
     * The card as loaded from the server or as last saved successfully.
     */
    private PaymentMethod paymentInstrument;
    /**
     * Working copy that the form reads from and writes to. Its id being null is how the save and
     * failure paths tell an add from an update.
     */
    private PaymentMethod paymentInstrumentEdit;
    private boolean isSelected = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Timber.d("TmNewResaleClawbackCreditCardActivity onCreated");
        setContentView(R.layout.tm_activity_new_credit_card);
        setToolbar(findViewById(R.id.tool_bar));
        toolbar.setPadding(0, DisplayUtils.getStatusBarHeight(this), 0, 0);

        creditCardTypeHandler = new CreditCardTypeHandler();
        countryListHandler = new CountryListHandler(this);
        // Starts the load chain. Card types load first; on their success the country list is
        // requested. Its success requests one region list per country, and its finish loads the
        // card being edited. If card types fail, an error is shown and the country list is still
        // requested.
        creditCardTypeHandler.start();
        // Created here but started only when a card without an id is saved.
        certificateHandler = new CertificateHandler();

        // Runs before the intent is read so that the spinners have their listeners and the expiry
        // field has its default text before any callback of the load chain arrives.
        initUI();

        // A missing extra yields null, which isEditmode treats as add mode.
        paymentId = getIntent().getStringExtra(INSTRUMENT_ID);
        if (getIntent().hasExtra(IS_SELECTED)) {
            isSelected = getIntent().getBooleanExtra(IS_SELECTED, false);
        }
        Timber.d("onCreated() paymentid={}" + paymentId);

        boolean hasLine2Address = getResources().getBoolean(R.bool.tm_has_line2_address);
        showState = getResources().getBoolean(R.bool.tm_has_state_address);

        if (hasLine2Address) {
            getAddress2Layout().setVisibility(View.VISIBLE);
        } else {
            getAddress2Layout().setVisibility(View.GONE);
        }

        if (showState) {
            getStateLayout().setVisibility(View.VISIBLE);
        } else {
            getStateLayout().setVisibility(View.GONE);
        }

        // Title choice depends on paymentId alone, which was read just above from the intent.
        if (isEditmode()) {
            setTitle(R.string.tm_edit_card);
        } else {
            setTitle(R.string.tm_add_a_card);
        }

        // Created after initUI; both this object and the default text of the expiry field take the
        // current month and year, so they agree until the user picks a date.
        mCardExpirationData = new CardExpirationData();
        mErrorIcon = getResources().getDrawable(R.drawable.tm_icon_error);
    }

    /**
     * True when paymentId is non-empty. This decides the title, whether the card is loaded after
     * the country list finishes, whether the delete menu appears, and whether card type and number
     * are locked.
     */
    public boolean isEditmode() {
        return !TmUtil.isEmpty(this.paymentId);
    }

    /**
     * Called from onCountryListFinish in edit mode. The copy is made only when a card was already
     * loaded; otherwise the working copy is assigned when PaymentInstrumentHandler succeeds and
     * calls updateUI.
     */
    public void initEditPaymentInstrument() {
        if (paymentInstrument != null) {
            paymentInstrumentEdit = paymentInstrument.copy();
        }

        this.handler = new PaymentInstrumentHandler();
        this.handler.start(paymentId);
    }

    /**
     * Requests focus on the first-name field, then posts a task to that field that asks the input
     * method to show the keyboard after 200 ms.
     */
    public void showKeyboard() {
        getEditTextFirstName().requestFocus();
        getEditTextFirstName().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        InputMethodManager keyboard = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        keyboard.showSoftInput(getEditTextFirstName(), 0);
                    }
                }, 200);
    }

    @Override
    protected void cancelRequest() {
        // Only the country list and certificate requests are cancelled here; card-type, region,
        // load and save handlers keep their own handles.
        if (countryListHandler != null) {
            countryListHandler.cancel();
        }
        if (certificateHandler != null) {
            certificateHandler.cancel();
        }
    }

    /**
     * Runs after the country list finishes, after each region request finishes, after the card
     * loads and after a contact import. It returns at once while there is no working copy, so in
     * add mode the form keeps its defaults until a contact is imported.
     */
    private void updateUI() {
        Timber.d("updateUI paymentInstrumentEdit=" + paymentInstrumentEdit);
        if (paymentInstrumentEdit == null) {
            return;
        }
        // Set the value to the fields
        String firstName = paymentInstrumentEdit.getFirstName();
        setEditTextField(getEditTextFirstName(), firstName);

        String lastName = paymentInstrumentEdit.getLastName();
        setEditTextField(getEditTextLastName(), lastName);

        Address address = paymentInstrumentEdit.getAddress();
        if (address != null) {
            String streetLine1 = address.getStreetLine1();
            setEditTextField(getEditTextAddress(), streetLine1);

            String city = address.getCity();
            setEditTextField(getEditTextCity(), city);

            String postCode = address.getPostCode();
            setEditTextField(getEditTextZipcode(), postCode);
        }

        PaymentCard paymentCard = paymentInstrumentEdit.getPaymentCard();
        String last4Digits;
        if (paymentCard != null) {
            String tmpEditFieldCreditCardNum;
            last4Digits = paymentCard.getLast4Digits();
            // For example, last four digits "1234" become "**** **** **** 1234"; an empty value
            // clears the field.
            if (TmUtil.isEmpty(last4Digits))
                tmpEditFieldCreditCardNum = "";
            else
                tmpEditFieldCreditCardNum = "**** **** **** " + last4Digits;

            setEditTextField(getEditFieldCreditCardNum(), tmpEditFieldCreditCardNum);
            // The masked number is shown but locked, because updatePaymentMethod takes the last
            // four characters from this field and the full number is sent only when adding.
            editTextCreditCardNum.setEnabled(false);

            // The card's integer month and year are stored as strings, so later parsing on save
            // and in the date picker starts from the loaded expiry.
            int expirationMonth = paymentCard.getExpirationMonth();
            int expirationYear = paymentCard.getExpirationYear();
            mCardExpirationData.setExpirationMonth(Integer.toString(expirationMonth));
            mCardExpirationData.setExpirationYear(Integer.toString(expirationYear));
            // Month 3 with year Y is shown as "03/Y"; months 10 to 12 need no padding.
            if (expirationMonth < 10) {
                getEditTextExpirationDate().setText(String.format("%02d", expirationMonth) + "/" + expirationYear);
            } else {
                getEditTextExpirationDate().setText(expirationMonth + "/" + expirationYear);
            }
            // set invalid date to display red color
            if (!Utils.isFutureDate(expirationMonth, expirationYear)) {
                getEditTextExpirationDate().setCompoundDrawablesWithIntrinsicBounds(null, null,
                        getResources().getDrawable(R.drawable.tm_icon_error), null);
                getEditTextExpirationDate().setTextColor(Color.RED);
            } else {
                getEditTextExpirationDate().setTextColor(Color.BLACK);
            }

            if (cardTypeAdapter != null) {
                // The adapter resolves the card's type to a spinner position, which is applied to
                // the spinner.
                int setSelection = cardTypeAdapter.setSelection(paymentInstrumentEdit);
                getSpinnerCreditCardType().setSelection(setSelection);
            }
        }

        String homePhone = paymentInstrumentEdit.getHomePhone();
        setEditTextField(getEditFieldPhone(), homePhone);

        if (cardTypeAdapter != null) {
            int pos = cardTypeAdapter.setSelection(paymentInstrumentEdit);
            // Position 0 is the hint entry or no match, so only a real type is applied. The
            // spinner is enabled just long enough to set the position and then locked so the type
            // of a loaded card cannot be changed.
            if (pos > 0) {
                spinnerCreditCardType.setEnabled(true);
                spinnerCreditCardType.setSelection(pos);
                spinnerCreditCardType.setEnabled(false);
            }
        }

        if (countryAdapter != null && paymentInstrumentEdit != null) {
            int selectedCountryId = -1;
            if (paymentInstrumentEdit.getAddress() != null) {
                selectedCountryId = paymentInstrumentEdit.getAddress().getCountryId();
            }
            // The adapter returns -1 when no country matches, including the -1 id used when the
            // card has no address, and the country and state spinners are then left as they are.
            int pos = countryAdapter.setSelectionByCountryId(selectedCountryId);
            if (pos != -1) {
                getSpinnerCountry().setSelection(pos);
                // Recorded before onItemSelected fires for this selection, so that callback sees
                // no change when the row id equals this position and does not rebuild the state
                // list a second time.
                countrySelection = pos;

                if (showState) {
                    Timber.d("Setting states list to country: " + address.getCountryId());
                    // Uses the cached region list for the card's country; if that country's
                    // request has not returned yet the spinner gets an empty list, and the next
                    // RegionListHandler finish calls updateUI again to retry.
                    setStateAdapter(countryStateLists.get("" + address.getCountryId()));
                    int i = stateAdapter.setSelection(address);
                    if (i != -1) {
                        getSpinnerState().setSelection(i, true);
                    }
                }
            }
        } else {
            // Without a country adapter the states of the default country from the
            // tm_default_selected_country resource are shown.
            if (showState) {
                Timber.d("Setting default country states and default state selection");
                setStateAdapter(countryStateLists.get(""
                        + getResources()
                                .getInteger(
                                        R.integer.tm_default_selected_country)));
            }
        }

        if (isEditmode()) {
            getSpinnerCreditCardType().setEnabled(false);
            getEditFieldCreditCardNum().setEnabled(false);
        }
    }

    /**
     * A null value leaves the field's current text, so a contact lacking a value does not blank a
     * field the user already filled.
     */
    private void setEditTextField(EditText editor, String value) {
        if (value != null) {
            editor.setText(value);
        }
    }

    /**
     * Calling the getters binds click and selection listeners and sets the default expiry text;
     * the remaining text field getters run on first use elsewhere.
     */
    public void initUI() {
        getSpinnerCountry();
        getSpinnerState();
        getSpinnerCreditCardType();
        getBtnImportContact();
        getEditTextExpirationDate();
        getCreditCardSaveButton();
    }

    public TextView getBtnImportContact() {
        if (btnImportContact == null) {
            btnImportContact = (TextView) findViewById(R.id.newcreditcardview_button_import_contact);
            btnImportContact.setOnClickListener(this);
        }
        return btnImportContact;
    }

    /**
     * Rebuilds the state spinner from the cache for whichever country is selected. Each region
     * success calls this, so the spinner ends up showing the selected country's list no matter
     * which country's request arrived.
     */
    public void updateStateAdapter() {
        Country country = (Country) getSpinnerCountry().getSelectedItem();
        setStateAdapter(countryStateLists.get(country.getId()));
    }

    /**
     * Starts one RegionListHandler per country, skipping the entry with id "-1". An empty or null
     * list starts nothing, so updateUI is then not called from any region finish.
     */
    public void requestStateList(List<Country> countryList) {
        if (countryList != null && countryList.size() > 0) {
            Timber.d("initStateLists, countryListSize = " + countryList.size());
            for (Country country : countryList) {
                if (!"-1".equals(country.getId())) {
                    RegionListHandler handler = new RegionListHandler();
                    handler.start(country);
                }
            }
        }
    }

    /**
     * A null list becomes an empty one. When the first entry has a non-empty abbreviation, a hint
     * entry with id "-1" and an empty abbreviation is put first; hasValidFormData rejects that
     * entry.
     */
    public void setStateAdapter(List<State> states) {
        if (states == null) {
            states = new ArrayList<State>();
        }
        // The cached list is changed in place, so the check on index 0 stops a second hint. For
        // example, a list starting "CA" gains the hint on the first call, and a later call finds
        // an empty abbreviation at index 0 and adds nothing.
        if (!states.isEmpty() && !states.get(0).getAbbrev().equals("")) {
            State hintState = new State();
            hintState.setId("-1");
            hintState.setStateName(getString(R.string.tm_spinner_hint_state));
            hintState.setAbbrev("");
            states.add(0, hintState);
        }

        stateAdapter = new TmStateSpinnerAdapter(this, states);
        getSpinnerState().setAdapter(stateAdapter);
    }

    public void setCountryAdapter(List<Country> countries) {
        countryAdapter = new TmCountrySpinnerAdapter(this, countries);
        getSpinnerCountry().setAdapter(countryAdapter);
        // The default country id is a resource integer; its position in the adapter is selected,
        // falling back to position 0 when the id is not in the list.
        int defaultCountryIdint = SharedToolkit.getApplicationContext().getResources()
                .getInteger(R.integer.tm_default_selected_country);
        int defaultCountryIdPosition = countryAdapter.getPositionForCountryId(String.valueOf(defaultCountryIdint));
        Timber.d("countryAdapter.getCountryIdPosition(\"" + defaultCountryIdint + "\")=" + defaultCountryIdPosition);
        if (defaultCountryIdPosition == -1) {
            defaultCountryIdPosition = 0;
        }
        getSpinnerCountry().setSelection(defaultCountryIdPosition);
    }

    /**
     * When the first card's id is non-empty, a hint entry carrying the hint label and an empty
     * code is put first. The passed list itself is changed, and an empty list gets no hint.
     */
    public void setCardTypeAdapter(List<CreditCard> creditCards) {
        if (creditCards.size() > 0) {
            String creditCardDefaultCode = creditCards.get(0).getId();
            if (!creditCardDefaultCode.equals("")) {
                CreditCard creditCard = new CreditCard();
                creditCard.setCardType(getString(R.string.tm_spinner_hint_cardtype));
                creditCard.setCode("");
                creditCards.add(0, creditCard);
            }
        }
        cardTypeAdapter = new TmCreditCardSpinnerAdapter(this, creditCards);
        getSpinnerCreditCardType().setAdapter(cardTypeAdapter);
    }

    /**
     * Built once from the tm_months string array and reused afterwards.
     */
    public TmStringSpinnerAdapter getExpDateMonthAdapter() {
        if (expDateMonthAdapter == null) {
            String[] arrayOfMonths = getResources().getStringArray(R.array.tm_months);
            expDateMonthAdapter = new TmStringSpinnerAdapter(this, Arrays.asList(arrayOfMonths));

        }
        return expDateMonthAdapter;
    }

    /**
     * Built once; the year list is fixed at first use.
     */
    public TmStringSpinnerAdapter getExpDateYearAdapter() {
        if (expDateYearAdapter == null) {
            expDateYearAdapter = new TmStringSpinnerAdapter(this, Arrays.asList(getYearArray()));
        }
        return expDateYearAdapter;
    }

    /**
     * Returns twelve consecutive year strings starting at the current year; for current year Y it
     * holds Y through Y plus 11.
     */
    private String[] getYearArray() {
        String[] ret = new String[12];
        Time now = new Time();
        now.setToNow();
        final int currentYear = now.year;

        for (int i = 0; i < 12; i++) {
            ret[i] = "" + (currentYear + i);
        }

        return ret;
    }

    /**
     * Each text-field getter below finds its view once, attaches this activity as text watcher,
     * and returns the cached view afterwards.
     */
    public EditText getEditTextFirstName() {
        if (editTextFName == null) {
            editTextFName = (EditText) findViewById(R.id.newcreditcardview_edittext_fname);
            editTextFName.addTextChangedListener(this);
        }
        return editTextFName;
    }

    public EditText getEditTextLastName() {
        if (editTextLName == null) {
            editTextLName = (EditText) findViewById(R.id.newcreditcardview_edittext_lname);
            editTextLName.addTextChangedListener(this);
        }
        return editTextLName;
    }

    public EditText getEditTextAddress() {
        if (editTextAddress == null) {
            editTextAddress = (EditText) findViewById(R.id.newcreditcardview_edittext_address);
            editTextAddress.addTextChangedListener(this);
        }
        return editTextAddress;
    }

    public EditText getEditTextAddress2() {
        if (editTextAddress2 == null) {
            editTextAddress2 = (EditText) findViewById(R.id.newcreditcardview_edittext_address2);
            editTextAddress2.addTextChangedListener(this);
        }
        return editTextAddress2;
    }

    public EditText getEditTextCity() {
        if (editTextCity == null) {
            editTextCity = (EditText) findViewById(R.id.newcreditcardview_edittext_city);
            editTextCity.addTextChangedListener(this);
        }
        return editTextCity;
    }

    public EditText getEditTextZipcode() {
        if (editTextZipcode == null) {
            editTextZipcode = (EditText) findViewById(R.id.newcreditcardview_edittext_zipcode);
            editTextZipcode.addTextChangedListener(this);
        }
        return editTextZipcode;
    }

    /**
     * The state spinner is found once and enabled; updatePaymentMethod reads a region from it only
     * while it is enabled.
     */
    public Spinner getSpinnerState() {
        if (spinnerState == null) {
            spinnerState = (Spinner) findViewById(R.id.newcreditcardview_spinner_state);
            spinnerState.setEnabled(true);
        }
        return spinnerState;
    }

    /**
     * The country spinner is the only view whose item selection is routed to onItemSelected.
     */
    public Spinner getSpinnerCountry() {
        if (spinnerCountry == null) {
            spinnerCountry = (Spinner) findViewById(R.id.newcreditcardview_spinner_country);
            spinnerCountry.setClickable(true);
            spinnerCountry.setOnItemSelectedListener(this);
            spinnerCountry.setEnabled(true);
        }
        return spinnerCountry;
    }

    public EditText getEditFieldPhone() {
        if (editTextPhone == null) {
            editTextPhone = (EditText) findViewById(R.id.newcreditcardview_edittext_phone);
            editTextPhone.addTextChangedListener(this);
        }
        return editTextPhone;
    }

    /**
     * Found once; no listener is attached, and updateUI disables it for a loaded card.
     */
    public Spinner getSpinnerCreditCardType() {
        if (spinnerCreditCardType == null) {
            spinnerCreditCardType = (Spinner) findViewById(R.id.newcreditcardview_spinner_cardtype);
        }
        return spinnerCreditCardType;
    }

    /**
     * Found once and, unlike the text fields above, without a text watcher, so typing a card
     * number does not clear the error marks.
     */
    public EditText getEditFieldCreditCardNum() {
        if (editTextCreditCardNum == null) {
            editTextCreditCardNum = (EditText) findViewById(R.id.newcreditcardview_edittext_card_num);
        }
        return editTextCreditCardNum;
    }

    private Button getCreditCardSaveButton() {
        if (saveCreditCardButton == null) {
            saveCreditCardButton = (Button) findViewById(R.id.credit_card_save_button);
            saveCreditCardButton.setOnClickListener(this);
        }
        return saveCreditCardButton;
    }

    /**
     * Besides finding the view, the first call wires the date picker and writes the current month
     * as default text, for example month 4 of year Y gives "04/Y".
     */
    private EditText getEditTextExpirationDate() {
        if (spinnerExpirationDate == null) {
            spinnerExpirationDate = (EditText) findViewById(R.id.newcreditcardview_spinner_exp_date);
            spinnerExpirationDate.addTextChangedListener(this);
            spinnerExpirationDate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DialogFragment newFragment = new ExpirationDateDialogFragment();
                    newFragment.show(getFragmentManager(), "datePicker");
                }

            });
            // setting default expiration date
            int month = Calendar.getInstance().get(Calendar.MONTH) + 1;
            int year = Calendar.getInstance().get(Calendar.YEAR);
            if (month < 10) {
                spinnerExpirationDate.setText(String.format("%02d", month) + "/" + year);
            } else {
                spinnerExpirationDate.setText(month + "/" + year);
            }
        }
        return spinnerExpirationDate;
    }

    public EditText getAddress2Layout() {
        if (address2row == null) {
            address2row = (EditText) findViewById(R.id.newcreditcardview_edittext_address2);
        }
        return address2row;
    }

    public Spinner getStateLayout() {
        if (stateRow == null) {
            stateRow = (Spinner) findViewById(R.id.newcreditcardview_spinner_state);
        }
        return stateRow;
    }

    /**
     * Copies the form into the working copy, creating it and its address and card when missing. It
     * runs only after hasValidFormData passes, so the country and card-type spinners have a
     * selected item.
     */
    private void updatePaymentMethod() {
        if (paymentInstrumentEdit == null) {
            paymentInstrumentEdit = new PaymentMethod();
        }
        Address address = paymentInstrumentEdit.getAddress();
        if (address == null) {
            address = new Address();
            paymentInstrumentEdit.setAddress(address);
        }
        PaymentCard paymentCard = paymentInstrumentEdit.getPaymentCard();
        if (paymentCard == null) {
            paymentCard = new PaymentCard();
            paymentInstrumentEdit.setPaymentCard(paymentCard);
        }
        address.setStreetLine1(getEditTextAddress().getText().toString().trim());
        address.setCity(getEditTextCity().getText().toString().trim());

        // The region is the selected state's abbreviation only when the state row is used and
        // enabled; otherwise it is saved as an empty string.
        if (showState && getSpinnerState().isEnabled()) {
            State state = (State) getSpinnerState().getSelectedItem();
            address.setRegion(state.getAbbrev());
        } else {
            address.setRegion("");
        }

        address.setPostCode(getEditTextZipcode().getText().toString().trim());

        if (getSpinnerCountry().isEnabled()) {
            Country country = (Country) getSpinnerCountry().getSelectedItem();
            Timber.d("----Country updatePaymentMethod : " + country);
            // The country id is parsed as an integer, so the selected country must carry a numeric
            // id; validation has already rejected ids that are not positive.
            address.setCountryId(Integer.parseInt(country.getId()));
            address.setCountry(country.getAbbrev());
        } else {
            address.setCountry("");
        }

        paymentInstrumentEdit.setFirstName(getEditTextFirstName().getText().toString().trim());
        paymentInstrumentEdit.setLastName(getEditTextLastName().getText().toString().trim());
        paymentInstrumentEdit.setHomePhone(getEditFieldPhone().getText().toString().trim());

        // Brand takes the card type label and issuer takes the card code.
        CreditCard creditCard = (CreditCard) getSpinnerCreditCardType().getSelectedItem();
        paymentCard.setBrand(creditCard.getCardType());
        paymentCard.setIssuer(creditCard.getCode());

        final String tmExpirationMonth = mCardExpirationData.getExpirationMonth();
        final String tmExpirationYear = mCardExpirationData.getExpirationYear();

        // The stored month and year strings are parsed here, so they must always be plain integers
        // such as "4" and the year.
        paymentCard.setExpirationMonth(Integer.valueOf(tmExpirationMonth));
        paymentCard.setExpirationYear(Integer.valueOf(tmExpirationYear));

        // Only the last four characters are kept, and only for input longer than four characters;
        // "4111111111111111" gives "1111" and the mask "**** **** **** 1234" gives "1234". The
        // full number travels separately to the add request.
        String creditCardNum = getEditFieldCreditCardNum().getText().toString();
        if (!TmUtil.isEmpty(creditCardNum)) {
            if (creditCardNum.length() > 4) {
                paymentCard.setLast4Digits(creditCardNum.substring(creditCardNum.length() - 4));
            }
        }

        // Every card saved from this screen is flagged as a clawback card.
        paymentCard.setClawback(true);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Opens the contacts picker when read permission is held; otherwise only the permission
        // request is made, and the user has to tap again after granting.
        if (R.id.newcreditcardview_button_import_contact == id) {
            if (PermissionUtil.hasContactsReadPermission()) {
                Intent contactPickerIntent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                startActivityForResult(contactPickerIntent, ACTIVITY_RESULT_IMPORT_CONTACT);
            } else {
                PermissionUtil.requestReadContactsPermission(TmNewResaleClawbackCreditCardActivity.this);
            }
        } else if (R.id.credit_card_save_button == id) {
            // Validation marks every bad field and aborts the save; nothing is sent until all
            // checks pass.
            if (hasValidFormData() == false) {
                return;
            } else {
                updatePaymentMethod();

                // A working copy without an id is new, so a certificate is fetched first and its
                // success performs the add. Whatever certificate the wallet flag selects, the add
                // itself goes through PaymentInstrumentEditHandler.
                if (paymentInstrumentEdit == null || paymentInstrumentEdit.getId() == null) {
                    showShield();
                    certificateHandler.start(AppPreference.isDisableV2Wallet(this));
                } else {
                    // Existing cards are updated through one of two services chosen by the wallet
                    // preference.
                    if (AppPreference.isDisableV2Wallet(this)) {
                        new PaymentMethodHandler().update(paymentInstrumentEdit);
                    } else {
                        new PaymentInstrumentEditHandler().update(paymentInstrumentEdit);
                    }
                    showShield();
                }
            }
        }
    }

    @Override
    public void onItemSelected(AdapterView parent, View view, int position, long rowId) {
        Timber.d("onItemSelected, parent = " + parent + ", view = " + view + ", position = " + position
                + ", rowId = " + rowId);
        Timber.d("countrySelection = " + countrySelection);
        if (countryAdapter != null && ((int) rowId) != countrySelection) {
            countrySelection = (int) rowId;
            String country_id = countryAdapter.get(countrySelection).getId();
            Timber.d("countrySelection countryId = " + country_id);
            setStateAdapter(countryStateLists.get(country_id));

            // setStateAdapter has already installed the new adapter; it is set again and notified
            // here.
            spinnerState.setAdapter(stateAdapter);
            stateAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onNothingSelected(AdapterView parent) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == ACTIVITY_RESULT_IMPORT_CONTACT && intent != null) {
            paymentInstrumentEdit = ContactImporter.getContactForPaymentInstrument(intent.getDataString());
            if (paymentInstrument != null && paymentInstrumentEdit != null) {
                paymentInstrumentEdit.setId(paymentInstrument.getId());
            }

            // keep the typed card number across the contact import
            String cardNum = "";
            if (getEditFieldCreditCardNum().getText() != null
                    && !TmUtil.isEmpty(getEditFieldCreditCardNum().getText().toString())) {
                cardNum = getEditFieldCreditCardNum().getText().toString();
            }
            updateUI();
            getEditFieldCreditCardNum().setText(cardNum);
        }
    }

    @Override
    public void onBackPressed() {
        // Marks the activity as cancelled so the caller sees RESULT_CANCELED.
        super.onBackPressed();
        setResult(RESULT_CANCELED);
        finish();
    }

    /**
     * The detailed error dialog is used only for a DataOperationException that carries an error
     * code; any other failure gets a general notice whose title and body depend on whether a card
     * was being added or updated.
     */
    private void showErrorDialog(boolean addCard, Throwable throwable) {
        AlertDialog errorMessageDialog = null;
        String message;

        if (addCard == true) {
            message = getString(R.string.tm_error_adding_card);
        } else {
            message = getString(R.string.tm_error_updating_card);
        }

        if (throwable instanceof DataOperationException) {
            DataOperationException dataOperationException = (DataOperationException) throwable;
            if (dataOperationException.getErrorCode() != null) {
                errorMessageDialog = AlertDialogBox.createErrorDialog(TmNewResaleClawbackCreditCardActivity.this,
                        message, dataOperationException, null);
                errorMessageDialog.show();
            }
        }

        if (errorMessageDialog == null) {
            String sorryMessage = addCard == true ? getString(R.string.tm_sorry_add_credit_card)
                    : getString(R.string.tm_sorry_update_credit_card);

            AlertDialogBox.createNotificationDialog(TmNewResaleClawbackCreditCardActivity.this, sorryMessage, message,
                    null).show();
        }

    }

    /**
     * Both tapping the button and dismissing the dialog set RESULT_OK and finish, so the caller
     * learns of the save however the dialog closes. The paymentMethod argument is not read.
     */
    public void showDialogCreditCardComfirmation(PaymentMethod paymentMethod, boolean addCard) {

        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                setResult(RESULT_OK);
                finish();
            }
        };

        String title = null;
        String message = null;
        if (addCard == true) {
            message = getString(R.string.tm_credit_card_added);
            title = getString(R.string.tm_success);
        } else {
            message = getString(R.string.tm_credit_card_updated);
            title = getString(R.string.tm_success);
        }

        AlertDialog dialog = AlertDialogBox.createNotificationDialog(TmNewResaleClawbackCreditCardActivity.this,
                message, title, listener);

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                setResult(RESULT_OK);
                finish();
            }
        });

        dialog.show();
    }

    /**
     * Text that is empty after trimming gets the error icon and fails. A valid field's icon is not
     * cleared here; the text watcher's removeErrorIconAndErrorMessages does that.
     */
    private boolean validateSingleEditText(EditText editText) {
        String text = editText.getText().toString().trim();

        if (TmUtil.isEmpty(text)) {
            editText.setCompoundDrawablesWithIntrinsicBounds(null, null, mErrorIcon, null);
            return false;
        }

        return true;
    }

    /**
     * Every check runs without returning early, so all invalid fields are marked on one tap and
     * the result is the AND of all checks.
     */
    private boolean hasValidFormData() {

        boolean isValidData = true;

        if (!validateSingleEditText(getEditTextFirstName())) {
            findViewById(R.id.newcreditcardview_textview_fname_error_msg).setVisibility(View.VISIBLE);
            isValidData = false;
        }
        if (!validateSingleEditText(getEditTextLastName())) {
            findViewById(R.id.newcreditcardview_textview_lname_error_msg).setVisibility(View.VISIBLE);
            isValidData = false;
        }
        if (!validateSingleEditText(getEditTextAddress())) {
            findViewById(R.id.newcreditcardview_textview_address_error_msg).setVisibility(View.VISIBLE);
            isValidData = false;
        }
        if (!validateSingleEditText(getEditTextCity())) {
            findViewById(R.id.newcreditcardview_textview_city_error_msg).setVisibility(View.VISIBLE);
            isValidData = false;
        }

        // This listener is not passed to any dialog within this method.
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        };

        // state may be hidden. If so, skip validation
        if (showState == true) {
            // A null item or an empty abbreviation, which is what the hint entry has, fails the
            // state check.
            State state = (State) getSpinnerState().getSelectedItem();

            if (state == null || TmUtil.isEmpty(state.getAbbrev())) {
                findViewById(R.id.newcreditcardview_textview_state_error_msg).setVisibility(View.VISIBLE);
                isValidData = false;
            }
        }

        /** Check if the Country holds a valid ID. */
        Country country = (Country) getSpinnerCountry().getSelectedItem();
        if (country == null || Integer.parseInt(country.getId()) <= 0) {
            findViewById(R.id.newcreditcardview_textview_country_error_msg).setVisibility(View.VISIBLE);
            isValidData = false;
        }

        if (!validateSingleEditText(getEditTextZipcode())) {
            findViewById(R.id.newcreditcardview_textview_zipcode_error_msg).setVisibility(View.VISIBLE);
            isValidData = false;
        }
        if (!validateSingleEditText(getEditFieldPhone())) {
            findViewById(R.id.newcreditcardview_textview_phone_error_msg).setVisibility(View.VISIBLE);
            isValidData = false;
        }
        CreditCard creditCard = (CreditCard) getSpinnerCreditCardType().getSelectedItem();
        // The card type fails when nothing is selected or the selected entry's id is empty.
        if (creditCard == null || TmUtil.isEmpty(creditCard.getId())) {
            findViewById(R.id.newcreditcardview_textview_cardtype_error_msg).setVisibility(View.VISIBLE);
            isValidData = false;
        }

        if (!validateSingleEditText(getEditFieldCreditCardNum())) {
            findViewById(R.id.newcreditcardview_textview_card_num_error_msg).setVisibility(View.VISIBLE);
            isValidData = false;
        }

        // The expiry is checked from the stored month and year strings, not from the field text.
        final String tmExpirationMonth = mCardExpirationData.getExpirationMonth();
        final String tmExpirationYear = mCardExpirationData.getExpirationYear();

        if (!Utils.isFutureDate(Integer.valueOf(tmExpirationMonth), Integer.valueOf(tmExpirationYear))) {
            getEditTextExpirationDate().setCompoundDrawablesWithIntrinsicBounds(null, null, mErrorIcon, null);
            getEditTextExpirationDate().setTextColor(Color.RED);
            findViewById(R.id.newcreditcardview_textview_exp_date_error_msg).setVisibility(View.VISIBLE);
            isValidData = false;
        } else {
            getEditTextExpirationDate().setTextColor(Color.BLACK);
        }

        if (getResources().getBoolean(R.bool.tm_validate_suburb)) {
            if (getResources().getBoolean(R.bool.tm_has_line2_address)) {
                if (getEditTextAddress2().getText() != null
                        && TmUtil.isEmpty(getEditTextAddress2().getText().toString())) {
                    getEditTextAddress2().setCompoundDrawablesWithIntrinsicBounds(null, null, mErrorIcon, null);
                    findViewById(R.id.newcreditcardview_textview_address2_error_msg).setVisibility(View.VISIBLE);
                    isValidData = false;
                }
            }
        }

        return isValidData;
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    /**
     * Any change in a watched field clears every error icon and message at once, not just the one
     * for that field.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        removeErrorIconAndErrorMessages();
    }

    @Override
    public void onCountryListSuccess(List<Country> countries) {
        setCountryAdapter(countries);
        requestStateList(countries);
    }

    /**
     * A failed country list shows nothing to the user.
     */
    @Override
    public void onCountryListFailure(Throwable t) {
    }

    @Override
    public void onCountryListFinish() {

        isValidCountryId();

        if (isEditmode()) {
            initEditPaymentInstrument();
        }
        updateUI();
    }

    @Override
    protected void onDestroy() {
        // Detaches the text watcher from every field that may have one.
        super.onDestroy();
        removeTextWatcherListener();
    }

    private void isValidCountryId() {
    }

    /**
     * Clears icons from all text fields and hides every error message, including the state,
     * country, card type and expiry messages.
     */
    private void removeErrorIconAndErrorMessages() {
        getEditTextFirstName().setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        getEditTextLastName().setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        getEditTextAddress().setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        getEditTextCity().setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        getEditTextZipcode().setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        getEditFieldPhone().setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        getEditFieldCreditCardNum().setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        getEditTextExpirationDate().setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        getEditTextAddress2().setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);

        findViewById(R.id.newcreditcardview_textview_fname_error_msg).setVisibility(View.GONE);
        findViewById(R.id.newcreditcardview_textview_lname_error_msg).setVisibility(View.GONE);
        findViewById(R.id.newcreditcardview_textview_address_error_msg).setVisibility(View.GONE);
        findViewById(R.id.newcreditcardview_textview_city_error_msg).setVisibility(View.GONE);
        findViewById(R.id.newcreditcardview_textview_zipcode_error_msg).setVisibility(View.GONE);
        findViewById(R.id.newcreditcardview_textview_phone_error_msg).setVisibility(View.GONE);
        findViewById(R.id.newcreditcardview_textview_card_num_error_msg).setVisibility(View.GONE);
        findViewById(R.id.newcreditcardview_textview_address2_error_msg).setVisibility(View.GONE);
        findViewById(R.id.newcreditcardview_textview_state_error_msg).setVisibility(View.GONE);
        findViewById(R.id.newcreditcardview_textview_country_error_msg).setVisibility(View.GONE);
        findViewById(R.id.newcreditcardview_textview_cardtype_error_msg).setVisibility(View.GONE);
        findViewById(R.id.newcreditcardview_textview_exp_date_error_msg).setVisibility(View.GONE);
    }

    private void removeTextWatcherListener() {
        getEditTextFirstName().removeTextChangedListener(this);
        getEditTextLastName().removeTextChangedListener(this);
        getEditTextAddress().removeTextChangedListener(this);
        getEditTextCity().removeTextChangedListener(this);
        getEditTextZipcode().removeTextChangedListener(this);
        getEditFieldPhone().removeTextChangedListener(this);
        getEditFieldCreditCardNum().removeTextChangedListener(this);
        getEditTextExpirationDate().removeTextChangedListener(this);
        getEditTextAddress2().removeTextChangedListener(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        if (isEditmode() && isSelected == false) {
            inflater.inflate(R.menu.menu_deletecard, menu);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (R.id.menu_item_delete == item.getItemId()) {
            // Choosing Delete starts a delete through the service picked by the wallet preference
            // and shows the shield; success finishes with RESULT_OK.
            AlertDialogBox.createConfirmationDialog(this, "Delete this credit card?",
                    getString(R.string.tm_warning_title),
                    "Cancel",
                    "Delete",
                    null,
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            new PaymentInstrumentDeleteHandler(AppPreference.isDisableV2Wallet(TmNewResaleClawbackCreditCardActivity.this)).start(paymentInstrumentEdit);
                            showShield();
                        }
                    }).show();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     *************************************************************************************************** **
     * Handler Classes.
     *************************************************************************************************** *
     */

    private class PaymentInstrumentHandler implements DataCallback<PaymentMethod> {
        /**
         * Loads the card by id; success sets both paymentInstrument and the working copy and fills
         * the form, and failure shows the update error.
         */
        public void start(String paymentInstrumentId) {
            DataServicesCheckout.getCreditCard(paymentInstrumentId, this);
        }

        @Override
        public void onSuccess(PaymentMethod result) {
            // Both fields refer to the same object here, so form edits written into the working
            // copy also change paymentInstrument.
            paymentInstrument = result;
            paymentInstrumentEdit = paymentInstrument;
            updateUI();
        }

        @Override
        public void onFailure(Throwable throwable) {
            showErrorDialog(false, throwable);
        }

        @Override
        public void onFinish() {
        }

        @Override
        public void onProgress(Progress progress) {
        }
    }

    /**
     * Deletes the working copy through one of two services chosen by the flag given to the
     * constructor; success finishes the activity with RESULT_OK.
     */
    private class PaymentInstrumentDeleteHandler implements DataCallback {

        DataActionHandler handler;
        PaymentMethod instrument;

        private final boolean disableV2Wallet;

        PaymentInstrumentDeleteHandler(boolean disableV2Wallet) {

            this.disableV2Wallet = disableV2Wallet;
        }

        /**
         * Keeps the returned handle so cancel, which onFinish calls, can stop the request.
         */
        public void start(PaymentMethod instrument) {
            this.instrument = instrument;
            if (disableV2Wallet) {
                this.handler = DataServicesCheckout.deleteMemberPaymentMethod(instrument, this);
            } else {
                this.handler = DataServicesCheckout.cancelCreditCard(instrument, this);
            }
        }

        @Override
        public void onProgress(Progress progress) {
        }

        @Override
        public void onSuccess(Object data) {
            dismissShield();
            setResult(RESULT_OK);
            finish();
        }

        /**
         * The error wording follows whether the working copy has an id, so a card with no id gets
         * the adding message.
         */
        @Override
        public void onFailure(Throwable throwable) {
            dismissShield();

            boolean addCard = false;
            if (paymentInstrumentEdit == null || paymentInstrumentEdit.getId() == null) {
                addCard = true;
            }

            showErrorDialog(addCard, throwable);

        }

        @Override
        public void onFinish() {
            cancel();
        }

        /**
         * The handle, and the instrument with it, are cleared only when a handle exists, so a
         * second call does nothing.
         */
        public void cancel() {
            if (handler != null) {
                handler.cancel();
                handler = null;
                instrument = null;
            }
        }
    }

    /**
     * Fetches the card types for the country from getCountryForCreditCard and fills the card-type
     * spinner; success or failure then starts the country list.
     */
    private class CreditCardTypeHandler implements DataCallback<List<CreditCard>> {
        DataActionHandler handler;

        public void start() {
            this.handler = DataServicesCheckout.getCreditCardTypes(getCountryForCreditCard(), this);
        }

        @Override
        public void onSuccess(List<CreditCard> creditCards) {
            setCardTypeAdapter(creditCards);
            // The country list is requested only after the card type request ends, so the card-type
            // adapter is set before updateUI can select a type.
            countryListHandler.start();
        }

        /**
         * In add mode the adding error wording is used, in edit mode the updating one. The country
         * list still starts, so the form loads even without card types.
         */
        @Override
        public void onFailure(Throwable throwable) {
            Timber.d(getClass().getSimpleName() + ".onFailure(), throwable:" + throwable);
            showErrorDialog(!isEditmode(), throwable);
            countryListHandler.start();
        }

        @Override
        public void onProgress(Progress progress) {

        }

        @Override
        public void onFinish() {
            Timber.d("CreditCardTypeHandler onFinish()");
            cancel();
        }

        public void cancel() {
            if (handler != null) {
                handler.cancel();
                handler = null;
            }
        }
    }

    /**
     * Fetches the region list of one country. Each instance shows the shield on start and, when
     * finished, calls updateUI and dismisses the shield; one instance runs per country.
     */
    private class RegionListHandler implements DataCallback<List<State>> {
        DataActionHandler handler;
        Country country = null;

        public void start(Country settingCountry) {

            Timber.d("RegionListHandler start() " + settingCountry);
            showShield();
            country = settingCountry;
            handler = DataServicesCheckout.getRegionList(settingCountry, this);
        }

        @Override
        public void onProgress(Progress progress) {

        }

        @Override
        public void onSuccess(List<State> result) {
            Timber.d("RegionListHandler onSuccess() " + result);
            if (result != null && country != null) {
                countryStateLists.put(country.getId(), result);
                updateStateAdapter();
            }
        }

        /**
         * A failure only logs; that country keeps no cache entry and its state spinner stays
         * empty.
         */
        @Override
        public void onFailure(Throwable throwable) {
            Timber.d("RegionListHandler onFailure() ");
        }

        @Override
        public void onFinish() {
            if (handler != null) {
                handler.cancel();
                country = null;
            }
            updateUI();
            dismissShield();

        }
    }

    /**
     * Fetches the certificate needed to add a card, choosing the service by the wallet flag; its
     * success starts the add.
     */
    private class CertificateHandler implements DataCallback<TAPCertificate> {
        DataActionHandler handler;

        public void start(boolean disableV2Wallet) {
            if (disableV2Wallet) {
                this.handler = DataServicesCheckout.getV2Certificate(this);
            } else {
                this.handler = DataServicesCheckout.getCertificate(this);
            }
        }

        @Override
        public void onSuccess(TAPCertificate result) {
            Timber.d(getClass().getSimpleName() + ".onSuccess() paymentInstrumentEdit="
                    + paymentInstrumentEdit);

            showShield();
            PaymentInstrumentEditHandler addHandler = new PaymentInstrumentEditHandler();
            // The full card number is read from the field at this moment and sent with the
            // certificate and the working copy.
            addHandler.add(paymentInstrumentEdit,
                    getEditFieldCreditCardNum().getText().toString(), result);
        }

        /**
         * Failing to get a certificate always uses the adding error wording, since certificates
         * are fetched only for new cards.
         */
        @Override
        public void onFailure(Throwable throwable) {
            Timber.d(getClass().getSimpleName() + ".onFailure(), throwable:" + throwable);
            dismissShield();
            showErrorDialog(true, throwable);
        }

        @Override
        public void onProgress(Progress progress) {
        }

        @Override
        public void onFinish() {
            cancel();
        }

        public void cancel() {
            if (handler != null) {
                handler.cancel();
                handler = null;
            }
        }
    }

    /**
     * Adds or updates a card through the credit card service; its result is the card id as a
     * string.
     */
    private class PaymentInstrumentEditHandler implements DataCallback<String> {
        DataActionHandler handler;
        PaymentMethod instrument;

        public void add(PaymentMethod instrument, String cardNumber, TAPCertificate cert) {
            this.instrument = instrument;
            this.handler = DataServicesCheckout.addCreditCard(instrument, cardNumber, cert, this);
        }

        public void update(PaymentMethod instrument) {
            this.instrument = instrument;
            this.handler = DataServicesCheckout.updateCreditCard(instrument, this);
        }

        @Override
        public void onProgress(Progress progress) {
        }

        @Override
        public void onSuccess(String paymentId) {
            boolean addCard = false;
            if (paymentInstrumentEdit.getId() == null) {
                addCard = true;
                paymentInstrumentEdit.setId(paymentId);
            }
            dismissShield();

            paymentInstrument = paymentInstrumentEdit;

            showDialogCreditCardComfirmation(paymentInstrument, addCard);
        }

        /**
         * The failure wording follows whether the working copy has an id.
         */
        @Override
        public void onFailure(Throwable throwable) {
            dismissShield();

            boolean addCard = false;
            if (paymentInstrumentEdit == null || paymentInstrumentEdit.getId() == null) {
                addCard = true;
            }

            showErrorDialog(addCard, throwable);

        }

        @Override
        public void onFinish() {
            cancel();
        }

        public void cancel() {
            if (handler != null) {
                handler.cancel();
                handler = null;
                instrument = null;
            }
        }
    }

    /**
     * Adds or updates through the payment method service, used here for updates when the wallet
     * preference selects it; its result is the saved payment method.
     */
    private class PaymentMethodHandler implements DataCallback<PaymentMethod> {
        DataActionHandler handler;
        PaymentMethod instrument;

        public void add(PaymentMethod instrument, TAPCertificate cert) {
            this.instrument = instrument;
            this.handler = DataServicesCheckout.addPaymentMethod(instrument, cert, this);
        }

        public void update(PaymentMethod instrument) {
            this.instrument = instrument;
            this.handler = DataServicesCheckout.updatePaymentMethod(instrument, this);
        }

        @Override
        public void onProgress(Progress progress) {
        }

        @Override
        public void onSuccess(PaymentMethod result) {
            boolean addCard = false;
            if (paymentInstrumentEdit.getId() == null) {
                addCard = true;
                paymentInstrumentEdit.setId(result.getId());
            }
            dismissShield();

            paymentInstrument = paymentInstrumentEdit;

            showDialogCreditCardComfirmation(paymentInstrument, addCard);
        }

        @Override
        public void onFailure(Throwable throwable) {
            dismissShield();

            boolean addCard = false;
            if (paymentInstrumentEdit == null || paymentInstrumentEdit.getId() == null) {
                addCard = true;
            }

            showErrorDialog(addCard, throwable);

        }

        @Override
        public void onFinish() {
            cancel();
        }

        public void cancel() {
            if (handler != null) {
                handler.cancel();
                handler = null;
                instrument = null;
            }
        }
    }

    /**
     * Holds the expiry as unpadded strings, for example month "4" and a four-digit year, starting
     * at the current month and year.
     */
    private class CardExpirationData {
        private String mExpirationMonth;
        private String mExpirationYear;

        public CardExpirationData() {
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

    /**
     * The date-picker fragment reaches the activity's expiry data and field through getActivity,
     * so it must be shown from this activity.
     */
    public static class ExpirationDateDialogFragment extends DialogFragment implements TmDatePicker.OnDateSetListener {

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            TmNewResaleClawbackCreditCardActivity activity = (TmNewResaleClawbackCreditCardActivity) getActivity();
            // Create a new TmDatePicker preset to the current expiration date
            return new TmDatePicker(activity, this, Integer.valueOf(activity.mCardExpirationData
                    .getExpirationMonth()), Integer.valueOf(activity.mCardExpirationData.getExpirationYear()));
        }

        @Override
        public void onSetDate(TmDatePicker view, int monthOfYear, int year) {
            TmNewResaleClawbackCreditCardActivity activity = (TmNewResaleClawbackCreditCardActivity) getActivity();
            if (monthOfYear < 10) {
                activity.getEditTextExpirationDate().setText(String.format("%02d", monthOfYear) + "/" + year);
            } else {
                activity.getEditTextExpirationDate().setText(monthOfYear + "/" + year);
            }

            if (!Utils.isFutureDate(monthOfYear, year)) {
                activity.getEditTextExpirationDate().setCompoundDrawablesWithIntrinsicBounds(null, null, activity.mErrorIcon, null);

                activity.getEditTextExpirationDate().setTextColor(Color.RED);
            } else {
                activity.getEditTextExpirationDate().setTextColor(Color.BLACK);
            }
            activity.mCardExpirationData.setExpirationMonth(Integer.toString(monthOfYear));
            activity.mCardExpirationData.setExpirationYear(Integer.toString(year));
            view.dismiss();
        }
    }
}
