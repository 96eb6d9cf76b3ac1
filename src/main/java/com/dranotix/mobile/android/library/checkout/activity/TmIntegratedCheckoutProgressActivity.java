/*
 * Drives the add-to-cart stage of checkout. It starts the cart work through CheckoutFactory,
 * registers itself as the cart progress listener and turns the callbacks into a progress bar,
 * captcha screens, price-change dialogs or error results. Real stage values from setProgress and
 * small simulated steps from polling share one ProgressBar, whose maximum is the payment-options
 * stage. When payment options arrive it hands over to TmIntegratedCheckoutActivity, and
 * onActivityResult passes that child's result, or a mapped one, back to its own caller and
 * finishes. The listener is added in onCreate, onRestart and startPrimaryCart, and removed in
 * onStop, cancelRequest and before the error dialog.
 */
package com.dranotix.mobile.android.library.checkout.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.widget.ProgressBar;

import androidx.appcompat.app.AlertDialog;

import com.obrenor.app.DataOperationException;
import com.obrenor.app.model.Captcha;
import com.obrenor.app.model.CaptchaV2;
import com.obrenor.app.model.Event;
import com.obrenor.app.model.Insurance;
import com.obrenor.app.model.PaymentMethod;
import com.dranotix.android.shared.SharedToolkit;
import com.dranotix.android.shared.ToolkitHelper;
import com.dranotix.android.shared.preferences.MemberPreference;
import com.dranotix.android.shared.tracking.Tracker;
import com.dranotix.android.shared.tracking.TrackerParams;
import com.dranotix.android.shared.views.AlertDialogBox;
import com.dranotix.common.CurrencyFormat;
import com.dranotix.common.TmUtil;
import com.dranotix.mobile.android.library.checkout.CheckoutFactory;
import com.dranotix.mobile.android.library.checkout.R;
import com.dranotix.mobile.android.library.checkout.TMAbstractCheckout;
import com.dranotix.mobile.android.library.checkout.cart.TmCartProgress;
import com.dranotix.mobile.android.library.checkout.cart.TmCartProgressListener;
import com.dranotix.mobile.android.library.checkout.gdpr.UserRestrictionUtil;

import timber.log.Timber;

/**
 * It is the last Activity before the {@link TmIntegratedCheckoutActivity} and is where we listen for the 'get payment options' progress-update.
 *
 * It listens to the {@link TmCartProgressListener} for the work being done in the background.
 * To facilitate this we also simulate progress while polling.
 *
 * If the cancel option is chosen then the cart is cancelled.
 */
public class TmIntegratedCheckoutProgressActivity extends AbstractCartActivity implements TmCartProgressListener {

    /**
     * Intent extra key; when true, onCreate begins with a primary ticket search or a resale
     * reservation instead of going straight to the checkout process.
     */
    public final static String IS_ISMDS_RESERVE = "IS_ISMDS_RESERVE";
    private AlertDialog dialogExit;
    private ProgressBar progressBar;
    private AlertDialog priceIncreasedDialog;
    private AlertDialog priceDecreasedDialog;
    /**
     * Each listener is created once by its getter and shared by both price-change dialogs.
     */
    private DialogInterface.OnClickListener priceChangeAcceptanceOnClickListener;
    private DialogInterface.OnClickListener priceChangeDeclinedOnClickListener;

    /**
     * Set after the first service-token fallback in onCartProcessingError, so a repeated 10028 or
     * 10029 error goes to the error dialog instead of retrying again.
     */
    private boolean isServiceTokenFallbackTriggered = false;
    /**
     * Together with resaleTicketsAvailable, this decides in noTicketsFound whether the no-tickets
     * screen or the listings open.
     */
    private boolean primaryTicketsAvailable = true;
    private boolean resaleTicketsAvailable = false;
    private boolean isViewFromSectionEligible = false;
    /**
     * The view-from-section values are only read from the launch intent and forwarded to the
     * checkout activity when isViewFromSectionEligible is true; otherwise these defaults stay
     * unused.
     */
    private String viewFromSectionLowResImagePath = "";
    private String viewFromSectionHiResImagePath = "";
    private String viewFromSectionRows = "?-?";
    /**
     * Read from the launch intent; it selects the resale reservation path, is forwarded to the
     * checkout activity and marks tracking data as resale.
     */
    private boolean isResaleCheckout = false;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tm_activity_cart_progress);
        setToolbar(findViewById(R.id.tool_bar));

        final Intent i = getIntent();
        // The default is resaleTicketsAvailable, which is still false at this point, so a missing
        // extra means a primary checkout.
        this.isResaleCheckout =  i.getBooleanExtra("BUNDLE_IS_RESALE_CHECKOUT", resaleTicketsAvailable);

        this.isViewFromSectionEligible = i.getBooleanExtra("VFS_ELIGABLE_INTENT_EXTRA",false);
        if(this.isViewFromSectionEligible) {
            // Missing or empty paths are stored as empty strings rather than null.
            this.viewFromSectionLowResImagePath = !TmUtil.isEmpty(i.getStringExtra("VFS_LOW_RES_IMAGE_PATH")) ?
                    i.getStringExtra("VFS_LOW_RES_IMAGE_PATH") : "";
            this.viewFromSectionHiResImagePath = !TmUtil.isEmpty(i.getStringExtra("VFS_LOW_RES_IMAGE_PATH")) ?
                    i.getStringExtra("VFS_LOW_RES_IMAGE_PATH") : "";
            this.viewFromSectionRows = i.getStringExtra("1-2");
        }
        // The bar's full scale is the payment-options stage, the last stage this screen waits for;
        // setProgress writes stage values directly against this maximum.
        getProgressBar().setMax(TmCartProgress.GOT_PAYMENT_OPTIONS.getValue());

        Timber.i("TmIntegratedCheckoutProgressActivity,isResaleCheckout={}"+isResaleCheckout);

        // Registered before any work is started, so callbacks from the process launched below
        // reach this activity.
        CheckoutFactory.addCartProgressListener(this);
        // On the reserve path a primary ticket search or resale reservation runs first, and
        // setProgress starts the checkout process once TICKETS_RESERVED arrives; without the extra
        // the checkout process starts at once.
        if(i.getBooleanExtra(IS_ISMDS_RESERVE,false)) {
            if(!isResaleCheckout) {
                CheckoutFactory.startTicketSearch(false);
            } else {
                CheckoutFactory.startResaleISMDSCheckout(false);
            }
        } else {
            CheckoutFactory.startCheckoutProcess();
        }

        setTitle(R.string.tm_adding_to_cart_progress);
        // A null tracker simply skips the add-to-cart event.
        final Tracker tracker = SharedToolkit.getTracker();
        if (tracker != null) {
            tracker.addToCart();
        }
    }

    @Override
    public void setProgress(TmCartProgress tmCartProgress) {

        // Each stage maps to its numeric value, so the bar jumps to the real stage position, which
        // can be below or above the progress that polling has simulated.
        getProgressBar().setProgress(tmCartProgress.getValue());
        // Reservation is done, so the next step, fetching payment options, is started from here.
        if(TmCartProgress.TICKETS_RESERVED == tmCartProgress) {
            CheckoutFactory.startCheckoutProcess();
        } else if (TmCartProgress.GOT_PAYMENT_OPTIONS == tmCartProgress) {
            Intent i = new Intent(this, TmIntegratedCheckoutActivity.class);
            i.putExtra("BUNDLE_IS_RESALE_CHECKOUT", isResaleCheckout);
            if(isViewFromSectionEligible) {
                i.putExtra("VFS_ELIGABLE_INTENT_EXTRA",isViewFromSectionEligible);
                i.putExtra("VFS_LOW_RES_IMAGE_PATH",viewFromSectionLowResImagePath);
                i.putExtra("VFS_LOW_RES_IMAGE_PATH",viewFromSectionHiResImagePath);
                i.putExtra("1-2",viewFromSectionRows);
            }
            // Request code 201 has no special branch in onActivityResult, so the checkout
            // activity's result code and data are passed straight back to this activity's caller.
            startActivityForResult(i, 201);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if (SharedToolkit.getTracker() != null && SharedToolkit.isConnected(getApplicationContext())) {
            SharedToolkit.getTracker().pageViewed(getClass(), getTrackerParams());
        }
    }

    private ProgressBar getProgressBar() {

        // Looked up once and cached; every progress update goes through this getter.
        if (progressBar == null) {
            progressBar = (ProgressBar) findViewById(R.id.cartprogress_progressbar);
        }
        return progressBar;
    }

    public AlertDialog getExitDialog() {

        // Built once; the multiple-tickets flag comes from the cart quantity at this first call
        // and is not refreshed when the cached dialog is reused.
        if (dialogExit == null) {
            dialogExit = AlertDialogBox.exitCartDialog(this, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialogExit.dismiss();
                    // Confirming exit drops the cart timer listeners, cancels the cart and closes
                    // this screen.
                    CheckoutFactory.getCartManager().removeCartTimerListeners();
                    CheckoutFactory.getCartManager().cancel();
                    finish();
                }// end onClick()
            }, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialogExit.dismiss();
                }// end onClick()
            }, CheckoutFactory.getCartManager().getQuantity() > 1);

        }// end if

        return dialogExit;
    }// end getExitDialog()

    /**
     * Notification that no tickets were found for the specified quantity.
     * Shows the no-tickets screen, or the listings when other tickets are available.
     */
    @Override
    public void noTicketsFound() {
        Timber.d("{} noTicketsFound" + getClass().getSimpleName());

        // Marks primary stock as gone; with no resale stock either, the no-tickets screen opens,
        // and onActivityResult maps its request code to ticket-not-found.
        primaryTicketsAvailable = false;
        if(!primaryTicketsAvailable && !resaleTicketsAvailable) {
            Intent i = new Intent(this, TmNoTicketsActivity.class);
            i.putExtra("TM_RESALE_TICKETS_AVAILABLE", resaleTicketsAvailable);
            i.putExtra("TM_PRIMARY_TICKETS_AVAILABLE", primaryTicketsAvailable);
            startActivityForResult(i, TmActivityResultCode.ACTIVITY_CODE_NO_TICKETS_REQUEST_CODE);
        } else {
            // Other stock remains, so the listings open with both flags; their result, under
            // request code 201, is passed straight back.
            Intent i = new Intent(this, TmIntegratedListingsActivity.class);
            i.putExtra("TM_RESALE_TICKETS_AVAILABLE", resaleTicketsAvailable);
            i.putExtra("TM_PRIMARY_TICKETS_AVAILABLE", primaryTicketsAvailable);
            startActivityForResult(i, 201);
        }
    }

    /**
     * Notification that no delivery options were found for the selected offer.
     */
    @Override
    @Deprecated
    public void noDeliveryOptionsFound() {
        Timber.d("{} noDeliveryOptionsFound" + getClass().getSimpleName());
        Tracker tracker = SharedToolkit.getTracker();
        if (tracker != null) {
            tracker.noDeliveryOptionsFound(CheckoutFactory.getEvent());
        }

        // only a venue with a single customer service number gets the screen showing that number
        if (!ToolkitHelper.hasMultipleCustomerServiceNumbers(getApplicationContext())) {
            Intent i = new Intent(this, TmNoDeliveryOptionsActivity.class);
            startActivityForResult(i, TmActivityResultCode.ACTIVITY_CODE_NO_DELIVERY_OPTIONS_REQUEST_CODE);
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {

        // Defaults to the child's result; only the no-tickets and no-delivery request codes are
        // rewritten.
        int finalResultCode = resultCode;

        if (requestCode == TmActivityResultCode.ACTIVITY_CODE_NO_TICKETS_REQUEST_CODE || requestCode == TmActivityResultCode.ACTIVITY_CODE_NO_DELIVERY_OPTIONS_REQUEST_CODE) {

            // Whatever those screens return, the caller sees ticket-not-found.
            finalResultCode = TMAbstractCheckout.TM_CHECKOUT_RESULT_CODE_TICKET_NOT_FOUND;
        }
        else if (requestCode == TmActivityResultCode.ACTIVITY_CODE_CAPTCHA_ACTIVITY) {
            Timber.d("captcha fallback onActivityResult(), resultCode={}" + resultCode);
            // A passed captcha restarts the primary ticket search and returns early, so this
            // screen stays open; any other captcha result falls through and finishes with the
            // captcha screen's result code.
            if (resultCode == TmActivityResultCode.RESULT_CODE_OK) {
                startPrimaryCart(false);
                // The maximum becomes the reservation-started stage for the restarted search, so
                // the bar fills relative to that stage instead of payment options.
                getProgressBar().setMax(TmCartProgress.TICKET_RESERVATION_STARTED.getValue());
                return;
            }
        }

        setResult(finalResultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
        finish();
    }// end onActivityResult()

    @Override
    public void polling() {
        Timber.d("{} polling" + getClass().getSimpleName());
        final ProgressBar bar = getProgressBar();
        // Simulated progress: each poll adds a fixed increment but applies it only while the sum
        // stays under MAX_POLLING_PROGRESS, so polling alone never reaches that cap; e.g. at 40
        // with an increment of 5 the bar moves to 45 unless 45 reaches the cap.
        final int progress = bar.getProgress() + TmCartProgress.getPollingIncrement();
        Timber.d("new progress = {}" + progress);
        if (progress < TmCartProgress.MAX_POLLING_PROGRESS.getValue()) {
            bar.setProgress(progress);
        }
    }

    @Override
    public void orderRemediation(Throwable tmCaptchaExceptionInstance) {

    }

    @Override
    public void paymentMethodUpdateComplete(boolean paymentMethodsProcessedCompleted,
                                            PaymentMethod paymentMethod,
                                            Throwable throwable) {
    }

    @Override
    public void paymentRejected(Throwable throwable) {

        Timber.d("{} paymentRejected() should never be called as the payment processing is not done while this view is listening." + getClass().getSimpleName());
    }

    @Override
    public void paymentRemoved(Throwable throwable) {
        Timber.d("{} paymentRemoved() should never be called as the payment processing is not done while this view is listening." + getClass().getSimpleName());
    }

    /**
     * Re-registers this activity, because onStop removes it while another screen such as a captcha
     * covers this one, then starts a primary ticket search.
     */
    public void startPrimaryCart(boolean isCaptchaFallback) {
        CheckoutFactory.addCartProgressListener(this);
        CheckoutFactory.startTicketSearch(false);
    }

    @Override
    public void captchaNotRequired() {
        startPrimaryCart(false);
    }

    @Override
    public void displayCaptcha(Captcha captcha) {
        Timber.d("--------TmIntegratedCheckoutProgressActivity.displayCaptcha() about to displayCaptcha");
        // Both captcha versions use ACTIVITY_CODE_CAPTCHA_ACTIVITY, so onActivityResult restarts
        // the search on success for either one.
        Bundle bundle = new Bundle();
        bundle.putSerializable("CAPTCHA", captcha);
        // Needs CheckoutFactory.getEvent() to be non-null here to read its id.
        bundle.putString("BUNDLE_KEY_EVENT_ID", CheckoutFactory.getEvent().getTapId());
        Intent i = new Intent(this, TmCaptchaActivity.class);
        i.putExtras(bundle);
        startActivityForResult(i, TmActivityResultCode.ACTIVITY_CODE_CAPTCHA_ACTIVITY);
    }

    @Override
    public void captchaVerified(boolean captchaVerified, Throwable throwable) {

    }

    @Override
    public void upsellsUpdated() {

    }

    @Override
    public void displayCaptchaV2(CaptchaV2 captchaV2) {
        Timber.d("--------FindTicketFragment.displayCaptcha() about to displayCaptcha");
        Bundle bundle = new Bundle();
        bundle.putSerializable("CAPTCHA", captchaV2);
        bundle.putString("BUNDLE_KEY_EVENT_ID", CheckoutFactory.getEvent().getTapId());
        Intent i = new Intent(this, CaptchaV2Activity.class);
        i.putExtras(bundle);
        startActivityForResult(i, TmActivityResultCode.ACTIVITY_CODE_CAPTCHA_ACTIVITY);
    }

    @Override
    public void captchaV2NotRequired() {
        startPrimaryCart(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void displayInsurance(Insurance insurance) {

    }

    @Override
    protected void onStop() {

        super.onStop();

        // Removed on stop, so progress callbacks do not reach a hidden screen. onRestart and
        // startPrimaryCart add it again.
        CheckoutFactory.removeCartProgressListener(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        CheckoutFactory.addCartProgressListener(this);
    }

    @Override public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without adding items, so no menu entries are shown.
        return true;
    }

    @Override
    public void onBackPressed() {
        // Back asks for confirmation while a cart manager exists, because confirming cancels the
        // cart; without one, or while finishing, back behaves normally.
        if (CheckoutFactory.getCartManager() != null && !isFinishing()) {
            getExitDialog().show();
        } else {
            super.onBackPressed();
        }// end if
    }

    @Override
    public void onCartProcessingError(Throwable throwable) {
        // Only a DataOperationException carries an error code; any other throwable, or null, just
        // finishes without this method setting a result.
        if (throwable != null && throwable instanceof DataOperationException) {
            String error = ((DataOperationException) throwable).getErrorCode();

            if (!TmUtil.isEmpty(error) &&
                    ("10028".equals(error) || "10029".equals(error))
                    && !isServiceTokenFallbackTriggered) {
                //We trigger fallback only if the error is 10028 or 10029 and if we haven't already switched to a service token before
                startPrimaryCart(true);
                isServiceTokenFallbackTriggered = true;
            } else {
                // Error 40002 signs the member out before the error is shown; every other code,
                // and any error after the fallback was used, goes straight to the error dialog.
                if (!TmUtil.isEmpty(error)) {
                    if ("40002".equals(error)) {
                        MemberPreference.signOut(getApplicationContext());
                    }
                }
                // This plain result is replaced by the one in displayOnCartErrorDialog, which adds
                // the throwable, unless the activity is already finishing.
                setResult(TmActivityResultCode.RESULT_CODE_ERROR);
                displayOnCartErrorDialog(throwable);
            }

        } else {
            finish();
        }
    }

    private void displayOnCartErrorDialog(final Throwable throwable) {
        // Skipped while finishing; the result set by onCartProcessingError then stays without
        // data.
        if(!isFinishing()) {
            Intent intent = new Intent();
            intent.putExtra("BUNDLE_KEY_ERROR", throwable);
            setResult(TmActivityResultCode.RESULT_CODE_ERROR, intent);
            // The listener is removed first so later cart callbacks do not act on a screen that is
            // showing its final error.
            CheckoutFactory.removeCartProgressListener(this);
            AlertDialogBox.reserveTicketsFailDialog(this,
                    throwable,
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            finish();

                        }
                    }).show();
        }
    }

    @Override
    public void badPromotionCode(Throwable tmPromotionCodeException) {
        final Intent intent = new Intent();
        intent.putExtra("BUNDLE_KEY_ERROR", tmPromotionCodeException);
        // The caller receives RESULT_BAD_PROMO_CODE with the exception under BUNDLE_KEY_ERROR.
        setResult(TmActivityResultCode.RESULT_BAD_PROMO_CODE, intent);
        finish();

    }

    @Override
    protected void cancelRequest() {

        // Stops further cart callbacks to this screen; the price-decline listener calls this after
        // cancelling the cart.
        CheckoutFactory.removeCartProgressListener(this);
    }

    @Override
    protected TrackerParams getTrackerParams() {

        TrackerParams trackerParams = new TrackerParams();

        Event event = CheckoutFactory.getEvent();

        if (event != null) {

            trackerParams.setEventParam(event);
            trackerParams.setVenueParam(event.getVenue());
            trackerParams.setArtistParam(event.getHeadlinerArtist());
            // The resale flag is only set on the params when true, while the platform is always
            // Native.
            if(isResaleCheckout) {
                trackerParams.setResale(isResaleCheckout);
            }
        }
        trackerParams.setPlatform("Native");

        return trackerParams;
    }

    private void setResaleTicketsAvailable(boolean resaleTicketsAvailable) {
        // Storing the flag also starts the checkout process, so a call here is a step in the flow,
        // not just an assignment.
        this.resaleTicketsAvailable = resaleTicketsAvailable;
        Timber.d("setResaleTicketsAvailable() ..starting checkout...");
        CheckoutFactory.startCheckoutProcess();
    }

    @Override
    public void priceChanged(double oldPrice, double newPrice, String currencyCode, boolean isCurrentPriceHigher) {

        Timber.d("TmIntegratedListingsActivity priceChanged");

        // Both prices are formatted with the same currency, then the direction of the change picks
        // the increased or decreased dialog.
        final CurrencyFormat formatter = new CurrencyFormat(currencyCode);

        if(isCurrentPriceHigher) {
            getPriceIncreasedDialog(formatter.format(oldPrice), formatter.format(newPrice)).show();
        } else {
            getPriceDecreasedDialog(formatter.format(oldPrice), formatter.format(newPrice)).show();
        }
    }

    @Override
    public void userRestricted(Throwable throwable) {
        startActivity(UserRestrictionUtil.createUserRestrictionIntent());
    }

    public AlertDialog getPriceDecreasedDialog(String oldPrice, String newPrice) {

        // Cached after the first call; later calls update the message with their prices.
        if(priceDecreasedDialog == null) {
            priceDecreasedDialog = AlertDialogBox.createPriceDecreasedDialog(this,
                    getString(R.string.tm_dialog_box_resale_price_decreased, oldPrice, newPrice),
                    getString(R.string.tm_dialog_box_resale_price_decreased_title),
                    getPriceChangeAcceptanceOnClickListener(),
                    getPriceChangeDeclinedOnClickListener());
        } else {
            priceDecreasedDialog.setMessage(getString(R.string.tm_dialog_box_resale_price_decreased, oldPrice, newPrice));
        }
        return priceDecreasedDialog;
    }

    public AlertDialog getPriceIncreasedDialog(String oldPrice, String newPrice) {

        // Same caching as the decreased dialog: one instance whose message is refreshed with the
        // latest prices.
        if(priceIncreasedDialog == null) {
            priceIncreasedDialog = AlertDialogBox.createPriceIncreasedDialog(this,
                    getString(R.string.tm_dialog_box_resale_price_increased, oldPrice, newPrice),
                    getString(R.string.tm_dialog_box_resale_price_increased_title),
                    getPriceChangeAcceptanceOnClickListener(),
                    getPriceChangeDeclinedOnClickListener());
        } else {
            priceIncreasedDialog.setMessage(getString(R.string.tm_dialog_box_resale_price_increased, oldPrice, newPrice));
        }
        return priceIncreasedDialog;
    }

    public DialogInterface.OnClickListener getPriceChangeAcceptanceOnClickListener() {
        // Accepting resumes the checkout process after dismissing the dialog.
        if(priceChangeAcceptanceOnClickListener == null) {
            priceChangeAcceptanceOnClickListener = new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    CheckoutFactory.continueCheckoutProcess();
                }// end onClick()
            };
        }
        return priceChangeAcceptanceOnClickListener;
    }

    public DialogInterface.OnClickListener getPriceChangeDeclinedOnClickListener() {
        if(priceChangeDeclinedOnClickListener == null) {
            // Declining cancels the cart, stops cart callbacks and closes the screen, in that
            // order.
            priceChangeDeclinedOnClickListener = new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    CheckoutFactory.getCartManager().cancel();
                    cancelRequest();
                    finish();
                }// end onClick()
            };
        }
        return priceChangeDeclinedOnClickListener;
    }
}
