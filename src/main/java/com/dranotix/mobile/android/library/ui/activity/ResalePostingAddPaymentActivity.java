/*
 * Lets a signed-in member enter, replace or delete the bank (ACH) account that a resale posting
 * pays out to, and hands the updated posting setup back to the calling screen. The PostingSetup
 * arrives as an intent extra. If it already holds an ACH payout, the form is prefilled with the
 * names and with masked routing and account digits. Saving validates the four fields locally,
 * fetches a TAPCertificate, validates again, then sends the add request; on success the returned
 * id and the new account go into the setup, which is returned with RESULT_OK. Deleting passes
 * through a confirmation dialog and a delete request, then clears the payout option and returns
 * the setup the same way.
 */
package com.dranotix.mobile.android.library.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.obrenor.app.DataCallback;
import com.obrenor.app.Progress;
import com.obrenor.app.model.ACHAccount;
import com.obrenor.app.model.Address;
import com.obrenor.app.model.Member;
import com.obrenor.app.model.PaymentMethod;
import com.obrenor.app.model.PaymentType;
import com.obrenor.app.model.TAPCertificate;
import com.obrenor.app.model.resale.PostingSetup;
import com.dranotix.android.shared.SharedToolkit;
import com.dranotix.android.shared.dataservices.DataActionHandler;
import com.dranotix.android.shared.preferences.MemberPreference;
import com.dranotix.android.shared.util.RoutingNumberUtil;
import com.dranotix.android.shared.views.AlertDialogBox;
import com.dranotix.common.TmUtil;
import com.dranotix.mobile.android.library.R;
import com.dranotix.mobile.android.library.checkout.dataservices.DataServicesCheckout;

import timber.log.Timber;

/**
 * Listens to focus, radio and click events on its own views; each view getter looks its view up
 * once, wires it and caches it, so view access goes through the getters.
 */
public class ResalePostingAddPaymentActivity extends AbstractActivity implements View.OnFocusChangeListener,
        RadioGroup.OnCheckedChangeListener, View.OnClickListener {

    /**
     * Resource id resolved from the theme's transferReviewTitleTextAppearance attribute in initUI;
     * stays -1 when the theme does not define it.
     */
    private int mTitleTextAppearance = -1;

    // EditText/Painting
    private static final int TOP_LEFT = 1;
    private static final int TOP_RIGHT = 2;
    /**
     * Bit masks passed to FeedbackDrawable to pick rounded corners: TOP_CORNERS is 1|2 = 3,
     * BOTTOM_CORNERS below is 4|8 = 12, and 0 leaves every corner square.
     */
    private static final int TOP_CORNERS = TOP_LEFT | TOP_RIGHT;

    private static final int BOTTOM_LEFT = 4;
    private static final int BOTTOM_RIGHT = 8;
    private static final int BOTTOM_CORNERS = BOTTOM_LEFT | BOTTOM_RIGHT;

    /**
     * Drawable levels set on field backgrounds; FeedbackDrawable.onLevelChange draws a red border
     * for level 1 and the gray border for any other level.
     */
    private static final int EDITTEXT_INPUT_VALID = 0;
    private static final int EDITTEXT_INPUT_ERROR = 1;

    private static final int FEEDBACK_VALID = 0;
    private static final int FEEDBACK_ERROR = 1;

    // generics
    ColorStateList textColorStateList;
    private Button saveAccountButton;

    // activity specific
    EditText firstNameEditText;
    EditText lastNameEditText;

    TextView directDepositMessage;
    private RadioGroup accountTypeRadioGroup;
    EditText routingNumberEditText;
    EditText accountNumberEditText;

    /**
     * Setup received from the caller: its payout option prefills the form, is replaced after a
     * save or cleared after a delete, and the same object is sent back as the result.
     */
    private PostingSetup currentPostingSetup;
    /**
     * Replaced in onCreated with the localized checking name and recomputed from the radio group
     * on every save.
     */
    private String accountType = "checking";
    private AlertDialog confirmEditPayoutDialog;
    /**
     * True while the number fields show masked stored values instead of user input; the first
     * focus on either number field clears both fields and resets this flag.
     */
    private boolean displayACHAccount = false;
    /**
     * Last validation message built by isValidInfo, read by addACHAccount to show the error and to
     * choose which fields to highlight.
     */
    String error = null;
    TextView errorMessage;

    private AddACHAccountHandler addAchAccountHandler;
    private CertificateHandler certificateHandler;
    private DeleteACHAccountHandler deleteAchAccountHandler;

    @Override
    protected void onCreated(Bundle savedInstanceState) {

        Context context = getApplicationContext();
        setContentView(R.layout.tm_activity_resale_posting_add_payment);
        setToolbar(findViewById(R.id.tool_bar));

        // FLAG_SECURE keeps the window out of screenshots and non-secure displays while bank
        // details are on screen; debuggable builds leave it off.
        if (!SharedToolkit.isDebuggable()) {
            getWindow().setFlags(LayoutParams.FLAG_SECURE, LayoutParams.FLAG_SECURE);
        }

        accountType = getString(R.string.tm_resale_checking_account_type_name);
        // Null when the extra is absent; initACHAccount then leaves the form empty.
        currentPostingSetup = getIntent().getParcelableExtra("BUNDLE_KEY_POSTING_SETUP");

        Timber.i("ResalePostingAddPaymentActivity,currentPostingSetup extra " + currentPostingSetup);

        // The radius must be set before initUI, because the field getters it triggers build each
        // FeedbackDrawable with dipRadius; a density of 2.0 gives 20 px corners.
        dipScale = context.getResources().getDisplayMetrics().density;
        dipRadius = (int) (dipScale * 10);
        // Each handler is created once and reused; each start cancels that handler's own earlier
        // request first.
        certificateHandler = new CertificateHandler();
        addAchAccountHandler = new AddACHAccountHandler();
        deleteAchAccountHandler = new DeleteACHAccountHandler();

        initUI();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_item_trash_can, menu);

        // The delete item is visible only when the setup already has an ACH payout, since
        // otherwise there is nothing to delete.
        if (!hasACHaccount()) {
            MenuItem menuItem = menu.findItem(R.id.menu_item_trash_can);
            menuItem.setVisible(false);
        }
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * True only when a payout option exists and carries an ACH account; a payout option without
     * one gives false.
     */
    public boolean hasACHaccount() {
        boolean hasIt = false;

        PaymentMethod pi = currentPostingSetup.getPayoutOption();
        if (pi == null) {
            return false;
        }

        if ((currentPostingSetup.getPayoutOption() != null)
                && (currentPostingSetup.getPayoutOption().getAchAccount() != null)) {
            hasIt = true;
        }
        return hasIt;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Deleting needs confirmation; the dialog's positive button starts the delete request with
        // the payout option's id.
        if (item.getItemId() == R.id.menu_item_trash_can) {
            if (currentPostingSetup != null) {
                AlertDialog dialog = getConfirmEditPayoutDialog(
                        getString(R.string.tm_dialog_delete_payout_confirmation), "");
                dialog.show();
            }
            return true;
        } else if (item.getItemId() == android.R.id.home) {
            // The toolbar up arrow is handled like the back key.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void initUI() {

        // Text appearance
        TypedValue baseValue = new TypedValue();
        // When the attribute is missing resolveAttribute returns false and the field keeps -1.
        if (getTheme().resolveAttribute(R.attr.transferReviewTitleTextAppearance, baseValue, true)) {
            mTitleTextAppearance = baseValue.resourceId;
        }

        // EditText colors
        // Note: the order of the states in the state lists below is important,
        // the top-most item in this list has highest precedence
        int[][] states = new int[][] { new int[] { android.R.attr.state_focused }, new int[] {
                android.R.attr.state_pressed, android.R.attr.state_focused },
                new int[] { android.R.attr.state_pressed },
                new int[] { 0 } };

        // All four states map to the same color, so text does not change on focus or press; errors
        // paint fields with plain red, and reapplying this list restores the normal color.
        int[] colors = new int[] {
                getResources().getColor(R.color.kEditTextColor),

                getResources().getColor(R.color.kEditTextColor),

                getResources().getColor(R.color.kEditTextColor),

                getResources().getColor(R.color.kEditTextColor),

        };
        // Must exist before any field getter runs, because each getter applies this list when it
        // first creates its view.
        textColorStateList = new ColorStateList(states, colors);

        // Called for its side effect of looking up the button and registering the click listener.
        getSaveAccountButton();

        // Runs after the color list is built, because it may create the field views through their
        // getters.
        initACHAccount(currentPostingSetup);

        setTitle(getString(R.string.tm_resale_posting_direct_deposit));
    }

    /**
     * Lazily finds the save button and registers this activity as its listener; onClick compares
     * the clicked view with this cached instance by identity.
     */
    public Button getSaveAccountButton() {
        if (saveAccountButton == null) {
            saveAccountButton = (Button) findViewById(R.id.save_debit_card_button);
            saveAccountButton.setOnClickListener(this);
        }
        return saveAccountButton;
    }

    /**
     * Prefills the radio choice, the names and the masked numbers, and sets displayACHAccount when
     * a masked value is shown; nothing changes when the setup, its payout option or its ACH
     * account is null.
     */
    private void initACHAccount(PostingSetup currentPostingSetup) {

        if (currentPostingSetup != null) {
            PaymentMethod pi = currentPostingSetup.getPayoutOption();
            if (pi != null && pi.getAchAccount() != null) {
                ACHAccount aa = pi.getAchAccount();
                getDirectDepositMessage().setVisibility(View.VISIBLE);
                // The radio is set before the numbers because a change of checked button clears
                // both number fields through onCheckedChanged; writing the masked text afterwards
                // keeps it.
                if (aa.getAccountType() == ACHAccount.AccountType.CHECKING) {
                    getAccountTypeRadioGroup().check(R.id.account_type_checking);
                } else {
                    getAccountTypeRadioGroup().check(R.id.account_type_saving);
                }
                getFirstNameEditText().setText(pi.getFirstName());
                getLastNameEditText().setText(pi.getLastName());

                // Only the last three routing digits are shown, and only when there are more than
                // three: a routing number ending in 789 shows as *****789.
                if (!TmUtil.isEmpty(aa.getRoutingNumber()) && aa.getRoutingNumber().length() > 3) {
                    String rn = aa.getRoutingNumber();
                    displayACHAccount = true;
                    getRoutingNumberEditText().setText("*****" + rn.substring(rn.length() - 3));
                }
                // Stored last digits 1234 show as ********1234; the stars make the field fail
                // account validation until it is retyped.
                if (!TmUtil.isEmpty(aa.getLastDigits())) {
                    displayACHAccount = true;
                    getAccountNumberEditText().setText("********" + aa.getLastDigits());
                }
            }
        }

    }

    /*
     * ACTIVITY LIFECYCLE
     */

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    private void updateUI() {
    }

    @Override
    protected void cancelRequest() {
    }

    /**
     * First call finds the view, registers the focus listener, and gives it a FeedbackDrawable
     * rounded on the top corners at the valid level, plus the shared color list.
     */
    public EditText getFirstNameEditText() {
        if (firstNameEditText == null) {
            firstNameEditText = (EditText) findViewById(R.id.first_name);
            firstNameEditText.setOnFocusChangeListener(this);
            firstNameEditText.setBackgroundDrawable(new FeedbackDrawable(this, dipRadius, TOP_CORNERS));
            firstNameEditText.getBackground().setLevel(EDITTEXT_INPUT_VALID);
            firstNameEditText.setTextColor(textColorStateList);
        }
        return firstNameEditText;
    }

    /**
     * Same setup as the first-name field but with all corners square, so it sits in the middle of
     * the stacked fields.
     */
    public EditText getLastNameEditText() {
        if (lastNameEditText == null) {
            lastNameEditText = (EditText) findViewById(R.id.last_name);
            lastNameEditText.setOnFocusChangeListener(this);
            lastNameEditText.setBackgroundDrawable(new FeedbackDrawable(this, dipRadius, 0));
            lastNameEditText.getBackground().setLevel(EDITTEXT_INPUT_VALID);
            lastNameEditText.setTextColor(textColorStateList);
        }
        return lastNameEditText;
    }

    /**
     * On any field gaining focus, every field returns to the valid look and the error text hides,
     * so a shown error lasts only until the user touches a field.
     */
    public void onFocusChange(View view, boolean gainFocus) {
        if (gainFocus) {
            getErrorMessage().setVisibility(View.GONE);
            getFirstNameEditText().setTextColor(textColorStateList);
            getLastNameEditText().setTextColor(textColorStateList);
            getRoutingNumberEditText().setTextColor(textColorStateList);
            getAccountNumberEditText().setTextColor(textColorStateList);
            getFirstNameEditText().getBackground().setLevel(EDITTEXT_INPUT_VALID);
            getLastNameEditText().getBackground().setLevel(EDITTEXT_INPUT_VALID);
            getRoutingNumberEditText().getBackground().setLevel(EDITTEXT_INPUT_VALID);
            getAccountNumberEditText().getBackground().setLevel(EDITTEXT_INPUT_VALID);

            // Focusing a number field while masked values are shown clears both fields together so
            // the full numbers are typed again; dropping the flag lets later focus changes keep
            // the user's input.
            if (displayACHAccount && (currentPostingSetup != null)) {
                if ((view == getRoutingNumberEditText()) || (view == getAccountNumberEditText())) {
                    displayACHAccount = false;
                    getRoutingNumberEditText().setText("");
                    getAccountNumberEditText().setText("");
                }
            }
        }
    }

    /**
     * Square-cornered like the last-name field; holds either masked stored text or typed routing
     * digits.
     */
    public EditText getRoutingNumberEditText() {
        if (routingNumberEditText == null) {
            routingNumberEditText = (EditText) findViewById(R.id.routing_number);
            routingNumberEditText.setOnFocusChangeListener(this);
            routingNumberEditText.setBackgroundDrawable(new FeedbackDrawable(this, dipRadius, 0));

            routingNumberEditText.getBackground().setLevel(EDITTEXT_INPUT_VALID);
            routingNumberEditText.setTextColor(textColorStateList);
        }
        return routingNumberEditText;
    }

    /**
     * Rounded on the bottom corners to close the stacked field group.
     */
    public EditText getAccountNumberEditText() {
        if (accountNumberEditText == null) {
            accountNumberEditText = (EditText) findViewById(R.id.account_number);
            accountNumberEditText.setOnFocusChangeListener(this);
            accountNumberEditText.setBackgroundDrawable(new FeedbackDrawable(this, dipRadius, BOTTOM_CORNERS));

            accountNumberEditText.getBackground().setLevel(EDITTEXT_INPUT_VALID);
            accountNumberEditText.setTextColor(textColorStateList);
        }
        return accountNumberEditText;
    }

    public TextView getDirectDepositMessage() {
        if (directDepositMessage == null) {
            directDepositMessage = (TextView) findViewById(R.id.direct_deposit_message);
        }
        return directDepositMessage;
    }

    /**
     * Shows the validation message; hidden on focus and after a save that passes validation.
     */
    public TextView getErrorMessage() {
        if (errorMessage == null) {
            errorMessage = (TextView) findViewById(R.id.error_message);
        }
        return errorMessage;
    }

    /**
     * Registers the checked-change listener on first lookup, so checks made through this getter
     * clear the number fields.
     */
    public RadioGroup getAccountTypeRadioGroup() {
        if (accountTypeRadioGroup == null) {
            accountTypeRadioGroup = (RadioGroup) findViewById(R.id.account_type);
            accountTypeRadioGroup.setOnCheckedChangeListener(this);
        }
        return accountTypeRadioGroup;
    }

    /*
     * OnCheckedChangeListener
     */
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Switching account type drops both numbers, masked stored values included, so they must
        // be entered again for the new type.
        getRoutingNumberEditText().setText("");
        getAccountNumberEditText().setText("");
    }

    /**
     * ONCLICK HANDLERS
     */

    @Override
    public void onClick(View view) {

        if (view == getSaveAccountButton()) {
            Timber.i("Save clicked");
            addACHAccount();
        }
    }

    /**
     * Built once and cached; later calls return the same dialog and ignore their arguments. Any
     * button dismisses it, after the positive one has started the delete.
     */
    public AlertDialog getConfirmEditPayoutDialog(String editTitle, String message1) {
        if (confirmEditPayoutDialog == null) {
            DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialog, int which) {
                    if (DialogInterface.BUTTON_POSITIVE == which) {
                        String achId;
                        // The payout option's id identifies the account to delete; the menu item
                        // that opens this dialog is visible only when that option has an ACH
                        // account.
                        achId = currentPostingSetup.getPayoutOption().getId();
                        deleteAchAccountHandler.start(achId);
                    }
                    confirmEditPayoutDialog.dismiss();
                }
            };

            confirmEditPayoutDialog = AlertDialogBox.createConfirmDeletePayoutDialog(
                    this, editTitle, null, onClickListener);
        }
        return confirmEditPayoutDialog;
    }

    /**
     * Resets all fields to the valid look, reads the chosen account type, validates, then either
     * starts the certificate fetch or shows the error and highlights the fields it names.
     */
    private void addACHAccount() {
        getFirstNameEditText().getBackground().setLevel(EDITTEXT_INPUT_VALID);
        getLastNameEditText().getBackground().setLevel(EDITTEXT_INPUT_VALID);
        getRoutingNumberEditText().getBackground().setLevel(EDITTEXT_INPUT_VALID);
        getAccountNumberEditText().getBackground().setLevel(EDITTEXT_INPUT_VALID);

        getFirstNameEditText().setTextColor(textColorStateList);
        getLastNameEditText().setTextColor(textColorStateList);
        getRoutingNumberEditText().setTextColor(textColorStateList);
        getAccountNumberEditText().setTextColor(textColorStateList);

        // Any state other than the checking button being checked, including no check at all,
        // counts as savings.
        if (R.id.account_type_checking == getAccountTypeRadioGroup().getCheckedRadioButtonId()) {
            accountType = getString(R.string.tm_resale_checking_account_type_name);
        } else {
            accountType = getString(R.string.tm_resale_savings_account_type_name);
        }
        Timber.i("ResalePostingAddPaymentActivity,addACHAccount,accountType=" + accountType);

        if (isValidInfo(getFirstNameEditText().getText().toString(),
                getLastNameEditText().getText().toString(),
                getRoutingNumberEditText().getText().toString(),
                getAccountNumberEditText().getText().toString())) {
            // The certificate request is the first network step; the add request waits for its
            // onSuccess.
            certificateHandler.start();
            getErrorMessage().setVisibility(View.GONE);
        } else {
            getErrorMessage().setText(error);
            getErrorMessage().setTextColor(Color.RED);
            getErrorMessage().setVisibility(View.VISIBLE);
            // Fields are matched by finding each field's label inside the composed message, so the
            // plural string must keep the labels unchanged.
            if (!TmUtil.isEmpty(error)) {
                if (error.contains(getString(R.string.tm_resale_field_first_name_uf))) {
                    getFirstNameEditText().setTextColor(Color.RED);
                    getFirstNameEditText().getBackground().setLevel(EDITTEXT_INPUT_ERROR);
                }
                if (error.contains(getString(R.string.tm_resale_field_last_name_uf))) {
                    getLastNameEditText().setTextColor(Color.RED);
                    getLastNameEditText().getBackground().setLevel(EDITTEXT_INPUT_ERROR);
                }
                if (error.contains(getString(R.string.tm_resale_field_routing_number_uf))) {
                    getRoutingNumberEditText().setTextColor(Color.RED);
                    getRoutingNumberEditText().getBackground().setLevel(EDITTEXT_INPUT_ERROR);
                }
                if (error.contains(getString(R.string.tm_resale_field_account_number_uf))) {
                    getAccountNumberEditText().setTextColor(Color.RED);
                    getAccountNumberEditText().getBackground().setLevel(EDITTEXT_INPUT_ERROR);
                }
            }
        }
    }

    /**
     * Collects the label of each invalid field in a fixed order and sets error to a plural message
     * chosen by the count. Example: empty first name and empty account number append the
     * first-name label, then " and " plus the account label; the count of 2 picks the plural form
     * and the method returns false. The routing label is joined with ", ", the account label with
     * " and ".
     */
    private boolean isValidInfo(String firstName, String lastName, String routingNumber, String accountNumber) {
        StringBuilder errors = new StringBuilder();
        int numberOfErrors = 0;

        if (TmUtil.isEmpty(firstName)) {
            errors.append(getString(R.string.tm_resale_field_first_name_uf));
            numberOfErrors++;
        }
        if (TmUtil.isEmpty(lastName)) {
            if (numberOfErrors == 0) {
                errors.append(getString(R.string.tm_resale_field_last_name_uf));
            } else {
                errors.append(", ");
                errors.append(getString(R.string.tm_resale_field_last_name_uf));
            }
            numberOfErrors++;
        }

        if (!RoutingNumberUtil.isValidRoutingNumber(routingNumber)) {
            if (numberOfErrors == 0) {
                errors.append(getString(R.string.tm_resale_field_routing_number_uf));
            } else {
                errors.append(", ");
                errors.append(getString(R.string.tm_resale_field_routing_number_uf));
            }
            numberOfErrors++;
        }
        // An account number containing a star is rejected, so masked stored digits cannot be
        // resubmitted as a full number.
        if (!isValidAccountNumber(accountNumber) || (accountNumber.indexOf("*") > -1)) {
            if (numberOfErrors == 0) {
                errors.append(getString(R.string.tm_resale_field_account_number_uf));
            } else {
                errors.append(" and ");
                errors.append(getString(R.string.tm_resale_field_account_number_uf));
            }
            numberOfErrors++;
        }

        if (numberOfErrors == 0) {
            return true;
        } else {
            // set error message
            error = getResources().getQuantityString(R.plurals.tm_resale_ach_validation_error, numberOfErrors, errors.toString());
            return false;
        }
    }

    /**
     * Accepts 4 to 17 characters without checking that they are digits: 123 fails, 1234 passes, 18
     * characters fail. The minimum of four keeps the later substring of the last four characters
     * in range.
     */
    private boolean isValidAccountNumber(String accountNumber) {
        if (TmUtil.isEmpty(accountNumber)) {
            return false;
        }
        int acctLen = accountNumber.length();
        if (acctLen < 4 || acctLen > 17) {
            return false;
        }

        return true;
    }

    /**
     * Merges the saved account into the setup's existing payout option, or a new one, then returns
     * the setup with RESULT_OK. It stores the full routing number and the last four account
     * characters, and copies the account type from the request's PaymentMethod.
     */
    private void setResult(String accountId, PaymentMethod pi, String accountNumber, String routingNumber) {
        PaymentMethod tmp = null;
        if (currentPostingSetup != null) {
            tmp = currentPostingSetup.getPayoutOption();
        }
        if (tmp == null) {
            tmp = new PaymentMethod();
        }
        tmp.setId(accountId);
        tmp.setFirstName(pi.getFirstName());
        tmp.setLastName(pi.getLastName());

        // Reuses an existing ACH account object so that its other fields are kept.
        ACHAccount achAccount = (tmp.getAchAccount() == null) ? new ACHAccount() : tmp
                .getAchAccount();
        achAccount.setRoutingNumber(routingNumber);
        // The number passed validation, so it has at least four characters; 123456789 stores 6789.
        achAccount.setLastDigits(accountNumber.substring(accountNumber.length() - 4));

        if (pi.getAchAccount().getAccountType().equals(ACHAccount.AccountType.CHECKING)) {
            achAccount.setAccountType(ACHAccount.AccountType.CHECKING);
        } else {
            achAccount.setAccountType(ACHAccount.AccountType.SAVINGS);
        }

        tmp.setAchAccount(achAccount);
        tmp.setType(PaymentType.ACH_ACCOUNT);

        // finish follows at once, so the result set here is the one the caller receives.
        currentPostingSetup.setPayoutOption(tmp);
        Intent retData = new Intent();
        retData.putExtra("BUNDLE_KEY_POSTING_SETUP", currentPostingSetup);
        setResult(Activity.RESULT_OK, retData);
        finish();

    }

    /**
     * Runs after a successful delete: it sets the payout option to null and returns the setup,
     * which may itself be null, with RESULT_OK.
     */
    public void deletedCompleted() {
        if (currentPostingSetup != null) {
            currentPostingSetup.setPayoutOption(null);
        }
        Intent retData = new Intent();
        retData.putExtra("BUNDLE_KEY_POSTING_SETUP", currentPostingSetup);
        setResult(Activity.RESULT_OK, retData);
        finish();
    }

    /**
     * A request failed: the shield is dismissed and the error shown in a dialog that its button
     * closes.
     */
    private void showFailure(Throwable throwable) {
        dismissShield();

        DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        };
        String title = "";
        AlertDialogBox.createErrorDialog(this, title, throwable, onClickListener).show();
    }

    // Helper Classes

    private class CertificateHandler implements DataCallback<TAPCertificate> {

        /**
         * Pending certificate request, or null when none was started or it was cancelled.
         */
        DataActionHandler handler;

        /**
         * Cancels any earlier certificate request through its handler before issuing a new one.
         */
        public void start() {
            if (handler != null) {
                cancel();
            }

            handler = DataServicesCheckout.getCertificate(this);
        }

        /**
         * The fields may have changed while the certificate loaded. If they no longer pass,
         * addACHAccount is rerun only to show the errors: validation fails again there, so no new
         * request starts.
         */
        @Override
        public void onSuccess(TAPCertificate certificate) {
            Timber.d(getClass().getSimpleName() + ".onSuccess()");

            // The field values are read and validated again when the certificate arrives.
            if (!isValidInfo(getFirstNameEditText().getText().toString(),
                    getLastNameEditText().getText().toString(),
                    getRoutingNumberEditText().getText().toString(),
                    getAccountNumberEditText().getText().toString())) {
                addACHAccount();
                return;
            }
            addAchAccountHandler.start(certificate,
                    getFirstNameEditText().getText().toString(),
                    getLastNameEditText().getText().toString(),
                    getRoutingNumberEditText().getText().toString(),
                    getAccountNumberEditText().getText().toString(),
                    accountType);

            // The shield appears only if start issued a request; start returns without one when no
            // stored member with an email exists.
            if (addAchAccountHandler.handler != null) {
                ResalePostingAddPaymentActivity.this.showShield();
            }
        }

        @Override
        public void onFailure(Throwable throwable) {
            Timber.d(getClass().getSimpleName() + ".onFailure(), throwable:" + throwable);

            showFailure(throwable);
        }

        @Override
        public void onProgress(Progress progress) {
        }

        @Override
        public void onFinish() {
        }

        public void cancel() {
            if (handler != null) {
                handler.cancel();
                handler = null;
            }
        }
    }

    /**
     * Add a PaymentMethod Async call
     */
    private class AddACHAccountHandler implements DataCallback<String> {
        /**
         * Kept from start for setResult, because pi holds neither the full account number nor the
         * routing number.
         */
        String accountNumber;
        String routingNumber;
        PaymentMethod pi;
        DataActionHandler handler;

        /**
         * Builds the PaymentMethod for the add call: the names, an address from the stored
         * member's post code and country, and an ACH account holding only the type and last four
         * digits. The full numbers and the certificate are passed alongside. With no signed-in
         * member that has an email it only logs and returns.
         */
        public void start(TAPCertificate certificate, String firstName, String lastName, String routingNumber,
                String accountNumber, String accountType) {

            // Stored before the member check, so they are set even when no request starts.
            this.accountNumber = accountNumber;
            this.routingNumber = routingNumber;
            if (handler != null) {
                cancel();
            }

            Member member = MemberPreference.getMember(SharedToolkit.getApplicationContext());
            if ((member == null) || TmUtil.isEmpty(member.getEmail())) {
                Timber.i("AddACHAccountHandler.start(): username is not known, user must be signed in for this action.");
                return;
            }
            int countryId = member.getCountry();
            Timber.i("AddACHAccountHandler.start(): member countryId=" + countryId);

            pi = new PaymentMethod();
            pi.setFirstName(firstName);
            pi.setLastName(lastName);
            Address a = new Address();
            a.setPostCode(member.getPostcode());
            a.setCountryId(countryId);
            pi.setAddress(a);
            ACHAccount aa = new ACHAccount();
            aa.setAccountType(accountType);
            // The caller validated the number first, so it has at least four characters.
            aa.setLastDigits(accountNumber.substring(accountNumber.length() - 4));
            pi.setAchAccount(aa);
            pi.setType(PaymentType.ACH_ACCOUNT);

            handler = DataServicesCheckout.addAchAccount(member, pi, accountNumber,
                    routingNumber, certificate, this);
        }

        @Override
        public void onSuccess(String value) {
            Timber.d(getClass().getSimpleName() + ".onSuccess(), result=" + value);

            // Removes the shield shown after the add request started, before the screen finishes.
            ResalePostingAddPaymentActivity.this.dismissShield();

            // The string returned by the add call becomes the payout option's id.
            setResult(value, pi, accountNumber, routingNumber);

        }

        @Override
        public void onFailure(Throwable throwable) {
            Timber.d(getClass().getSimpleName() + ".onFailure(), throwable:" + throwable);

            showFailure(throwable);
        }

        @Override
        public void onProgress(Progress progress) {
        }

        @Override
        public void onFinish() {
            Timber.i("AddACHAccountHandler onFinish()");
        }

        public void cancel() {
            if (handler != null) {
                handler.cancel();
                handler = null;
            }
        }
    }

    /**
     * Deletes the stored ACH account by id; on success it clears the payout option and returns the
     * setup.
     */
    private class DeleteACHAccountHandler implements DataCallback<String> {
        DataActionHandler handler;
        String achId;

        /**
         * Unlike the add handler, this one shows the shield itself right after issuing the
         * request.
         */
        public void start(String achId) {
            this.achId = achId;
            if (handler != null) {
                cancel();
            }

            Member member = MemberPreference.getMember(SharedToolkit.getApplicationContext());
            if ((member == null) || TmUtil.isEmpty(member.getEmail())) {
                Timber.i("Delete ACHAccountHandler.start(): username is not known, user must be signed in for this action.");
                return;
            }

            handler = DataServicesCheckout.deleteAchAccount(member, achId, this);

            ResalePostingAddPaymentActivity.this.showShield();
        }

        @Override
        public void onSuccess(String value) {
            Timber.d(getClass().getSimpleName() + ".onSuccess(), result=" + value);

            ResalePostingAddPaymentActivity.this.dismissShield();
            deletedCompleted();
        }

        @Override
        public void onFailure(Throwable throwable) {
            Timber.d(getClass().getSimpleName() + ".onFailure(), throwable:" + throwable);

            showFailure(throwable);
        }

        @Override
        public void onProgress(Progress progress) {
        }

        @Override
        public void onFinish() {
            Timber.i("AddACHAccountHandler onFinish()");
        }

        public void cancel() {
            if (handler != null) {
                handler.cancel();
                handler = null;
            }
        }
    }

    // PAINT DRAWABLES

    private int dipRadius = 10;
    /**
     * Screen density set in onCreated, where dipRadius above is also recalculated from it before
     * any field drawable is built.
     */
    private float dipScale = 1;

    /**
     * Rounded-rectangle background for the input fields, with fixed gray stroke and background
     * colors read from resources; level changes go to onLevelChange, which recolors the border.
     */
    public class FeedbackDrawable extends GradientDrawable {
        private int stroke, bgColor;

        public FeedbackDrawable(Context context, int radius, int sides) {

            stroke = context.getResources().getColor(R.color.tm_light_gray);
            bgColor = context.getResources().getColor(R.color.kEditTextBackgroundColor);

            // Eight values as x/y radius pairs, one pair per corner; each flag bit fills one pair,
            // so 3 rounds the first two pairs, 12 the last two, and 0 none.
            float[] radii = new float[] { 0, 0, 0, 0, 0, 0, 0, 0 };
            if ((sides & TOP_LEFT) > 0) {
                radii[0] = radii[1] = radius;
            }
            if ((sides & TOP_RIGHT) > 0) {
                radii[2] = radii[3] = radius;
            }
            if ((sides & BOTTOM_LEFT) > 0) {
                radii[4] = radii[5] = radius;
            }
            if ((sides & BOTTOM_RIGHT) > 0) {
                radii[6] = radii[7] = radius;
            }
            setCornerRadii(radii);
            setUseLevel(true);
            setShape(RECTANGLE);

            setColor(bgColor);

            // 1px border; its color follows the input level (see onLevelChange)
            setStroke(1, stroke);
            setBounds(0, -1, 0, 0);

            setLevel(EDITTEXT_INPUT_VALID);
        }

        /**
         * Returns true to report that the drawable changed, so it is redrawn with the new border
         * color.
         */
        @Override
        protected boolean onLevelChange(int level) {
            if (level != EDITTEXT_INPUT_ERROR) {
                setStroke(1, stroke);
            } else {
                setStroke(1, Color.RED);
            }
            return true;
        }
    }

}
