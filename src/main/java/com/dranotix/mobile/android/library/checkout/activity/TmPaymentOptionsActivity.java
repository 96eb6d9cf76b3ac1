/*
 * Shows the member's saved payment methods in a list and lets the member pick one for the cart,
 * edit a card or add a new one, reporting back to the caller through setResult. On create it
 * either opens the new-card screen at once or fills the list from the cart manager, asking the
 * member billing handler for the methods when none are cached; gotMemberBillingInfo stores them on
 * the manager and refreshes the list. Clicks are ignored until the list has been filled. Picking a
 * card asks the cart manager to update the selection, and when that does not finish at once a
 * shield stays up until setProgress or onCartProcessingError closes the screen. Results from the
 * card screens come back through onActivityResult, keyed by two request codes.
 */
package com.dranotix.mobile.android.library.checkout.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.TaskStackBuilder;

import com.airbnb.deeplinkdispatch.DeepLink;
import com.crashlytics.android.Crashlytics;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.obrenor.app.model.Captcha;
import com.obrenor.app.model.CaptchaV2;
import com.obrenor.app.model.Cart;
import com.obrenor.app.model.DeliveryOption;
import com.obrenor.app.model.Insurance;
import com.obrenor.app.model.PaymentMethod;
import com.obrenor.app.model.PaymentType;
import com.obrenor.app.model.TAPCertificate;
import com.obrenor.app.model.resale.AvailableOffers;
import com.dranotix.android.shared.SharedToolkit;
import com.dranotix.android.shared.preferences.MemberPreference;
import com.dranotix.android.shared.views.AlertDialogBox;
import com.dranotix.common.TmUtil;
import com.dranotix.mobile.android.library.checkout.CheckoutFactory;
import com.dranotix.mobile.android.library.checkout.R;
import com.dranotix.mobile.android.library.checkout.cart.AbstractCartManager;
import com.dranotix.mobile.android.library.checkout.cart.TmCartDataCallbackResultListener;
import com.dranotix.mobile.android.library.checkout.cart.TmCartManager;
import com.dranotix.mobile.android.library.checkout.cart.TmCartProgress;
import com.dranotix.mobile.android.library.checkout.cart.TmCartProgressListener;
import com.dranotix.mobile.android.library.checkout.ui.adapter.TmPaymentOptionListAdapter;
import com.dranotix.mobile.android.library.checkout.util.LoginUtil;

import java.util.List;

import timber.log.Timber;

/**
 * This activity lists the various payment options of the member and lets the member
 * select, edit or add a payment option.
 */
public class TmPaymentOptionsActivity extends AbstractCartActivity implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener,
        TmCartProgressListener, TmPaymentOptionListAdapter.TmPaymentOptionsListener, GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, TmCartDataCallbackResultListener {
    private ListView listView;
    private TmPaymentOptionListAdapter adapter;
    /**
     * Request code for the card screen opened from the add button or an edit action; a RESULT_OK
     * refreshes the list, and an action extra of 1 or 2 also closes this screen.
     */
    private static final int ACTIVITY_RESULT_EDIT_CREDIT_CARD = 5;
    /**
     * Request code used when this screen opens straight into the new-card screen, either from the
     * ADD_NEW_CREDIT_CARD extra or because the member has no saved methods; any result other than
     * RESULT_OK closes this screen too.
     */
    private static final int ACTIVITY_RESULT_EDIT_CREDIT_CARD_FROM_CHECKOUT = 6;
    private boolean isFromAccountsPage; // Flag that is set if this activity is called from Accounts Activity and not from checkout.
    private GoogleApiClient googleApiClient;
    /**
     * These dialogs are built lazily by their getters and then reused.
     */
    private AlertDialog googleWalletNoConnectionErrorDialog,invalidCinnDialog;
    private AlertDialog expiredCardDialog;
    private FloatingActionButton fabAddNewCardButton;

    /**
     * Boolean intent extra; when true, onCreate opens the new-card screen before any list is
     * loaded.
     */
    public static final String ADD_NEW_CREDIT_CARD = "ADD_NEW_CREDIT_CARD";
    /**
     * Boolean intent extra that marks the accounts-page entry point; it is also forwarded to the
     * new-card screen by onEditCreditCard.
     */
    public static final String MANAGE_PAYMENT_ACCOUNT = "MANAGE_PAYMENT_ACCOUNT";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tm_activity_payment_option);
        setToolbar(findViewById(R.id.tool_bar));
        setCustomActionBarView();
        // The default of false treats a launch without the extra as coming from checkout, which
        // changes tracking labels and the adapter's mode.
        isFromAccountsPage = getIntent().getBooleanExtra(MANAGE_PAYMENT_ACCOUNT, false);
        adapter = new TmPaymentOptionListAdapter(this);
        // Registers for cart progress so setProgress and onCartProcessingError arrive here;
        // onDestroy removes the registration.
        CheckoutFactory.addCartProgressListener(this);
        setCustomActionBarTitle(getString(R.string.tm_select_card));
        listView = (ListView) findViewById(R.id.paymentoptionview_listview);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);
        boolean addNewCreditCard = getIntent().getBooleanExtra(ADD_NEW_CREDIT_CARD, false);
        // Called only for its side effect of finding the add button and wiring its click listener;
        // the returned button is not used here.
        getFabAddNewCardButton();
        if (addNewCreditCard) {
            // Returning here skips the shield, the list load and applyWindowFlags, so the list is
            // filled later only when the new-card result comes back OK.
            startActivityForResult(new Intent(TmPaymentOptionsActivity.this, TmNewCreditCardActivity.class), ACTIVITY_RESULT_EDIT_CREDIT_CARD_FROM_CHECKOUT);
            return;
        } else {
            preventClickFromPreviousActivity(false);
            // The shield stays up until updateList dismisses it.
            showShield();

            //If we already have user card info use it instead of calling API.
            if (CheckoutFactory.getCartManager() != null && !TmUtil.isEmpty(CheckoutFactory.getCartManager().getMemberPaymentMethods())) {
                updateList();
            }
            //If we do not have card info then call the API which will give us user card information.
            else {
                // A cart manager is created when none exists, so the billing handler call below
                // always has one to work on.
                if (CheckoutFactory.getCartManager() == null) {
                    CheckoutFactory.createCartManager(new TmCartManager("Account"));
                }
                // Starts the billing request with this activity as listener; the methods arrive
                // later in gotMemberBillingInfo.
                CheckoutFactory.getCartManager().getMemberBillingHandler().start(this);
            }
        }
        SharedToolkit.applyWindowFlags(this);
    }

    @DeepLink({"https://www.tickets.example/member/payment_options",
            "https://www.tickets-ca.example/member/payment_options"})
    public static TaskStackBuilder intentForTaskStackBuilderMethods(Context context) {
        // The payment options intent is added first and sign-in second, so a signed-out member
        // sees sign-in on top and returns to payment options after it.
        TaskStackBuilder taskStackBuilder = TaskStackBuilder.create(context);
        Intent activityIntent = new Intent(context, TmPaymentOptionsActivity.class);
        taskStackBuilder.addNextIntent(activityIntent);
        if (!MemberPreference.isSignedIn(context)) {
            taskStackBuilder.addNextIntent(LoginUtil.getSignInIntent(context));
        }
        return taskStackBuilder;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The -1 sentinel never equals ConnectionResult.SUCCESS, so the client is not connected
        // when the activity is finishing or the availability check threw.
        int googlePlayServicesAvailable = -1;
        if (!this.isFinishing())
            try {
                googlePlayServicesAvailable = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this);
            } catch (IllegalAccessError e) {
                Crashlytics.logException(e);
            }
        if (googleApiClient != null && !this.isFinishing() && googlePlayServicesAvailable == ConnectionResult.SUCCESS) {
            googleApiClient.connect();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Tracking runs only with a tracker and a network connection; the page label is "Checkout"
        // or "Accounts" depending on the entry flag.
        if (SharedToolkit.getTracker() != null && SharedToolkit.isConnected(getApplicationContext())) {
            SharedToolkit.getTracker().pageViewed(getClass(), getTrackerParams());
            if(!isFromAccountsPage) {
                SharedToolkit.getTracker().viewPaymentOptionsPage("Checkout", getTrackerParams());
            }else{
                SharedToolkit.getTracker().viewPaymentOptionsPage("Accounts", getTrackerParams());
            }
        }
    }

    private void updateList() {
        // Without a cart manager there is nothing to show, and the shield and click guard are left
        // as they are.
        if (CheckoutFactory.getCartManager() == null) {
            return;
        }
        String selectedPayment = "";
        PaymentMethod payment = CheckoutFactory.getCartManager().getSelectedPayment();
        if (payment != null) {
            selectedPayment = payment.getId();
        }
        adapter.setManagePaymentsFromAccount(isFromAccountsPage);
        adapter.setData(CheckoutFactory.getCartManager().getMemberPaymentMethods(), selectedPayment);
        // The two reorders run in this order, so the Amex reordering works on a list already
        // reordered by last-modified.
        adapter.reorderLastModifiedToBeginning();
        adapter.reorderAmexToBeginning();
        adapter.notifyDataSetChanged();
        // Opens the click guard checked in onItemClick; until now, taps on list items are ignored.
        safeToAllowClicksNow = true;
        dismissShield();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Timber.d("PaymentOptions onActivityResult. requestCode = {}, resultCode = {}" + requestCode + " " + resultCode);

        // Result of editing or adding a card from the list.
        if (requestCode == ACTIVITY_RESULT_EDIT_CREDIT_CARD) {
            if (resultCode == RESULT_OK) {
                updateList();
                //Return RESULT_OK if a CC has been edited.
                setResult(RESULT_OK, new Intent());
                if (SharedToolkit.getTracker() != null && SharedToolkit.isConnected(getApplicationContext()))
                    SharedToolkit.getTracker().changePreferedPaymentOption("checkout", getTrackerParams());
                // An action of 1 or 2 closes the screen; any other value, including 0 when the
                // extra is absent, keeps the refreshed list open.
                int action = data.getIntExtra("action", 0);
                if(action == 2 || action == 1) {
                    //Finish the current activity for these card actions.
                    finish();
                }
            }
        } else if (requestCode == ACTIVITY_RESULT_EDIT_CREDIT_CARD_FROM_CHECKOUT) {
            // Result of the add-card screen opened from onCreate or gotMemberBillingInfo.
            if (resultCode == RESULT_OK) {
                updateList();
                //Return RESULT_OK if a new CC has been added.
                setResult(RESULT_OK, new Intent());
                safeToAllowClicksNow = true;
                if (SharedToolkit.getTracker() != null && SharedToolkit.isConnected(getApplicationContext()))
                    SharedToolkit.getTracker().changePreferedPaymentOption("checkout", getTrackerParams());
            } else {
                //User came to the activity with a "Add new CC" prompt but did not add one. Pass the result back...
                setResult(resultCode, new Intent());
                finish();
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        // Blocks repeated taps on the same view for 3000 ms before the guard below is checked.
        preventDoubleClick(v, 3000L);
        Timber.d("TmPaymentOptionsActivity,onItemClick,safeToAllowClicksNow=" + safeToAllowClicksNow);

        if (!safeToAllowClicksNow) {
            return;
        }

        PaymentMethod method = adapter.getItem(position);

        // An expired card only shows the expired dialog and is never selected.
        if (AbstractCartManager.isPaymentExpired(method)) {
            getExpiredCardDialog().show();
        } else if (CheckoutFactory.getCartManager().isPaymentTypeAllowedForTickets(method)
                && !(method.getType() !=null && method.getType().equals(PaymentType.GOOGLE_WALLET))) {
            // In edit mode the tapped card is also marked as selected in the adapter.
            if (adapter.isEditTurnedOn()) {
                adapter.setSelectedPayment(method.getId());
            }
            // True means the selection took effect at once, so the screen closes with RESULT_OK;
            // false leaves the shield up until setProgress or onCartProcessingError ends the wait.
            if (CheckoutFactory.getCartManager().updateSelectedPayment(method)) {
                setResult(RESULT_OK, new Intent());
                finish(); // Return to Checkout
            } else {
                //Got to the wait section.
                showShield();
            }
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Returning true consumes long presses, so they trigger nothing else.
        return true;
    }

    public AlertDialog getGoogleWalletNoConnectionErrorDialog() {
        // Built once; its button dismisses the same dialog instance.
        if (googleWalletNoConnectionErrorDialog == null) {
            googleWalletNoConnectionErrorDialog = AlertDialogBox.createGoogleWalletNoConnection(this, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    googleWalletNoConnectionErrorDialog.dismiss();
                }
            });
        }
        return googleWalletNoConnectionErrorDialog;
    }

    public AlertDialog getInvalidCINDialog() {
        if (invalidCinnDialog == null) {
            invalidCinnDialog = AlertDialogBox.createNotificationDialog(this,
                    getString(R.string.tm_payment_invalid_cinn), getString(R.string.tm_payment_invalid_title),
                    getInvalidPaymentDialogOnClickListener());
        }
        return invalidCinnDialog;
    }

    public AlertDialog getExpiredCardDialog() {
        if (expiredCardDialog == null) {
            expiredCardDialog = AlertDialogBox.createNotificationDialog(this,
                    getString(R.string.tm_payment_invalid_expired), getString(R.string.tm_payment_invalid_title),
                    getInvalidPaymentDialogOnClickListener());
        }
        return expiredCardDialog;
    }

    private DialogInterface.OnClickListener onClicklistenerOKButton;
    /**
     * One listener is shared by the expired-card and invalid-CIN dialogs and dismisses both, so
     * calling the getters here may build the other dialog only to dismiss it.
     */
    public DialogInterface.OnClickListener getInvalidPaymentDialogOnClickListener() {
        if(onClicklistenerOKButton == null){
            onClicklistenerOKButton = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    getExpiredCardDialog().dismiss();
                    getInvalidCINDialog().dismiss();
                }
            };
        }
        return onClicklistenerOKButton;
    }

    @Override
    public void onConnected(Bundle bundle) {
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }

    //Lazily finds the add-card button and wires its click listener.
    private FloatingActionButton getFabAddNewCardButton() {
        if (fabAddNewCardButton == null) {
            fabAddNewCardButton = (FloatingActionButton) findViewById(R.id.fab_add_new_card);
            fabAddNewCardButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The adapter's last-modified index is reset before the new card is added;
                    // updateList later reorders by it.
                    adapter.resetLastModifiedIndexBeforeAddCC();
                    // Uses the list request code, so a RESULT_OK with action 1 or 2 closes this
                    // screen on return.
                    startActivityForResult(new Intent(TmPaymentOptionsActivity.this, TmNewCreditCardActivity.class), ACTIVITY_RESULT_EDIT_CREDIT_CARD);
                    // The add-card event is tracked with the "checkout" label, whatever the entry
                    // point.
                    if (SharedToolkit.getTracker() != null && SharedToolkit.isConnected(getApplicationContext())) {
                        SharedToolkit.getTracker().addPaymentOption("checkout", getTrackerParams());
                    }
                }
            });
        }
        return fabAddNewCardButton;
    }

    @Override
    public void onBackPressed() {
        // The explicit finish follows the default back handling.
        super.onBackPressed();
        finish();
    }

    @Override
    public void onExpired() {
        Timber.d("PaymentOptionsActivity.onExpired()");
        // show expired cart dialog
        timerHasExpired = true;
        showExpiredTimerDialog();
    }

    @Override
    protected void cancelRequest() {
        super.cancelRequest();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (googleApiClient != null && googleApiClient.isConnected()) {
            googleApiClient.disconnect();
        }
    }

    @Override
    public void onDestroy() {
        CheckoutFactory.removeCartProgressListener(this);
        super.onDestroy();
    }

    @Override
    public void setProgress(TmCartProgress progress) {
        // Only DELIVERY_OPTION_SELECTED matters here; it ends the wait started when
        // updateSelectedPayment returned false, and all other progress values are ignored.
        if (TmCartProgress.DELIVERY_OPTION_SELECTED == progress) {
            dismissShield();
            setResult(RESULT_OK, new Intent());
            finish(); // Return to Checkout
        }
    }

    @Override
    public void onCartProcessingError(Throwable error) {
        // Any cart processing error closes the screen and hands the caller the error result code.
        dismissShield();
        setResult(TmActivityResultCode.RESULT_CODE_ERROR);
        finish();
    }

    @Override
    public void onEditCreditCard(PaymentMethod payment) {
        // Google Wallet entries open no edit screen; other cards pass their own id and the
        // currently selected id to the card screen.
        if (payment.getType() == null || !payment.getType().equals(PaymentType.GOOGLE_WALLET)) {
            Intent intent = new Intent(this, TmNewCreditCardActivity.class);
            intent.putExtra(MANAGE_PAYMENT_ACCOUNT, isFromAccountsPage);
            intent.putExtra("PAYMENT_METHOD_ID", payment.getId());
            intent.putExtra("SELECTED_PAYMENT_METHOD_ID", adapter.getSelectedPayment());
            startActivityForResult(intent, ACTIVITY_RESULT_EDIT_CREDIT_CARD);
        }
    }

    @Override
    public void gotMemberBillingInfo(List<PaymentMethod> methods) {
        // A null or empty list counts as no saved methods and opens the new-card screen under the
        // from-checkout code, so backing out of it also closes this screen.
        if (!TmUtil.isEmpty(methods)) {
            CheckoutFactory.getCartManager().setMemberPaymentMethods(methods);
            updateList();
        } else {
            //If member does not have any saved payment methods, start the add new CC Activity.
            startActivityForResult(new Intent(TmPaymentOptionsActivity.this, TmNewCreditCardActivity.class), ACTIVITY_RESULT_EDIT_CREDIT_CARD_FROM_CHECKOUT);
        }
    }

    @Override
    public void paymentMethodUpdateComplete(boolean success, PaymentMethod method, Throwable errorDescription) {
    }

    @Override
    public void paymentRemoved(Throwable paymentDescription) {
    }

    @Override
    public void gotResaleOffers(AvailableOffers ticketOffers) {
    }

    @Override
    public void gotPaymentMethodOptions(List<PaymentMethod> paymentTypes) {
    }

    @Override
    public void noTicketsFound() {
    }

    @Override
    public void paymentRejected(Throwable paymentDescription) {
    }

    @Override
    public void orderRemediation(Throwable errorDescription) {
    }

    @Override
    public void badPromotionCode(Throwable errDesc) {
    }

    @Override
    public void userRestricted(Throwable gotIt) {
    }

    @Override
    public void gotCertificate(TAPCertificate certificate) {
    }

    @Override
    public void captchaVerified(boolean verified, Throwable t) {
    }

    @Override
    public void displayCaptcha(Captcha captcha) {
    }

    @Override
    public void displayCaptchaV2(CaptchaV2 captchaV2) {
    }

    @Override
    public void captchaNotRequired() {
    }

    @Override
    public void captchaV2NotRequired() {
    }

    @Override
    public void selectedPaymentMethod() {
    }

    @Override
    public void gotDeliveryOptions(List<DeliveryOption> deliveryOptions) {
    }

    @Override
    public void upsellsUpdated() {
    }

    @Override
    public void selectedDeliveryOption(Cart cart) {
    }

    @Override
    public void displayInsurance(Insurance cart) {
    }

    @Override
    public void noDeliveryOptionsFound() {
    }

    @Override
    public void polling() {
    }

    /**
     * Price changes get no handling on this screen.
     */
    @Override
    public void priceChanged(double wasPrice, double nowPrice, String currency, boolean isLastList) {
    }
}
