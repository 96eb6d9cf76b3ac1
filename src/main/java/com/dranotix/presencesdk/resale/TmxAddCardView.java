/*
 * Shows a payment-card form that adds a new card, displays a saved one, removes it or edits it,
 * and hands validation and network calls to TmxAddCardPresenter. The presenter calls back into the
 * package-private methods here to show progress, rewrite the card and expiry text, fill in saved
 * details and report results or errors. The field mOperation decides what the main button does: it
 * starts as ADD, becomes REMOVE once saved details are displayed, and becomes EDIT when the host's
 * edit button starts editing. Results reach the host activity through CardAccountActions, which is
 * bound in onAttach. Country and region spinners are filled from raw resources, with region lists
 * kept index-aligned to countries.
 */
package com.dranotix.presencesdk.resale;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;

import com.google.android.material.textfield.TextInputEditText;
import com.dranotix.presencesdk.R;
import com.dranotix.presencesdk.network.TmxNetworkUtil;
import com.dranotix.presencesdk.util.CountryHelper;
import com.dranotix.presencesdk.util.Log;
import com.dranotix.presencesdk.util.PresenceSdkBrandingColor;
import com.dranotix.presencesdk.util.PresenceSdkThemeUtil;
import com.dranotix.presencesdk.util.TmxToast;
import com.dranotix.presencesdk.util.TypeFaceUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the view half of a view/presenter pair; it also serves as the toolbar source and as the
 * listener for the removal confirmation dialog.
 */
public class TmxAddCardView extends Fragment implements ToolbarChanger, TmxRemovePaymentConfirmationListener {

    private static final String TAG = TmxAddDepositAccountView.class.getSimpleName();
    private CardAccountActions mCallback;
    private ProgressDialog progressDialog;
    private AppCompatButton mBtnAddAccount;
    private TextView mTvBillingInformation;
    private TmxAddCardPresenter mPresenter;
    private AccountOperation mOperation;

    /**
     * Country entries in spinner order; allRegionsList holds one region list per entry at the same
     * index, so a spinner position selects both.
     */
    List<TmxCreatePaymentRequestBody.Address.Country> countryList;
    List<List<TmxCreatePaymentRequestBody.Address.Region>> allRegionsList;

    TextInputEditText mTietCardNumber;
    TextInputEditText mTietCardMonthYear;
    TextInputEditText mTietCardHolderName;
    TextInputEditText mTietStreetAddress;
    TextInputEditText mTietStreetAddressTwo;
    TextInputEditText mTietCity;
    TextInputEditText mTietZipcode;
    TextInputEditText mTietPhoneNumber;
    AppCompatSpinner mSpinnerCountry;
    AppCompatSpinner mSpinnerState;

    /**
     * Widgets that get the SDK typeface; refilled in onCreateView after clearing, so a recreated
     * view does not stack stale references.
     */
    List<View> widgetsToSetFont = new ArrayList<>();

    /**
     * Status codes compared in handlePaymentCreationErrorResult; each one routes an error hint to
     * a specific field, and any other code falls through to a toast.
     */
    private static final int INVALID_PHONE_NUMBER = 41006;
    private final static int CARD_NUMBER_FAILURE = 130033;
    private final static int EXPIRATION_DATE_FAILURE = 100099;
    private final static int ADDRESS_FAILURE = 130035;
    private final static int DEBIT_CARD_NOT_ENABLED_FOR_CREDIT = 130034;

    /**
     * ADD is set in onCreate, REMOVE is set by the display*Details methods, and EDIT is set by
     * updateUiForEditCreditCard.
     */
    enum AccountOperation {
        ADD,
        REMOVE,
        EDIT
    }

    @Override
    public void onPaymentAccountRemoveConfirmedOkay() {
        // The confirmation only acts while still in REMOVE; if the mode has changed since the
        // dialog opened, the tap does nothing.
        if (AccountOperation.REMOVE == mOperation) {
            mPresenter.removeExistingCardAccount();
        }
    }

    @Override
    public void onPaymentAccountRemoveConfirmedCancel() {
        Log.d(TAG, "user cancelled removing card account action.");
    }

    interface CardAccountActions {
        void onAcquireCardAccountDetails(final String sPaymentID, final TmxSetupPaymentAccountView.PaymentCard paymentCard);

        void onRemoveCardAccount(final TmxSetupPaymentAccountView.PaymentCard paymentCard);
    }

    /**
     * With null data no arguments are set, so the presenter later receives null from
     * getArguments().
     */
    public static TmxAddCardView newInstance(Bundle data) {
        TmxAddCardView view = new TmxAddCardView();
        if (data != null) {
            view.setArguments(data);
        }
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // If the host does not implement CardAccountActions, the error is only logged and
        // mCallback stays null, so success and removal results are then silently dropped.
        try {
            mCallback = (CardAccountActions) context;
        } catch (ClassCastException e) {
            Log.e(TAG, "Parent must implement the CardAccountActions", e);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter is built before any widgets exist; calls into the view methods that touch
        // fields must wait until onCreateView has run.
        mPresenter = new TmxAddCardPresenter(this, getArguments());
        /* Card view always starts with add operation */
        this.mOperation = AccountOperation.ADD;
        // The edit button lives in the host activity's layout, so the listener is attached only
        // when the host is TmxSetupPaymentAccountView and the button is found.
        if (getActivity() instanceof TmxSetupPaymentAccountView) {
            final AppCompatButton btnPaymentEdit = getActivity().findViewById(R.id.presence_sdk_btn_payment_edit);
            if (btnPaymentEdit == null) {
                return;
            }
            btnPaymentEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.d(TAG, "Edit menu is clicked");
                    mPresenter.onEditStarted();
                }
            });
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.presence_sdk_fragment_credit_card, container, false);
        mTietCardNumber = view.findViewById(R.id.presence_sdk_tiet_card_number);
        mTietCardMonthYear = view.findViewById(R.id.presence_sdk_tiet_month_year);
        mTietCardHolderName = view.findViewById(R.id.presence_sdk_tiet_cardholder_name);
        mTietStreetAddress = view.findViewById(R.id.presence_sdk_tiet_street_address);
        mTietStreetAddressTwo = view.findViewById(R.id.presence_sdk_tiet_address_two);
        mTietCity = view.findViewById(R.id.presence_sdk_tiet_city);
        mSpinnerCountry = view.findViewById(R.id.presence_sdk_spn_country);
        mSpinnerState = view.findViewById(R.id.presence_sdk_spn_state);
        mTietZipcode = view.findViewById(R.id.presence_sdk_tiet_postcode);
        mTietPhoneNumber = view.findViewById(R.id.presence_sdk_tiet_phone);
        mBtnAddAccount = view.findViewById(R.id.presence_sdk_btn_add_account);
        mTvBillingInformation = view.findViewById(R.id.presence_sdk_tv_billing_information);
        widgetsToSetFont.clear();
        widgetsToSetFont.add(view.findViewById(R.id.presence_sdk_tv_card_detail_title));
        widgetsToSetFont.add(mTietCardNumber);
        widgetsToSetFont.add(mTietCardMonthYear);
        widgetsToSetFont.add(mTietCardHolderName);
        widgetsToSetFont.add(mTietStreetAddress);
        widgetsToSetFont.add(mTietStreetAddressTwo);
        widgetsToSetFont.add(mTietCity);
        widgetsToSetFont.add(mTietZipcode);
        widgetsToSetFont.add(mTietPhoneNumber);
        widgetsToSetFont.add(mBtnAddAccount);
        widgetsToSetFont.add(mTvBillingInformation);
        TypeFaceUtil.setTypeFace(widgetsToSetFont);

        // Card number formatting is driven by focus: gaining focus strips spaces for editing, and
        // losing it asks the presenter to check the number.
        mTietCardNumber.setOnFocusChangeListener(CardFocusListener);
        mTietCardMonthYear.addTextChangedListener(ExpiresWatcher);
        // Tints the button with the branding color and takes its text color from the SDK theme.
        ColorStateList buttonTinTState = ColorStateList.valueOf(PresenceSdkBrandingColor.getBrandingColor(getActivity()));
        ViewCompat.setBackgroundTintList(mBtnAddAccount, buttonTinTState);
        mBtnAddAccount.setTextColor(PresenceSdkThemeUtil.getTheme(getActivity()).getColor());
        mBtnAddAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The connectivity check comes before every mode, so even the removal dialog is
                // not shown while offline.
                if (!TmxNetworkUtil.isDeviceConnected(getContext())) {
                    TmxToast.showLong(getContext(), R.string.presence_sdk_tmx_error_view_offline_error);
                    return;
                }
                // ADD and EDIT both validate first and send the request only if the presenter
                // accepts the data; REMOVE always asks for confirmation.
                if (AccountOperation.ADD == mOperation) {
                    if (mPresenter.validatePaymentData()) {
                        mPresenter.addNewCardAccount();
                    }
                } else if (AccountOperation.REMOVE == mOperation) {
                    showDeleteDialog();
                } else if (AccountOperation.EDIT == mOperation) {
                    if (mPresenter.validatePaymentData()) {
                        mPresenter.editCreditCard();
                    }
                }
            }
        });

        // Debit cards need no billing address or phone, so those widgets are hidden; card number,
        // expiry, name and postcode stay visible.
        if (mPresenter.mPaymentCard == TmxSetupPaymentAccountView.PaymentCard.DEBIT) {
            mTvBillingInformation.setVisibility(View.GONE);
            mTietStreetAddress.setVisibility(View.GONE);
            mTietStreetAddressTwo.setVisibility(View.GONE);
            mTietCity.setVisibility(View.GONE);
            mSpinnerState.setVisibility(View.GONE);
            mSpinnerCountry.setVisibility(View.GONE);
            mTietPhoneNumber.setVisibility(View.GONE);
        }

        countryList = CountryHelper.getCountriesFromRawFile(getActivity(), "presence_sdk_countries");
        List<String> simpleCountryList = new ArrayList<>();
        allRegionsList = new ArrayList<>();
        // Each country's regions are read from a raw resource named after its id. A country
        // without that resource gets an empty entry in allRegionsList.
        for (TmxCreatePaymentRequestBody.Address.Country country : countryList) {
            simpleCountryList.add(country.mCountryAbbrev);
            String resName = "presence_sdk_regions_" + country.mId;
            try {
                List<TmxCreatePaymentRequestBody.Address.Region> regionsList = CountryHelper.getRegionsFromRawFile(getActivity(), resName);
                allRegionsList.add(regionsList);
            } catch (Resources.NotFoundException e) {
                Log.e(TAG, "Resource not found: " + resName);
                allRegionsList.add(new ArrayList<TmxCreatePaymentRequestBody.Address.Region>());
            }
        }

        // Spinner items are the country abbreviations, in the same order as countryList.
        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(
                getActivity(), android.R.layout.simple_spinner_item, simpleCountryList);
        spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mSpinnerCountry.setAdapter(spinnerArrayAdapter);
        // Builds the state spinner for whatever country is selected initially, normally the first
        // entry.
        setRegions();

        return view;
    }

    /**
     * Only one dialog is shown at a time; it has a transparent window and a custom layout, and
     * cannot be cancelled by back or by outside taps, so it stays up until showProgress(false) is
     * called.
     */
    void showProgress(boolean show) {
        if (show) {
            if (progressDialog != null && progressDialog.isShowing()) {
                return;
            }
            progressDialog = ProgressDialog.show(getContext(), null, null, false, true);
            if (progressDialog.getWindow() != null) {
                progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
            }
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setCancelable(false);
            progressDialog.setContentView(R.layout.presence_sdk_progress_bar);
        } else {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        }
    }

    /**
     * Reads the region list at the country spinner's current position; positions past the end of
     * allRegionsList leave the state spinner untouched. A country whose region resource was
     * missing gives an empty state spinner.
     */
    private void setRegions() {
        int position = mSpinnerCountry.getSelectedItemPosition();
        if (allRegionsList != null && allRegionsList.size() > position) {
            List<TmxCreatePaymentRequestBody.Address.Region> regionsList = allRegionsList.get(position);
            List<String> simpleRegionList = new ArrayList<>();
            for (TmxCreatePaymentRequestBody.Address.Region region : regionsList) {
                simpleRegionList.add(region.mRegionAbbrev);
            }
            ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(
                    getActivity(), android.R.layout.simple_spinner_item, simpleRegionList);
            spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            mSpinnerState.setAdapter(spinnerArrayAdapter);
        }
    }

    /**
     * Clawback cards get an informational dialog instead of a confirmation; only the confirmation
     * view is given this fragment as listener, so only it can trigger
     * onPaymentAccountRemoveConfirmedOkay.
     */
    private void showDeleteDialog() {
        if (mPresenter.creditCard != null && mPresenter.creditCard.mIsClawback) {
            final TmxRemoveClawbackCardDialog dialog = new TmxRemoveClawbackCardDialog();
            dialog.show(getFragmentManager(), "remove_card_error");
        } else {
            Bundle data = new Bundle();
            data.putString("cancel_dialog_confirmation_message",
                    getString(R.string.presence_sdk_remove_payment_account_confirmation));
            final TmxRemovePaymentAccountConfirmationView confirmationView = TmxRemovePaymentAccountConfirmationView.newInstance(data);
            confirmationView.setListener(this);
            confirmationView.show(getFragmentManager(), "remove_card_confirmation");
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        // The title is set and then refreshView lets the presenter push data into the widgets that
        // were just inflated.
        super.onViewCreated(view, savedInstanceState);
        ((TmxSetupPaymentAccountView) getActivity()).setActionBarTitle(mPresenter.getTitle());
        mPresenter.refreshView();

        // Each country change rebuilds the region adapter, which drops any earlier region choice.
        mSpinnerCountry.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                setRegions();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Turns the host's edit button off, hides the keyboard and dismisses any progress dialog,
        // so none of these outlive this view.
        if (getActivity() instanceof TmxSetupPaymentAccountView) {
            ((TmxSetupPaymentAccountView) getActivity()).enablePaymentEditButton(false);
        }
        closeKeyboard();
        showProgress(false);
    }

    private void closeKeyboard() {
        // Hides the keyboard only if some view in the activity has focus, since its window token
        // is needed.
        View view = getActivity().getCurrentFocus();
        if (view != null) {
            InputMethodManager inputManager = (InputMethodManager) getActivity()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    @Override
    public String getTitle() {
        return mPresenter.getTitle();
    }

    @Override
    public int getIcon() {
        return mPresenter.getIcon();
    }

    /**
     * Passes the new payment id and card type to the host when a callback is bound.
     */
    void handlePaymentCreationResult(TmxSetupPaymentAccountView.PaymentCard card, final String sPaymentID) {
        if (mCallback != null) {
            mCallback.onAcquireCardAccountDetails(sPaymentID, card);
        }
    }

    void handlePaymentCreationErrorResult(final int statusCode, final String errorMsg) {
        // A status of -1 ends here with no message at all.
        if (statusCode == -1) {
            return;
        }
        switch (statusCode) {
            case CARD_NUMBER_FAILURE:
                showValidationError(mTietCardNumber, R.string.presence_sdk_error_resale_invalid_card_number);
                break;
            case EXPIRATION_DATE_FAILURE:
                showValidationError(mTietCardMonthYear, R.string.presence_sdk_error_resale_card_wrong_format);
                break;
            case ADDRESS_FAILURE:
                showValidationError(mTietStreetAddress, R.string.presence_sdk_error_resale_invalid_address);
                showValidationError(mTietCity, R.string.presence_sdk_error_resale_invalid_address);
                showValidationError(mTietZipcode, R.string.presence_sdk_error_resale_invalid_address);
                break;
            case DEBIT_CARD_NOT_ENABLED_FOR_CREDIT:
                showValidationError(mTietCardNumber, R.string.presence_sdk_error_resale_debit_not_enabled_credit);
                // This error also empties the expiry field besides marking the card number.
                mTietCardMonthYear.setText("");
                break;
            case INVALID_PHONE_NUMBER:
                showValidationError(mTietPhoneNumber, R.string.presence_sdk_error_resale_invalid_phone_number);
                break;
            // Prefers the server's message and falls back to a generic string when it is null or
            // empty; nothing is shown if the fragment is detached and has no context.
            default:
                if (getContext() != null) {
                    if (!TextUtils.isEmpty(errorMsg)) {
                        TmxToast.showLong(getContext(), errorMsg);
                    } else {
                        TmxToast.showLong(getContext(), R.string.presence_sdk_error_resale_cant_add_card);
                    }
                }
        }
    }

    /**
     * The entered text is cleared so the hint is visible; the error is shown as red hint text, so
     * the user has to type the value again.
     */
    void showValidationError(TextView textView, int errorResId) {
        textView.setText("");
        textView.setHint(errorResId);
        textView.setHintTextColor(Color.RED);
    }

    /**
     * Runs the presenter's space removal on focus gain, then clears the whole field if any
     * non-digit remains; an empty field passes isDigitsOnly and is left alone. On focus loss the
     * raw text goes to checkCard.
     */
    final private View.OnFocusChangeListener CardFocusListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View view, boolean b) {
            if (b) {
                mPresenter.removeCardSpaces(mTietCardNumber.getText().toString());

                if (!TextUtils.isDigitsOnly(mTietCardNumber.getText().toString())) {
                    mTietCardNumber.getText().clear();
                }

            } else {
                mPresenter.checkCard(mTietCardNumber.getText().toString());
            }
        }
    };

    /**
     * Called by the presenter with the formatted number. The cursor moves to the end only for
     * texts under 20 characters, so a 19-character number such as four groups of four with spaces
     * puts it at 19. A null error clears any earlier error.
     */
    void setCardText(boolean isValid, String number) {
        mTietCardNumber.setText(number);
        if (number.length() < 20) {
            mTietCardNumber.setSelection(number.length());
        }

        if (!isValid) {
            mTietCardNumber.setError(getString(R.string.presence_sdk_error_resale_card_invalid_number));
        } else {
            mTietCardNumber.setError(null);
        }
    }

    /**
     * beforeTextChanged saves the old text so the presenter gets both the previous and the new
     * value on every edit. Text set through setExpires also passes through this watcher, because
     * setText notifies TextWatchers.
     */
    private final TextWatcher ExpiresWatcher = new TextWatcher() {
        String prevText = "";

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            mPresenter.checkExpires(prevText, s);
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            prevText = s.toString();
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * Shows the already-expired error on the expiry field without changing its text.
     */
    void setCardExpiryError() {
        mTietCardMonthYear.setError(getString(R.string.presence_sdk_error_resale_card_expired_already));
    }

    /**
     * The cursor jumps to the end only once the text contains a slash; for "12/" it moves to 3.
     */
    void setExpires(String month) {
        mTietCardMonthYear.setText(month);
        if (month.contains("/")) {
            mTietCardMonthYear.setSelection(month.length());
        }
    }

    /**
     * Only the country spinner is toggled; the state spinner keeps its own visibility.
     */
    void showCountriesSpinner(boolean isVisible) {
        mSpinnerCountry.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    /**
     * Locks the visible debit fields, shows the number masked to its last four digits and changes
     * the button to remove mode. The expiry year keeps its characters from index 2 on, and the
     * length check prevents substring from throwing on a year shorter than two characters.
     */
    void displayDebitPaymentDetails(TmxResalePostingPolicyHostResponseBody.HostPostingPolicy.DepositDebitCardAccount debitCardAccount) {
        mTietCardNumber.setEnabled(false);
        mTietCardMonthYear.setEnabled(false);
        mTietCardHolderName.setEnabled(false);
        mTietZipcode.setEnabled(false);
        mTietCardNumber.setText(String.format("xxxx xxxx xxxx %s", debitCardAccount.mLastFour));
        if (debitCardAccount.mExpiryMonth != null && debitCardAccount.mExpiryYear != null && debitCardAccount.mExpiryYear.length() >= 2) {
            mTietCardMonthYear.setText(String.format("%s/%s", debitCardAccount.mExpiryMonth, debitCardAccount.mExpiryYear.substring(2)));
        }
        mTietCardHolderName.setText(debitCardAccount.mCardHolderName);

        if (debitCardAccount.mAddress != null) {
            mTietZipcode.setText(debitCardAccount.mAddress.mPostalCode);
        }
        mBtnAddAccount.setText(R.string.presence_sdk_remove_account);
        this.mOperation = AccountOperation.REMOVE;
    }

    /**
     * Locks every input and both spinners, fills them from the saved credit card and moves the
     * button into remove mode. The name field shows mFirstName only.
     */
    void displayCreditCardDetails(TmxResalePostingPolicyHostResponseBody.HostPostingPolicy.CreditCard creditCardAccount) {
        mTietCardNumber.setEnabled(false);
        mTietCardMonthYear.setEnabled(false);
        mTietCardHolderName.setEnabled(false);
        mTietStreetAddress.setEnabled(false);
        mTietStreetAddressTwo.setEnabled(false);
        mTietCity.setEnabled(false);
        mTietZipcode.setEnabled(false);
        mTietPhoneNumber.setEnabled(false);
        mSpinnerState.setEnabled(false);
        mSpinnerCountry.setEnabled(false);

        mTietCardNumber.setText(String.format("xxxx xxxx xxxx %s", creditCardAccount.mLastFour));
        // The numeric year becomes text and its first two characters are dropped, so a four-digit
        // year shows as two digits after the slash.
        String sExpireYear = String.valueOf(creditCardAccount.mExpireYear);
        mTietCardMonthYear.setText(String.format("%s/%s", creditCardAccount.mExpireMonth, sExpireYear.substring(2)));
        mTietCardHolderName.setText(creditCardAccount.mFirstName);
        //noinspection ConstantConditions
        if (null != creditCardAccount.mBillingAddress) {
            mTietStreetAddress.setText(creditCardAccount.mBillingAddress.mLine1);
            mTietCity.setText(creditCardAccount.mBillingAddress.mCity);
            mTietZipcode.setText(creditCardAccount.mBillingAddress.mPostalCode);
        }
        //noinspection ConstantConditions
        if (null != creditCardAccount.mPhone) {
            mTietPhoneNumber.setText(creditCardAccount.mPhone.mNumber);
        }
        // Country matching ignores case; a null country never matches because
        // equalsIgnoreCase(null) is false, and the spinner then stays on its current entry.
        SpinnerAdapter countryAdapter = mSpinnerCountry.getAdapter();
        String country = null;
        if (creditCardAccount.mBillingAddress != null && creditCardAccount.mBillingAddress.mCountry != null) {
            country = creditCardAccount.mBillingAddress.mCountry.mAbbrev;
        }
        for (int i = 0; i < mSpinnerCountry.getCount(); i++) {
            String str = (String) countryAdapter.getItem(i);
            if (str.equalsIgnoreCase(country)) {
                mSpinnerCountry.setSelection(i, false);
                // Regions must be rebuilt here, before the region search below, because that
                // search reads the state spinner's adapter.
                setRegions();
                break;
            }
        }

        // Searches the regions of the matched country, or of the initially selected country if no
        // match was found; an unmatched region leaves the selection as it is.
        SpinnerAdapter regionAdapter = mSpinnerState.getAdapter();
        String region = null;
        if (creditCardAccount.mBillingAddress != null && creditCardAccount.mBillingAddress.mRegion != null) {
            region = creditCardAccount.mBillingAddress.mRegion.mAbbrev;
        }
        for (int i = 0; i < mSpinnerState.getCount(); i++) {
            String str = (String) regionAdapter.getItem(i);
            if (str.equalsIgnoreCase(region)) {
                mSpinnerState.setSelection(i);
                break;
            }
        }

        mBtnAddAccount.setText(R.string.presence_sdk_remove_account);
        this.mOperation = AccountOperation.REMOVE;
        // The host's edit button is enabled only for credit cards; the debit path never enables
        // it.
        if (getActivity() instanceof TmxSetupPaymentAccountView) {
            ((TmxSetupPaymentAccountView) getActivity()).enablePaymentEditButton(true); // enable edit button by default
        }
    }

    /**
     * The card number stays disabled, so an edit can change only expiry, holder, address, phone
     * and location; in EDIT mode the button validates and then calls editCreditCard.
     */
    void updateUiForEditCreditCard() {
        mTietCardMonthYear.setEnabled(true);
        mTietCardHolderName.setEnabled(true);
        mTietStreetAddress.setEnabled(true);
        mTietStreetAddressTwo.setEnabled(true);
        mTietCity.setEnabled(true);
        mTietZipcode.setEnabled(true);
        mTietPhoneNumber.setEnabled(true);
        mSpinnerState.setEnabled(true);
        mSpinnerCountry.setEnabled(true);
        mOperation = AccountOperation.EDIT;
        mBtnAddAccount.setText(R.string.presence_sdk_edit_account);
    }

    /**
     * Passes the removed card type to the host when a callback is bound.
     */
    void onCardAccountRemoved(TmxSetupPaymentAccountView.PaymentCard paymentCard) {
        if (mCallback != null) {
            mCallback.onRemoveCardAccount(paymentCard);
        }
    }
}
