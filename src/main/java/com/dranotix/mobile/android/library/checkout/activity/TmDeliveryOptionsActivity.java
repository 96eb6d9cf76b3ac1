/*
 * Shows the cart's available delivery options in a list and writes the user's choice back to the
 * cart manager held by CheckoutFactory. In onCreate the activity registers itself as a cart
 * progress listener and records the currently selected payment method; the registration is removed
 * in onDestroy and cancelRequest. After a selection it shows the shield and waits for the cart's
 * GOT_PAYMENT_OPTIONS event. It then finishes with RESULT_OK, or first shows a cart-changed dialog
 * if the payment method differs from the recorded one. Cart processing errors show an error dialog
 * whose button finishes the screen with the error result code.
 */
package com.dranotix.mobile.android.library.checkout.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.obrenor.app.model.Captcha;
import com.obrenor.app.model.CaptchaV2;
import com.obrenor.app.model.DeliveryOption;
import com.obrenor.app.model.Insurance;
import com.obrenor.app.model.PaymentMethod;
import com.dranotix.android.shared.SharedToolkit;
import com.dranotix.android.shared.preferences.AppPreference;
import com.dranotix.android.shared.views.AlertDialogBox;
import com.dranotix.mobile.android.library.checkout.CheckoutFactory;
import com.dranotix.mobile.android.library.checkout.R;
import com.dranotix.mobile.android.library.checkout.cart.TmCartProgress;
import com.dranotix.mobile.android.library.checkout.cart.TmCartProgressListener;
import com.dranotix.mobile.android.library.checkout.cart.TmResaleCartManager;
import com.dranotix.mobile.android.library.checkout.ui.adapter.TmDeliveryOptionListAdapter;

import java.util.List;

import timber.log.Timber;

public class TmDeliveryOptionsActivity extends AbstractCartActivity
        implements View.OnClickListener,
        TmCartProgressListener {
    /**
     * Created on first use by getAdapter, which also hands the adapter this activity.
     */
    private TmDeliveryOptionListAdapter adapter;
    private ListView                    listview;
    private View                        moreinfo;
    /**
     * Payment selected when the screen was created, compared with the cart's current payment in
     * hasPaymentMethodChanged.
     */
    private PaymentMethod currentPayment;
    @SuppressWarnings("unused")
    private boolean                     isResale         = false;
    private TextView                    tvTimerlbl;
    private TextView                    tvTimer;
    /**
     * Read from the launching intent; when true, only options whose carrier is "UPS" in any letter
     * case can be picked.
     */
    private boolean                     upsDeliveryRequired = false;
    /**
     * Kept so a showing error dialog can be closed before a new one appears and when the activity
     * is destroyed.
     */
    AlertDialog                         errorDialog;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tm_activity_delivery_options);
        setToolbar(findViewById(R.id.tool_bar));
        // init adapter+listview
        initUI();
        // From here cart events arrive in setProgress and onCartProcessingError until the listener
        // is removed in onDestroy or cancelRequest.
        CheckoutFactory.addCartProgressListener(this);
        currentPayment = CheckoutFactory.getCartManager()
                .getSelectedPayment();

        setTitle(R.string.tm_delivery_more_info_title);
        if (CheckoutFactory.getCartManager() != null
                && CheckoutFactory.getCartManager() instanceof TmResaleCartManager) {
            isResale = true;
        }

        Intent intent = getIntent();
        // A missing extra defaults to false, so then any carrier is accepted.
        upsDeliveryRequired = intent.getBooleanExtra("upsDeliveryRequired", false);

        preventClickFromPreviousActivity(false);
    }

    /**
     * init the listview and the adapter
     */
    private void initUI() {
        // Both timer views start hidden; onExpired later rewrites the label text.
        getTextViewTimerLabel().setVisibility(View.GONE);
        getTextViewTimer().setVisibility(View.GONE);

            List<DeliveryOption> deliveryOption = CheckoutFactory.getCartManager()
                    .getAvailableDeliveryOptions();
            Timber.d("delivery initUI()  deliveryOption=" + deliveryOption);
            DeliveryOption selectedOption = CheckoutFactory.getCartManager()
                    .getSelectedDelivery();
            // The selected delivery is dereferenced for its id, so the cart must already hold a
            // selected delivery option.
            getAdapter().setData(deliveryOption, selectedOption.getId());
            getListView().setAdapter(getAdapter());

        // Called only to look up the button and attach its click listener; the returned view is
        // not used.
        getMoreInfoButton();
    }

    /**
     * Lazyload getter for TmDeliveryOptionListAdapter
     *
     * @return - adapter
     */
    public TmDeliveryOptionListAdapter getAdapter() {
        if (null == adapter) {
            adapter = new TmDeliveryOptionListAdapter(
                    getApplicationContext());
            adapter.setDeliveryOptionsActivity(this);
        }
        return adapter;
    }

    /**
     * Lazyload getter for the ListView
     *
     * @return - listview
     */
    public ListView getListView() {
        if (null == this.listview) {
            this.listview = (ListView) findViewById(R.id.deliverytoption_listview);
        }
        return this.listview;
    }

    /**
     * Lazyload getter for the Button MoreInfo
     *
     * @return - Button
     */
    public View getMoreInfoButton() {
        if (null == this.moreinfo) {
            this.moreinfo = findViewById(R.id.more_info_btn);
            // Opens the delivery more-info URL from preferences in the cart web view, titled with
            // the more-info button text.
            this.moreinfo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getApplicationContext(),
                            TmCartWebViewActivity.class);
                    intent.putExtra("BUNDLE_KEY_URL",
                            AppPreference.getURLDeliveryMoreInfo(getApplicationContext()));
                    intent.putExtra("BUNDLE_KEY_PAGE_TITLE", getApplicationContext()
                            .getString(R.string.tm_eventdetail_button_text_moreinfo));
                    startActivityForResult(intent, 405);
                }
            });
        }
        return this.moreinfo;
    }

    @Override
    public void onClick(View v) {
        // The base class throttles clicks on v for 3000 ms; when clicks are not yet allowed the
        // handler returns, and otherwise it does nothing more.
        preventDoubleClick(v, 3000L);
        if(!safeToAllowClicksNow) {
            return;
        }

    }

    public TextView getTextViewTimerLabel() {
        if (null == this.tvTimerlbl) {
            this.tvTimerlbl = (TextView) findViewById(R.id.checkoutview_textview_timerlabel);
        }
        return this.tvTimerlbl;
    }

    public TextView getTextViewTimer() {
        if (null == this.tvTimer) {
            this.tvTimer = (TextView) findViewById(R.id.checkoutview_textview_timer);
        }
        return this.tvTimer;
    }

    /**
     * called from the TmDeliveryOptionListAdapter
     *
     * @param position
     */
    public void onDeliveryOptionSelected(int position) {
        // Trace with upsDeliveryRequired true and an option whose carrier is "FedEx": the alert is
        // shown and both the adapter selection and the cart stay unchanged. The carrier must not
        // be null, or equalsIgnoreCase is never reached.
        DeliveryOption option = getAdapter().getItem(position);
        if (upsDeliveryRequired) {
            if (!option.getCarrier().equalsIgnoreCase("UPS")) {
                showDeliveryOptionAlertDialog(getString(R.string.tm_vouchers_ups_delivery_required));
                return;
            }
        }
        // The adapter highlight is updated before the cart is asked to change delivery, and
        // RESULT_OK is set at once so the caller sees success even if the user backs out before
        // the cart replies. The shield stays up until setProgress or an error dialog button
        // dismisses it.
        getAdapter().setSelectedDelivery(option.getId());
        CheckoutFactory.getCartManager().changeDeliveryMethod(option);
        setResult(RESULT_OK, new Intent());
        // uber shield
        showShield();
    }

    @Override
    public void onExpired() {
        // The timer is hidden and its label shows the expiry text before the expired-timer dialog
        // appears.
        getTextViewTimer().setVisibility(View.GONE);
        getTextViewTimerLabel().setText(
                getString(R.string.tm_timer_purchase_time_expired));
        showExpiredTimerDialog();
    }

    @Override
    public void onBackPressed() {
        // Back finishes without setting a result, so the caller gets whatever result was set
        // earlier: RESULT_OK after a selection, or the platform default RESULT_CANCELED otherwise.
        activityFinish(TmActivityResultCode.RESULT_CODE_BACK);
    }

    @Override
    public void onResume() {
        super.onResume();
        Timber.d("TmDeliveryOptionsActivity.onResume called!!!");
        // A page view is tracked only when a tracker exists and the device is connected.
        if (SharedToolkit.getTracker() != null
                && SharedToolkit.isConnected(getApplicationContext())) {
            SharedToolkit.getTracker().pageViewed(
                    this.getClass(), getTrackerParams());
        }
    }

    @Override
    protected void onDestroy() {
        // The error dialog is closed before teardown so it does not outlive the window, and the
        // listener is removed so later cart events stop reaching this activity.
        dismissErrorDialog();
        CheckoutFactory.removeCartProgressListener(this);
        super.onDestroy();
    }

    /**
     * Only the timer-expired, back and error codes finish the activity; any other code leaves it
     * open. Back alone sets no result.
     */
    public void activityFinish(int resultCode) {
        if (TmActivityResultCode.RESULT_CODE_TIMER_EXPIRED == resultCode) {
            setResult(TmActivityResultCode.RESULT_CODE_TIMER_EXPIRED);
            finish();
        } else if (TmActivityResultCode.RESULT_CODE_BACK == resultCode) {
            finish();
        }else if(TmActivityResultCode.RESULT_CODE_ERROR == resultCode) {
            setResult(TmActivityResultCode.RESULT_CODE_ERROR);
            finish();
        }
    }
    private void showErrorDialog(Throwable throwable) {
        // Any earlier error dialog is closed first, so at most one is referenced and shown.
        dismissErrorDialog();

        DialogInterface.OnClickListener btnClicked = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dismissShield();
                dialog.dismiss();
                activityFinish(TmActivityResultCode.RESULT_CODE_ERROR);
            }
        };

        errorDialog = AlertDialogBox.createErrorDialog(TmDeliveryOptionsActivity.this,
                getString(R.string.tm_sorry_dialog_title), throwable,
                btnClicked);
        errorDialog.show();
    }
    private void dismissErrorDialog() {
        if (errorDialog != null) {
            errorDialog.dismiss();
        }
    }
    AlertDialog infoDialog;
    /**
     * Closes the error dialog; setProgress closes the previous info dialog before calling this.
     * The dialog's button hides the shield and finishes with RESULT_OK.
     */
    private void showCartHasChangedDialog() {
        dismissErrorDialog();

        DialogInterface.OnClickListener btnClicked = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dismissShield();
                dialog.dismiss();
                successfulfinish();
            }
        };
        infoDialog = AlertDialogBox.createNotificationDialog(TmDeliveryOptionsActivity.this,
                getString(R.string.tm_dialog_box_cart_payment_changed),
                getString(R.string.tm_dialog_box_cart_payment_changed_title),
                btnClicked);
        infoDialog.show();
    }
    private void dismissCartHasChangedDialog() {
        if (infoDialog != null) {
            infoDialog.dismiss();
        }
    }
    /**
     * No button listener is passed, and the new dialog replaces the infoDialog reference, so
     * dismissCartHasChangedDialog would close this one.
     */
    private void showDeliveryOptionAlertDialog(String message) {
        infoDialog = AlertDialogBox.createNotificationDialog(TmDeliveryOptionsActivity.this,
                message,
                getString(R.string.tm_dialog_box_title_sorry),
                null);
        infoDialog.show();
    }

    /**
     * Returns false when either payment is null, so a missing payment counts as unchanged.
     * Example: recorded id "A" and current id "B" give true, while "A" and "A" give false.
     */
    public boolean hasPaymentMethodChanged() {
        PaymentMethod newPayment = CheckoutFactory.getCartManager()
                .getSelectedPayment();
        return newPayment != null
                && currentPayment != null
                && !currentPayment.getId().equals(newPayment.getId());
    }

    @Override
    public void setProgress(TmCartProgress progress) {

        // Only GOT_PAYMENT_OPTIONS is handled; other progress values are ignored.
        if (TmCartProgress.GOT_PAYMENT_OPTIONS == progress) {
            if(hasPaymentMethodChanged()) {
                // dismiss any previous dialog before showing a new one
                dismissCartHasChangedDialog();
                showCartHasChangedDialog();
            }else{
                dismissShield();
                successfulfinish();
            }
            // Runs in both branches, closing any error dialog still showing once the payment
            // options have arrived.
            dismissErrorDialog();

        }
    }

    public void successfulfinish(){
        setResult(RESULT_OK, new Intent());
        finish();
    }

    /**
     * Listener callbacks with empty bodies have no effect on this screen.
     */
    @Override
    public void badPromotionCode(Throwable throwable) {

    }

    @Override
    public void captchaNotRequired() {

    }

    @Override
    public void captchaV2NotRequired() {

    }

    @Override
    public void captchaVerified(boolean success, Throwable throwable) {

    }

    @Override
    public void displayCaptcha(Captcha captcha) {

    }

    @Override
    public void displayCaptchaV2(CaptchaV2 captcha) {

    }

    @Override
    public void noDeliveryOptionsFound() {
    }

    @Override
    public void noTicketsFound() {
    }

    @Override
    public void onCartProcessingError(Throwable throwable) {
        // throwable is dereferenced for its message, so it must not be null here.
        Timber.d("Cart Processing error: " + throwable.getMessage());
        showErrorDialog(throwable);
    }

    @Override
    public void orderRemediation(Throwable throwable) {

    }

    @Override
    public void paymentMethodUpdateComplete(boolean isSuccess, PaymentMethod method, Throwable throwable) {

    }

    @Override
    public void paymentRejected(Throwable throwable) {

    }

    @Override
    public void paymentRemoved(Throwable throwable) {

    }

    @Override
    protected void cancelRequest() {
        super.cancelRequest();

        // Removing the listener here as well stops events for a cancelled request from reaching
        // this screen.
        CheckoutFactory.removeCartProgressListener(this);
    }

    @Override
    public void polling() {
    }

    @Override
    public void priceChanged(double oldPrice, double newPrice, String message, boolean promoPriceChanged) {

    }

    @Override
    public void userRestricted(Throwable throwable) {

    }

    @Override
    public void displayInsurance(Insurance insurance) {

    }

    @Override
    public void upsellsUpdated() {

    }
}
