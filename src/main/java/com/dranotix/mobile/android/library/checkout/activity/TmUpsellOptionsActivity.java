/*
 * Lists the cart's upsell items, one UpsellSection per item, and lets the user change each item's
 * quantity in a picker activity. On the button press, it sends the changed items to the cart
 * manager as remove and add lists. While the request runs, a shield is shown. upsellsUpdated
 * finishes with RESULT_OK; a processing error shows a dialog and then finishes as cancelled. Each
 * section's view id is its index in upsellOptions, which ties the section, the picker result and
 * the list item together.
 */
package com.dranotix.mobile.android.library.checkout.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;

import com.obrenor.app.Utils;
import com.obrenor.app.model.Captcha;
import com.obrenor.app.model.CaptchaV2;
import com.obrenor.app.model.Insurance;
import com.obrenor.app.model.PaymentMethod;
import com.obrenor.app.model.TicketType;
import com.obrenor.app.model.UpsellCartItem;
import com.dranotix.android.shared.views.AlertDialogBox;
import com.dranotix.mobile.android.library.checkout.CheckoutFactory;
import com.dranotix.mobile.android.library.checkout.R;
import com.dranotix.mobile.android.library.checkout.UpsellFactory;
import com.dranotix.mobile.android.library.checkout.cart.TmCartProgress;
import com.dranotix.mobile.android.library.checkout.cart.TmCartProgressListener;
import com.dranotix.mobile.android.library.checkout.ui.views.UpsellSection;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class TmUpsellOptionsActivity extends AbstractCartActivity implements TmCartProgressListener, View.OnClickListener {

    public static String BUNDLE_KEY_VIEW_ID = "BUNDLE_KEY_VIEW_ID";
    public static String BUNDLE_KEY_QUANTITY_LABEL = "BUNDLE_KEY_QUANTITY_LABEL";
    public static String BUNDLE_KEY_MAX_QUANTITY = "BUNDLE_KEY_MAX_QUANTITY";
    public static String BUNDLE_KEY_SELECTED_QUANTITY = "BUNDLE_KEY_SELECTED_QUANTITY";

    private LinearLayout upsellLayout;
    private Button button;
    private List<UpsellCartItem> upsellOptions;
    /**
     * Replaced in onCreate by the type of the first upsell. It supplies the title, the progress
     * labels and the error dialog title.
     */
    private TicketType upsellType = TicketType.PARKING;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.tm_activity_upsell_options);
        setToolbar(findViewById(R.id.tool_bar));

        upsellLayout = findViewById(R.id.upsell_layout);

        button = (Button) findViewById(R.id.button);
        button.setOnClickListener(this);

        upsellOptions = CheckoutFactory.getCartManager().getUpsells();
        // The upsell list must be non-empty, because only the first item's type is read.
        upsellType = upsellOptions.get(0).getType();

        initUI();
        CheckoutFactory.addCartProgressListener(this);
        setTitle(String.format("%s Options", getFormattedUpsellType()));
    }

    /**
     * Sections are added in list order with their index as the view id. updateUpsells relies on
     * getChildAt(i) matching upsellOptions.get(i), and the picker result relies on
     * findViewById(i).
     */
    private void initUI() {
        upsellLayout.removeAllViews();
        for (int i = 0; i < upsellOptions.size(); i++) {
            UpsellCartItem item = upsellOptions.get(i);
            UpsellSection upsellSection = new UpsellSection(getApplicationContext());
            upsellSection.setData(item);
            upsellSection.setId(i);
            upsellLayout.addView(upsellSection);

            upsellSection.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UpsellSection upsellSection = (UpsellSection) v;
                    int viewId = upsellSection.getId();
                    int selectedQuantity = upsellSection.getSelectedQuantity();
                    int maxQuantity = upsellSection.getMaxQuantity();
                    String quantityLabel = upsellSection.getPriceAmountLabel();
                    startUpsellPicker(viewId, selectedQuantity, maxQuantity, quantityLabel);
                }
            });
        }
    }


    /**
     * The view id travels to the picker and back so the returned quantity can be applied to the
     * section that launched it.
     */
    public void startUpsellPicker(int viewId, int selectedQuantity, int maxQuantity, String quantityLabel) {
        Bundle args = new Bundle();
        args.putInt(BUNDLE_KEY_VIEW_ID, viewId);
        args.putInt(BUNDLE_KEY_MAX_QUANTITY, maxQuantity);
        args.putInt(BUNDLE_KEY_SELECTED_QUANTITY, selectedQuantity);
        args.putString(BUNDLE_KEY_QUANTITY_LABEL, quantityLabel);

        Intent intent = new Intent(this, UpsellPickerActivity.class);
        intent.putExtras(args);
        startActivityForResult(intent, TmActivityResultCode.CART_ACTIVITY_CODE_UPSELL_PICKER);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // coming back from picker
        if (requestCode == TmActivityResultCode.CART_ACTIVITY_CODE_UPSELL_PICKER && resultCode == Activity.RESULT_OK) {
            Bundle bundle = intent.getExtras();
            int viewId = bundle.getInt(BUNDLE_KEY_VIEW_ID);
            int quantity = bundle.getInt(BUNDLE_KEY_SELECTED_QUANTITY);

            UpsellSection upsellSection = (UpsellSection) upsellLayout.findViewById(viewId);
            upsellSection.setSelectedQuantity(quantity);
        }
    }

    @Override
    public void onClick(View view) {
        if (view == button){
            updateUpsells();
        }
    }

    @Override
    public void onExpired() {
        showExpiredTimerDialog();
    }

    @Override
    public void onCartProcessingError(Throwable error) {

        // However the dialog is closed, its dismiss listener sets RESULT_CANCELED, stops listening
        // to the cart and finishes. If the activity is already finishing, the dialog is not shown
        // and none of that runs.
        dismissShield();

        DialogInterface.OnClickListener ok = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        };

        AlertDialog errorDialog = AlertDialogBox.createErrorDialog(this,
                UpsellFactory.getErrorForType(upsellType, this), error, ok);
        errorDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                TmUpsellOptionsActivity.this.setResult(Activity.RESULT_CANCELED);
                CheckoutFactory.removeCartProgressListener(TmUpsellOptionsActivity.this);
                TmUpsellOptionsActivity.this.finish();
            }
        });

        if (!TmUpsellOptionsActivity.this.isFinishing()) {
            errorDialog.show();
        }
    }

    // Cart events

    @Override
    public void upsellsUpdated() {
        // The cart has applied the remove and add lists, so the caller is told RESULT_OK.
        Timber.d("upsell upsellsUpdated()");
        dismissShield();
        setResult(Activity.RESULT_OK);
        finish();
    }

    @Override
    public void userRestricted(Throwable error) {
        // ignore
    }

    @Override
    public void displayCaptcha(Captcha captcha) {
        // ignore
    }

    @Override
    public void captchaVerified(boolean expired, Throwable error) {
        // ignore
    }

    @Override
    public void captchaNotRequired() {
        // ignore
    }

    @Override
    public void paymentMethodUpdateComplete(boolean shown, PaymentMethod paymentMethod, Throwable error) {
        // ignore
    }

    @Override
    public void polling() {
        // ignore
    }

    @Override
    public void setProgress(TmCartProgress progress) {
        // ignore
    }

    @Override
    public void badPromotionCode(Throwable error) {
        // ignore
    }

    @Override
    public void paymentRemoved(Throwable error) {
        // ignore
    }

    @Override
    public void paymentRejected(Throwable error) {
        // ignore
    }

    @Override
    public void orderRemediation(Throwable error) {
        // ignore
    }

    @Override
    public void priceChanged(double originalAmount, double newOfferAmount, String currency,
                             boolean pricesAccepted) {
        // ignore
    }

    @Override
    public void noTicketsFound() {
        // ignore
    }

    @Override
    public void displayInsurance(Insurance insurance) {
        // ignore
    }

    @Override
    public void noDeliveryOptionsFound() {
        // ignore
    }

    @Override
    public void captchaV2NotRequired() {
        // ignore
    }

    @Override
    public void displayCaptchaV2(CaptchaV2 captchaV2) {
        // ignore
    }
    // Business logic

    public void updateUpsells() {

        List<UpsellCartItem> removeList = new ArrayList<UpsellCartItem>();
        List<UpsellCartItem> addList = new ArrayList<UpsellCartItem>();

        String upsellStatusLabel = "Updating";
        boolean callRequired = false;

        for (int i = 0; i < upsellOptions.size(); i++) {

            // This relies on initUI having added the sections in the same order as upsellOptions.
            UpsellSection upsellSection = (UpsellSection) upsellLayout.getChildAt(i);
            UpsellCartItem upsellItem = upsellOptions.get(i);

            int oldQty = upsellItem.getQuantity();
            int newQty = upsellSection.getSelectedQuantity();

            Timber.d(upsellItem.toString() + ", new quantity = " + newQty);

            if ((newQty < oldQty) || (newQty > oldQty && oldQty > 0)) {
                Timber.d("upsell adding to REMOVE list");
                // The item in upsellOptions is changed in place. An item that goes to both lists
                // carries the same new quantity in each.
                upsellItem.setQuantity(newQty);
                removeList.add(upsellItem);
                upsellStatusLabel = String.format("Removing %s...", getFormattedUpsellType());
                callRequired = true;
            }

            if ((newQty > oldQty) || (newQty < oldQty && newQty > 0)) {
                Timber.d("upsell adding to ADD list");
                upsellItem.setQuantity(newQty);
                addList.add(upsellItem);
                upsellStatusLabel = String.format("Reserving %s...", getFormattedUpsellType());
                callRequired = true;
            }
        }

        // With nothing changed, the activity finishes without calling setResult, so the caller
        // receives Android's default RESULT_CANCELED.
        if (!callRequired) {
            finish();
        }
        else {
            // The outcome arrives later through upsellsUpdated or onCartProcessingError, which
            // dismiss the shield shown here.
            CheckoutFactory.getCartManager().updateUpsells(removeList, addList);
            showShield();
            setProgressText(upsellStatusLabel);
        }
    }

    /**
     * For example, PARKING is lower-cased to "parking" before being passed to
     * Utils.upperCaseFirstChar.
     */
    private String getFormattedUpsellType() {
        return Utils.upperCaseFirstChar(upsellType.toString().toLowerCase());
    }

    // Activity life cycle

    @Override
    public void onBackPressed() {
        // Backing out always reports RESULT_CANCELED, even if quantities were changed on screen.
        setResult(Activity.RESULT_CANCELED);
        finish();
        super.onBackPressed();
    }

    /**
     * The listener is removed here rather than in onStop, so cart events still reach this activity
     * while the picker is in front. onDestroy calls this so the registration ends with the
     * activity.
     */
    @Override
    protected void cancelRequest() {
        super.cancelRequest();
        CheckoutFactory.removeCartProgressListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        cancelRequest();
    }
}
