/*
 * Runs the final purchase step of checkout and turns its outcome into this activity's result.
 * onCreate registers the activity as a progress listener with CheckoutFactory and then starts the
 * purchase on the cart manager. The cart manager's callbacks then move the progress bar, open the
 * insurance screen, or route failures through displayErrorDialog into a single reusable DialogBox.
 * The status stored in that DialogBox becomes the result code when the dialog closes. On success,
 * activityFinish saves the payment method, logs commerce events and returns order details in a
 * result bundle. The listener is removed again in cancelRequest and onDestroy.
 */
package com.dranotix.mobile.android.library.checkout.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.obrenor.app.DataOperationException;
import com.obrenor.app.model.Captcha;
import com.obrenor.app.model.CaptchaV2;
import com.obrenor.app.model.Cart;
import com.obrenor.app.model.DateRange;
import com.obrenor.app.model.DeliveryOption;
import com.obrenor.app.model.Event;
import com.obrenor.app.model.Insurance;
import com.obrenor.app.model.Member;
import com.obrenor.app.model.Order;
import com.obrenor.app.model.PaymentMethod;
import com.obrenor.app.model.PaymentType;
import com.obrenor.app.model.Presale;
import com.obrenor.app.model.Promoter;
import com.obrenor.app.model.Venue;
import com.dranotix.android.shared.SharedToolkit;
import com.dranotix.android.shared.preferences.AppPreference;
import com.dranotix.android.shared.preferences.CheckoutPreference;
import com.dranotix.android.shared.preferences.MemberPreference;
import com.dranotix.android.shared.tracking.SharedParams;
import com.dranotix.android.shared.tracking.Tracker;
import com.dranotix.android.shared.tracking.product.commerce.BranchCommerceEvent;
import com.dranotix.android.shared.tracking.product.commerce.CommerceEventPurchaseParams;
import com.dranotix.android.shared.views.AlertDialogBox;
import com.dranotix.common.TmUtil;
import com.dranotix.mobile.android.library.checkout.CheckoutFactory;
import com.dranotix.mobile.android.library.checkout.R;
import com.dranotix.mobile.android.library.checkout.cart.TmCartProgress;
import com.dranotix.mobile.android.library.checkout.cart.TmCartProgressListener;
import com.dranotix.mobile.android.library.checkout.cart.TmResaleCartManager;
import com.dranotix.mobile.android.library.checkout.gdpr.UserRestrictionUtil;

import io.branch.referral.Branch;

import java.util.Date;
import java.util.List;

import timber.log.Timber;

/**
 * Receives each purchase stage from the cart manager through TmCartProgressListener; callbacks
 * that belong to earlier checkout steps are left empty or only logged here.
 */
public class TmPurchaseProgressActivity extends AbstractCartActivity implements TmCartProgressListener {

    /**
     * Looked up on first use by getProgressBar and cached after that.
     */
    private ProgressBar progressBar;

    /**
     * Created on first use by getErrorDialog, so one DialogBox instance serves every error shown
     * by this activity.
     */
    DialogBox errorDialogBox;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tm_activity_cart_progress);
        setToolbar(findViewById(R.id.tool_bar));
        // The maximum is the PURCHASE_COMPLETED stage value, and setProgress passes each stage's
        // value, so the bar reads full exactly when that stage arrives.
        getProgressBar().setMax(TmCartProgress.PURCHASE_COMPLETED.getValue());
        TextView textView = (TextView) findViewById(R.id.cart_progress_message);
        textView.setText(R.string.order_is_processing);
        // Registered before startPurchase is called so that no progress or error callback from the
        // purchase is missed.
        CheckoutFactory.addCartProgressListener(this);
        Timber.d("onCreate() ..starting purchase...");
        CheckoutFactory.getCartManager().startPurchase();
        setTitle(getString(R.string.tm_check_out_activity_title));

        Tracker tracker = SharedToolkit.getTracker();

        // Checkout-start tracking is skipped when the toolkit has no tracker.
        if (tracker != null) {
            tracker.startCheckout();
        }
    }

    /**
     * Combines stored market info with the event, its venue and promoter, and the cart manager's
     * source EDP; event must be non-null because getVenue and getPromoter are called on it.
     */
    private SharedParams getSharedParams(Event event) {
        return new SharedParams.MapBuilder().initWithStoredMarketInfo().initWithEvent(event)
                .initWithVenue(event.getVenue()).initWithPromoter(event.getPromoter())
                .defaultEventDisplayType(CheckoutFactory.cartManager.getSourceEdp()).ismAvailable(true).listViewAvailable(true)
                .bestAvailableAvailable(true).build();
    }

    @Override
    protected void cancelRequest() {
        // Only detaches this screen from progress callbacks; nothing here stops the cart manager's
        // purchase.
        CheckoutFactory.removeCartProgressListener(TmPurchaseProgressActivity.this);
    }

    private ProgressBar getProgressBar() {
        if (progressBar == null) {
            progressBar = (ProgressBar) findViewById(R.id.cartprogress_progressbar);
        }
        return progressBar;
    }

    @Override
    public void setProgress(TmCartProgress value) {
        // The bar is updated before the completion check, so it shows full before finish(int)
        // hands PURCHASE_COMPLETED over to activityFinish with RESULT_CODE_PURCHASE_SUCCESSFUL.
        getProgressBar().setProgress(value.getValue());
        if (TmCartProgress.PURCHASE_COMPLETED == value) {
            finish(TmActivityResultCode.RESULT_CODE_PURCHASE_SUCCESSFUL);
        }
    }

    @Override
    public void polling() {
        //intentionally empty
    }

    @Override
    public void priceChanged(double oldPrice, double newPrice, String currency, boolean isDialogConfirmationRequired) {
        //intentionally empty
    }

    @Override
    public void noTicketsFound() {
        // Only logged; the activity keeps running with no dialog or result change.
        Timber.d("noTicketsFound() this should never be called as tickets have already been reserved");

    }

    @Override
    public void noDeliveryOptionsFound() {
        Timber.d(
                "noDeliveryOptionsFound() this should never be called as delivery options have already been request at this point");
    }

    @Override
    public void upsellsUpdated() {
        //intentionally empty
    }

    @Override
    public void paymentRejected(Throwable t) {
        Timber.d("PurchaseProgressActivity paymentRejected");
        // PAYMENT_REJECTED leads to a dialog whose close status is PAYMENT_REMOVED, so the caller
        // sees the payment as removed.
        displayErrorDialog(TmActivityResultCode.RESULT_CODE_PAYMENT_REJECTED, t);
    }

    @Override
    public void orderRemediation(Throwable t) {
        Timber.d("PurchaseProgressActivity orderRemediation");
        // The remediation dialog keeps ORDER_REMEDIATION as its close status.
        displayErrorDialog(TmActivityResultCode.RESULT_CODE_ORDER_REMEDIATION, t);
    }

    @Override
    public void onCartProcessingError(Throwable t) {
        Timber.d("PurchaseProgressActivity onCartProcessingError(" + t + ")");
        // The error code is a string; if it is empty or not numeric, errorCode stays -1, matches
        // no resale code and falls through to PURCHASE_FAIL. Example: code "abc" throws
        // NumberFormatException, which is logged, and -1 then leads to PURCHASE_FAIL.
        if (t != null && t instanceof DataOperationException) {
            DataOperationException doe = (DataOperationException) t;
            int errorCode = -1;
            try {
                if (!TmUtil.isEmpty(doe.getErrorCode())) {
                    errorCode = Integer.parseInt(doe.getErrorCode());
                }
            } catch (NumberFormatException e) {
                Timber.d("PurchaseProgressActivity unable to get error code: " + doe.getErrorCode());
            }

            // Both resale inventory codes are shown with the same already-purchased dialog and
            // result code.
            if (errorCode == TmActivityResultCode.RESULT_CODE_RESALE_INVENTORY_ALREADY_PURCHASED
                    || errorCode == TmActivityResultCode.RESULT_CODE_INVALID_RESALE_INVENTORY_QUANTITY) {
                displayErrorDialog(TmActivityResultCode.RESULT_CODE_RESALE_INVENTORY_ALREADY_PURCHASED, t);
            } else {
                displayErrorDialog(TmActivityResultCode.RESULT_CODE_PURCHASE_FAIL, t);
            }
        } else {
            displayErrorDialog(TmActivityResultCode.RESULT_CODE_PURCHASE_FAIL, t);
        }
    }

    @Override
    public void paymentMethodUpdateComplete(boolean success, PaymentMethod paymentMethod, Throwable t) {
        //intentionally empty
    }

    @Override
    public void displayInsurance(Insurance insurance) {
        // Sends the reserved ticket quantity to the insurance screen; its answer returns to
        // onActivityResult under CART_ACTIVITY_CODE_INSURANCE.
        Intent intent = new Intent(TmPurchaseProgressActivity.this, TmTicketInsuranceActivity.class);
        intent.putExtra("BUNDLE_QUANTITY_TICKETS",
                CheckoutFactory.getCartManager().getQuantity());
        startActivityForResult(intent, TmActivityResultCode.CART_ACTIVITY_CODE_INSURANCE);
    }

    @Override
    public void captchaNotRequired() {
        //intentionally empty
    }

    @Override
    public void captchaV2NotRequired() {
        //intentionally empty
    }

    @Override
    public void displayCaptcha(Captcha captcha) {
        //intentionally empty
    }

    @Override
    public void displayCaptchaV2(CaptchaV2 captcha) {
        //intentionally empty
    }

    @Override
    public void captchaVerified(boolean success, Throwable t) {
        //intentionally empty
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode,
            final Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        Timber.d("insurance TmPurchaseProgressActivity.onActivityResult requestCode="
                + requestCode + ", resultCode=" + resultCode);
        // Only the insurance request is handled; any other request code is ignored after the super
        // call.
        if (requestCode == TmActivityResultCode.CART_ACTIVITY_CODE_INSURANCE) {
            if (resultCode == TmActivityResultCode.RESULT_CODE_OK) {
                // On RESULT_CODE_OK the returned intent and its extras are dereferenced without a
                // check, so the insurance screen must always send them with OK.
                String choiceId = intent.getExtras().getString(
                        TmTicketInsuranceActivity.BUNDLE_KEY_CHOICE_ID);
                boolean decline = intent.getExtras().getBoolean(
                        TmTicketInsuranceActivity.BUNDLE_KEY_DECLINE);
                // The choice is applied only while the cart manager still reports an insurance
                // option. decline true calls declineInsurance; otherwise the chosen id is passed
                // to addInsurance.
                if (CheckoutFactory.getCartManager().hasInsuranceOption()) {
                    if (!decline) {
                        CheckoutFactory.getCartManager().addInsurance(choiceId);
                    }
                    else {
                        CheckoutFactory.getCartManager().declineInsurance();
                    }
                }
            }
            else if (resultCode == TmActivityResultCode.RESULT_CODE_USER_LEFT_CART
                    || resultCode == TmActivityResultCode.RESULT_CODE_CANCEL) {
                // Leaving the cart, cancelling and timer expiry all end this activity with
                // RESULT_CODE_CANCEL, so the caller cannot tell the three apart.
                setResult(TmActivityResultCode.RESULT_CODE_CANCEL);
                finish();
            }
            else if (resultCode == TmActivityResultCode.RESULT_CODE_TIMER_EXPIRED) {
                setResult(TmActivityResultCode.RESULT_CODE_CANCEL);
                finish();
            }
        }
    }

    /**
     * Builds the result intent for any result code, not only success. Order, cart, event, member
     * and selected delivery are dereferenced unconditionally, so all must be non-null whenever
     * this is reached.
     */
    public void activityFinish(int resultCode) {
        Order order = CheckoutFactory.getCartManager().getOrder();
        Cart cart = CheckoutFactory.getCartManager().getCart();

        if (resultCode == TmActivityResultCode.RESULT_CODE_PURCHASE_SUCCESSFUL) {
            // Saving the payment method, clearing the wallet preference flag and tracking the
            // purchase happen only for a successful purchase.
            CheckoutFactory.getCartManager().savePaymentMethod();
            CheckoutPreference.setGooglewalletUserPaysWithGoogleWallet(getApplicationContext(),
                    false);
            trackPurchaseComplete(order, cart);
        }
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        Event event = CheckoutFactory.getEvent();
        Member member = MemberPreference.getMember(SharedToolkit.getApplicationContext());

        bundle.putSerializable("TM_CHECKOUT_BUNDLE_KEY_EVENT_NAME",
                event.getTitle());
        bundle.putSerializable("TM_CHECKOUT_BUNDLE_KEY_EVENT_TAP_ID",
                event.getTapId());
        bundle.putSerializable("TM_CHECKOUT_BUNDLE_KEY_PURCHASE_ORDER_ID",
                order.getId());
        bundle.putSerializable("TM_CHECKOUT_BUNDLE_KEY_PURCHASE_DISPLAY_ORDER_ID",
                order.getDisplayId());
        bundle.putSerializable("TM_CHECKOUT_BUNDLE_KEY_TICKET_COUNT",
                CheckoutFactory.getCartManager().getReserveTicketsParams().getTicketCount());
        bundle.putSerializable("TM_CHECKOUT_BUNDLE_KEY_USERNAME",
                member.getEmail());
        bundle.putString("TM_CHECKOUT_BUNDLE_KEY_DELIVERY_OPTION_DESCRIPTION",
                CheckoutFactory.getCartManager().getSelectedDelivery().getTitle());
        // Stamped with the device clock at finish time, not with order.getDate().
        bundle.putLong("TM_CHECKOUT_BUNDLE_KEY_ORDER_DATE", new Date().getTime());
        bundle.putBoolean("TM_CHECKOUT_BUNDLE_KEY_RESALE_PURCHASE",
                order.isResale());
        // The VIP flag is added only when true, so a missing key means a non-VIP cart.
        if (cart.containsVipTicket()) {
            bundle.putBoolean("TM_CHECKOUT_BUNDLE_KEY_VIP_PURCHASE",
                    cart.containsVipTicket());
            // The ticket type is taken from the first offer, so a VIP cart must have at least one
            // offer.
            bundle.putString("TM_CHECKOUT_BUNDLE_KEY_TICKET_TYPE_ID",
                    cart.getOffers().get(0).getOfferId());
        }

        intent.putExtras(bundle);
        setResult(resultCode, intent);
        finish();
    }

    /**
     * Classifies the purchase as resale, primary or presale, then sends one commerce event to the
     * shared tracker and, when allowed, one to Branch.
     */
    private void trackPurchaseComplete(Order order, Cart cart) {

        Event event = CheckoutFactory.getCartManager().getEvent();
        Promoter promoter = event.getPromoter();
        Venue venue = event.getVenue();

        DeliveryOption deliveryOption = CheckoutFactory.getCartManager().getSelectedDelivery();

        // A missing delivery option or payment type leaves its method string null instead of
        // failing.
        String deliveryMethod = deliveryOption != null ? deliveryOption.getTitle() : null;

        PaymentMethod payment = CheckoutFactory.getCartManager().getSelectedPayment();

        String paymentMethod = null;

        if (payment != null) {
            PaymentType paymentType = payment.getType();
            if (paymentType != null) {
                paymentMethod = paymentType.getPaymentCode();
            }
        }

        String eventCode = new String();
        String actionTracker = new String();
        String actionTrackerId = new String();

        // Checks run in priority order: a resale cart manager wins regardless of dates, then the
        // on-sale window, then presales. Example: an order dated inside both the on-sale range and
        // a presale range is tagged "P". If nothing matches, all three tracking fields stay empty
        // strings.
        if (CheckoutFactory.getCartManager() instanceof TmResaleCartManager) {

            eventCode = "R";
            actionTrackerId = "9617";
            actionTracker = "Resale Ticket Purchase";
        } else if (isOrderPlacedWithinOnSaleWindow(order.getDate(), event.getOnSaleRange())) {

            eventCode = "P";
            actionTrackerId = "9616";
            actionTracker = "Primary Ticket Purchase";
        } else if (isOrderPlacedWithinPresaleWindow(order.getDate(), event.getPresales())) {

            eventCode = "H";
            actionTrackerId = "9618";
            actionTracker = "Presale Ticket Purchase";
        }

        SharedParams params = new SharedParams.MapBuilder()
                        .initWithStoredMarketInfo()
                        .initWithEvent(event)
                        .initWithVenue(venue)
                        .initWithPromoter(promoter)
                        .initResaleFlag(cart)
                        .initTicketType(CheckoutFactory.cartManager.getOrder())
                        .initWithMemeber(MemberPreference.getTmMemberHmacid(SharedToolkit.getApplicationContext()))
                        .productType("Tickets")
                        .appPlatform("Native")
                        .build();

        SharedToolkit.getCommerceTracker()
                .logCommerceEvent(new CommerceEventPurchaseParams.Builder(params)
                                .orderId(order.getId())
                                .initWithCart(cart)
                                .sourceEdp(CheckoutFactory.getCartManager().getSourceEdp())
                                .deliverMethod(deliveryMethod)
                                .paymentMethod(paymentMethod)
                                .eventCode(eventCode)
                                .actionTrackerId(actionTrackerId)
                                .actionTracker(actionTracker)
                                .build()
                );

        // Branch receives the event only when its instance exists and the app's GDPR preference is
        // not enabled.
        if (Branch.getInstance() != null && !AppPreference.isGDPREnabled(SharedToolkit.getApplicationContext())) {
            Branch.getInstance().sendCommerceEvent(new BranchCommerceEvent
                    .Builder()
                    .revenue(cart.getGrandTotal())
                    .currencyType(cart.getCurrency())
                    .transactionId(order.getId())
                    .products(cart.getOffers())
                    .build());
        }

    }

    /**
     * Checks if Order was placed within Primary Sell On Range Dates
     *
     * @param orderDate order date
     * @param onSaleRange DateRange
     * @return true if within on sale window, false otherwise
     */
    private boolean isOrderPlacedWithinOnSaleWindow(long orderDate, DateRange onSaleRange) {

        if (onSaleRange != null) {
            // Both bounds are inclusive. Example: start 100, end 200 and orderDate 200 gives true;
            // a null range gives false.
            return orderDate >= onSaleRange.getStart() && orderDate <= onSaleRange.getEnd();
        }
        return false;
    }

    /**
     * Checks if Order was placed within presale range dates
     *
     * @param orderDate order date
     * @param presales presale object
     * @return true if within presale window, false otherwise
     */
    private boolean isOrderPlacedWithinPresaleWindow(long orderDate, List<Presale> presales) {

        // A null or empty list gives false; presales without a date are skipped, and the first
        // presale whose inclusive range contains orderDate gives true.
        if (!TmUtil.isEmpty(presales)) {
            for (Presale presale : presales) {
                if (presale.getDate() != null && (
                        orderDate >= presale.getDate().getStart() && orderDate
                                <= presale.getDate().getEnd())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Despite the name, not every status shows a dialog: success, cancel and any unlisted status
     * finish at once through activityFinish. PAYMENT_REJECTED shows a dialog that closes with
     * PAYMENT_REMOVED, PURCHASE_FAIL one that closes with CANCEL, and the remaining cases keep
     * their own status.
     */
    public void displayErrorDialog(int purchaseStatus, Throwable t) {
        if (purchaseStatus == TmActivityResultCode.RESULT_CODE_PURCHASE_SUCCESSFUL) {
            CheckoutFactory.getCartManager().savePaymentMethod();
            activityFinish(purchaseStatus);
        }
        else if (purchaseStatus == TmActivityResultCode.RESULT_CODE_PAYMENT_REJECTED) {
            getErrorDialog().show(this, t, TmActivityResultCode.RESULT_CODE_PAYMENT_REMOVED);
        }
        else if (purchaseStatus == TmActivityResultCode.RESULT_CODE_PURCHASE_FAIL) {
            getErrorDialog().show(this, t, TmActivityResultCode.RESULT_CODE_CANCEL);
        }
        else if (purchaseStatus == TmActivityResultCode.RESULT_CODE_CANCEL) {
            activityFinish(purchaseStatus);
        }
        else if (purchaseStatus == TmActivityResultCode.RESULT_CODE_ORDER_REMEDIATION) {
            // The payment method is saved before the remediation dialog appears, so it is kept
            // whatever the user does next.
            CheckoutFactory.getCartManager().savePaymentMethod();
            getErrorDialog().show(this, t, TmActivityResultCode.RESULT_CODE_ORDER_REMEDIATION);
        }
        else if (purchaseStatus == TmActivityResultCode.RESULT_CODE_CART_EXPIRED) {
            getErrorDialog().show(this, t, TmActivityResultCode.RESULT_CODE_CART_EXPIRED);
        }
        else if (purchaseStatus == TmActivityResultCode.RESULT_CODE_RESALE_INVENTORY_ALREADY_PURCHASED) {
            getErrorDialog().show(this, t, TmActivityResultCode.RESULT_CODE_RESALE_INVENTORY_ALREADY_PURCHASED);
        }
        else {
            activityFinish(purchaseStatus);
        }
    }

    /**
     * Only PURCHASE_SUCCESSFUL returns the full result bundle. PAYMENT_REJECTED returns without
     * finishing. PAYMENT_REMOVED and ORDER_REMEDIATION wait while the error dialog is still
     * showing. Every other code, and those two once no dialog is showing, sets a plain result with
     * no extras and finishes.
     */
    public void finish(int purchaseStatus) {
        if (purchaseStatus == TmActivityResultCode.RESULT_CODE_PURCHASE_SUCCESSFUL) {
            activityFinish(purchaseStatus);
            return;
        }
        else if (purchaseStatus == TmActivityResultCode.RESULT_CODE_PAYMENT_REJECTED) {
            return;
        }
        else if (purchaseStatus == TmActivityResultCode.RESULT_CODE_PAYMENT_REMOVED) {
            if (getErrorDialog().isDisplayed()) {
                return;
            }
        }
        else if (purchaseStatus == TmActivityResultCode.RESULT_CODE_ORDER_REMEDIATION) {
            if (getErrorDialog().isDisplayed()) {
                return;
            }
        }

        setResult(purchaseStatus);

        finish();
    }

    @Override
    public void onBackPressed() {
        // Back always finishes with CANCEL, even during the purchase or with an error dialog open,
        // because finish(int) does not wait on a dialog for that code.
        finish(TmActivityResultCode.RESULT_CODE_CANCEL);
    }

    @Override
    protected void onDestroy() {
        // Unregistering here stops CheckoutFactory from calling back into a destroyed activity.
        CheckoutFactory.removeCartProgressListener(TmPurchaseProgressActivity.this);
        super.onDestroy();
    }

    @Override
    public void paymentRemoved(Throwable t) {
        // Payment removal is reported as PAYMENT_REJECTED unless a DataOperationException carries
        // the cart-expired code, which switches it to CART_EXPIRED.
        int status = TmActivityResultCode.RESULT_CODE_PAYMENT_REJECTED;
        if (t instanceof DataOperationException) {
            DataOperationException doe = (DataOperationException) t;
            // error code reported when the cart has expired
            if ("20004".equals(doe.getErrorCode())) {
                status = TmActivityResultCode.RESULT_CODE_CART_EXPIRED;
            }
        }
        displayErrorDialog(status, t);
    }

    public DialogBox getErrorDialog() {
        if (errorDialogBox == null) {
            errorDialogBox = new DialogBox();
        }
        return errorDialogBox;
    }

    @Override
    public void userRestricted(Throwable t) {
        // Only opens the restriction screen; this activity is neither finished nor given a result
        // here.
        startActivity(UserRestrictionUtil.createUserRestrictionIntent());
    }

    @Override
    public void badPromotionCode(Throwable throwable) {
        //intentionally empty
    }

    /**
     * Holds at most one AlertDialog plus the status to finish with when it closes; dismiss resets
     * that status to CANCEL.
     */
    private class DialogBox {
        AlertDialog dialog;
        int purchaseStatus = TmActivityResultCode.RESULT_CODE_CANCEL;

        public void show(Context context, Throwable t, int status) {
            // An open dialog is closed first, which also clears the stored status back to CANCEL.
            if (dialog != null) {
                dismiss();
            }

            // The new status is stored only while the stored status is above zero; otherwise the
            // earlier value stays.
            if (purchaseStatus > 0) {
                purchaseStatus = status;
            }
            // The three explicit statuses get their own dialogs; any other status picks its dialog
            // by exception type and error code.
            if (status == TmActivityResultCode.RESULT_CODE_ORDER_REMEDIATION) {
                dialog = AlertDialogBox.orderRemediationDialog(context, t, getOnClicklistenerOKButton());
            } else if (status == TmActivityResultCode.RESULT_CODE_CART_EXPIRED) {
                dialog = AlertDialogBox.createErrorDialog(context, getString(R.string.tm_cart_expired_title), t, getOnClicklistenerOKButton());
            } else if (status == TmActivityResultCode.RESULT_CODE_RESALE_INVENTORY_ALREADY_PURCHASED) {
                dialog = AlertDialogBox.createErrorDialog(context, getString(R.string.tm_resale_inventory_already_purchased_title), t, getOnClicklistenerOKButton());
            } else if (t != null && t instanceof DataOperationException) {
                DataOperationException errorException = (DataOperationException) t;
                String errorCode = errorException.getErrorCode();
                // sign-in failure: the stored member is no longer valid
                if (errorCode != null && errorCode.equals("40002")) {
                    // The member is signed out before the dialog appears, and its close button
                    // finishes with RESULT_CODE_INVALID_MEMBER instead of the stored status.
                    MemberPreference.signOut(getApplicationContext());
                    dialog = AlertDialogBox.createErrorDialog(context, getString(R.string.tm_sorry_dialog_title), t, getInvalidMemberOnCloseButton());
                } else {
                    dialog = AlertDialogBox.createErrorDialog(context, getString(R.string.tm_sorry_dialog_title), t, getOnClicklistenerOKButton());
                }
            } else {
                dialog = AlertDialogBox.createErrorDialog(context, getString(R.string.tm_sorry_dialog_title), t, getOnClicklistenerOKButton());
            }

            // Copied into a final local because the anonymous listener cannot use a changing
            // field, and dismiss later resets the field to CANCEL before this listener runs.
            final int localPurchaseStatus = purchaseStatus;
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    finish(localPurchaseStatus);
                }
            });
            // Any dismissal, including touching outside or Back while it is open, finishes the
            // activity with the captured status.
            dialog.show();
        }

        public boolean isDisplayed() {
            if (dialog == null) {
                return false;
            }
            // After dismiss sets dialog to null this returns false, which is what lets finish(int)
            // go ahead for PAYMENT_REMOVED and ORDER_REMEDIATION.
            return dialog.isShowing();
        }

        public DialogInterface.OnClickListener getOnClicklistenerOKButton() {
            return new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    // Read before dismiss because dismiss resets purchaseStatus to CANCEL.
                    // Example: with PAYMENT_REMOVED stored, the value is read, dismiss resets it,
                    // and finish still gets PAYMENT_REMOVED.
                    int localPurchaseStatus = purchaseStatus;
                    dismiss();
                    finish(localPurchaseStatus);
                }
            };
        }

        public DialogInterface.OnClickListener getInvalidMemberOnCloseButton() {
            return new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    // Dismissing first makes isDisplayed false before finish runs.
                    dismiss();
                    finish(TmActivityResultCode.RESULT_CODE_INVALID_MEMBER);
                }
            };
        }

        public void dismiss() {
            // dialog must be non-null here; show checks this before calling, and the click
            // listeners only exist while a dialog is open.
            dialog.dismiss();
            dialog = null;
            purchaseStatus = TmActivityResultCode.RESULT_CODE_CANCEL;
        }
    }

}
