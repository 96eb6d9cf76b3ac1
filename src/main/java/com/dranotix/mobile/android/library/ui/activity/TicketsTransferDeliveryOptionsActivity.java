/*
 * Shows the delivery options the transfer manager offers for a ticket transfer, with the current
 * choice checked, and sends a tapped option to the manager singleton. The activity registers as a
 * cart progress listener in onCreated and unregisters in onDestroy. Only two callbacks act.
 * DELIVERY_OPTION_SELECTED finishes with RESULT_OK, and a processing error shows a dialog whose
 * button closes the screen. A shield covers the screen from the tap until one of those two paths
 * dismisses it.
 */
package com.dranotix.mobile.android.library.ui.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import com.obrenor.app.model.Captcha;
import com.obrenor.app.model.CaptchaV2;
import com.obrenor.app.model.DeliveryOption;
import com.obrenor.app.model.Insurance;
import com.obrenor.app.model.PaymentMethod;
import com.dranotix.android.shared.views.AlertDialogBox;
import com.dranotix.mobile.android.library.R;
import com.dranotix.mobile.android.library.checkout.activity.TmAbstractCartActivity;
import com.dranotix.mobile.android.library.checkout.cart.TmCartProgress;
import com.dranotix.mobile.android.library.checkout.cart.TmCartProgressListener;
import com.dranotix.mobile.android.library.transfer.TmCartTransferManager;
import com.dranotix.mobile.android.library.ui.adapter.TmTicketTransferDeliveryOptionListAdapter;

import java.util.List;

public class TicketsTransferDeliveryOptionsActivity extends TmAbstractCartActivity implements
        AdapterView.OnItemClickListener, TmCartProgressListener {
    /**
     * Reuses the card-selection screen's key value, so extras written under either name use the
     * same string.
     */
    public static String BUNDLE_KEY_PAYMENT_METHOD = TicketTransferSelectCardActivity.BUNDLE_KEY_PAYMENT_METHOD;
    public static String BUNDLE_KEY_DELIVERY_METHOD = "BUNDLE_KEY_DELIVERY_METHOD";

    /**
     * Created lazily by getAdapter, so initUI and onItemClick share one instance.
     */
    private TmTicketTransferDeliveryOptionListAdapter adapter;

    /**
     * Holds the last shown dialog so a new error can dismiss it before showing another.
     */
    private AlertDialog errorDialog;

    private ListView listview;

    @Override
    protected void onCreated(Bundle savedInstanceState) {
        super.onCreated(savedInstanceState);

        setContentView(R.layout.listlayout_w_toolbar);
        setToolbar(findViewById(R.id.tool_bar));

        // Paired with removeCartProgressListener in onDestroy, so the registration does not
        // outlive the activity.
        TmCartTransferManager.getInstance().addCartProgressListener(this);

        // Inflated with a null root, so layout params on the XML root are not applied.
        View custom = getLayoutInflater().inflate(R.layout.tm_action_bar, null);

        getSupportActionBar().setCustomView(custom);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        setCustomActionBarTitle(getString(R.string.tm_app_name));

        initUI();
    }

    private void initUI() {
        // Both the option list and the current selection come from the manager singleton, not from
        // the launching intent.
        List<DeliveryOption> deliveryOptions = TmCartTransferManager.getInstance()
                .getAvailableDeliveryOptions();

        DeliveryOption selectedDelivery = TmCartTransferManager.getInstance()
                .getSelectedDelivery();

        // Data is always set; when a delivery is already selected, its id marks the checked row.
        getAdapter().setData(deliveryOptions,
                selectedDelivery != null ? selectedDelivery.getId() : null);

        // The first getListView call also attaches this activity as the item click listener.
        getListView().setAdapter(getAdapter());
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // Home is routed through onBackPressed so it sets the same result; super is still called
        // afterwards.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }

    public TmTicketTransferDeliveryOptionListAdapter getAdapter() {
        if (adapter == null) {
            adapter = new TmTicketTransferDeliveryOptionListAdapter(getApplicationContext());
        }
        return adapter;
    }

    /**
     * The click listener is attached only on the first lookup, so repeated calls do not
     * re-register it.
     */
    public ListView getListView() {
        if (listview == null) {
            listview = (ListView) findViewById(R.id.listview);
            listview.setOnItemClickListener(this);
        }
        return listview;
    }

    @Override
    public void onBackPressed() {
        // The result reflects the manager's state, so a delivery chosen before this screen opened
        // still counts as OK.
        if (TmCartTransferManager.getInstance().getSelectedDelivery() != null) {
            setResult(Activity.RESULT_OK);
        } else {
            setResult(Activity.RESULT_CANCELED);
        }
        finish();
    }

    /**
     * Show an error dialog
     */
    private void showErrorDialog(Throwable throwable) {
        // Only one error dialog stays on screen at a time.
        dismissErrorDialog();
        DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dismissShield();
                dialog.dismiss();
                // No result is set here, so the caller receives Android's default RESULT_CANCELED.
                finish();
            }
        };
        errorDialog = AlertDialogBox.createErrorDialog(
                this,
                getString(R.string.tm_sorry_dialog_title),
                throwable,
                clickListener);
        errorDialog.show();
    }

    /**
     * Dismiss the error dialog
     */
    private void dismissErrorDialog() {
        if (errorDialog != null) {
            errorDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters after super.onDestroy so the manager stops calling this finished activity.
        TmCartTransferManager.getInstance().removeCartProgressListener(this);
    }

    public void startSelectCreditCardActivity() {
        // onActivityResult below only delegates to super, so this screen takes no action on the
        // card screen's result.
        startActivityForResult(
                new Intent(getBaseContext(), TicketTransferSelectCardActivity.class),
                ActivityResultCode.ACTIVITY_CODE_SELECT_CREDIT_CARD);

    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /*
     * Handlers below here!
     */

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Blocks input until setProgress or onCartProcessingError ends the request.
        showShield();
        DeliveryOption option = getAdapter().getItem(position);
        // The row is marked checked at once, before the manager confirms the change.
        getAdapter().setSelectedDelivery(option.getId());
        TmCartTransferManager.getInstance().changeDeliveryMethod(option);
    }

    @Override
    public void setProgress(final TmCartProgress cartProgress) {
        // Any other progress value is ignored and the screen stays open.
        if (TmCartProgress.DELIVERY_OPTION_SELECTED == cartProgress) {
            dismissShield();
            // Returns an empty intent; the chosen option stays in the manager, where the caller
            // can read it.
            setResult(Activity.RESULT_OK, new Intent());
            finish();
        }
    }    

    /**
     * No request of its own to cancel; like most listener callbacks below, it is a no-op here.
     */
    @Override
    protected void cancelRequest() {

    }

    @Override
    public void onTick(String timeRemaining) {

    }

    @Override
    public void onExpired() {

    }

    @Override
    public void captchaVerified(boolean validationPassed, Throwable throwable) {

    }

    @Override
    public void displayCaptcha(Captcha captcha) {

    }

    @Override
    public void captchaNotRequired() {

    }

    @Override
    public void paymentMethodUpdateComplete(boolean success, PaymentMethod paymentMethod,
            Throwable throwable) {

    }

    @Override
    public void displayInsurance(Insurance insurance) {

    }

    @Override
    public void upsellsUpdated() {

    }

    @Override
    public void orderRemediation(Throwable throwable) {

    }

    @Override
    public void onCartProcessingError(Throwable throwable) {
        // The only failure path that reaches the user; its dialog button finishes the screen.
        showErrorDialog(throwable);
    }

    @Override
    public void noTicketsFound() {

    }

    @Override
    public void noDeliveryOptionsFound() {

    }

    @Override
    public void priceChanged(double oldPrice, double newPrice, String currencyCode, boolean changed) {

    }

    @Override
    public void userRestricted(Throwable throwable) {

    }

    @Override
    public void paymentRejected(Throwable throwable) {

    }

    @Override
    public void paymentRemoved(Throwable throwable) {

    }

    @Override
    public void badPromotionCode(Throwable throwable) {

    }

    @Override
    public void polling() {

    }

    @Override
    public void captchaV2NotRequired() {

    }

    @Override
    public void displayCaptchaV2(CaptchaV2 captchaV2) {

    }
}
