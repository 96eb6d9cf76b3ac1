/*
 * Base for purchase-flow screens that ties each screen to a shared cart timer. It registers with
 * CheckoutFactory on create, writes each tick into a menu TextView, and on expiry shows a dialog
 * whose dismissal finishes the screen with a timer-expired result. Pause, resume and each activity
 * launch are announced as TmCartActivityAction local broadcasts. onResume checks a stored
 * abandoned-cart flag and connectivity, and onActivityResult passes leave, expiry and offline
 * results down the stack so stacked cart screens close one after another. A progress shield dialog
 * can block input during loading or for a short time after resume.
 */
package com.dranotix.mobile.android.library.checkout.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.obrenor.app.model.Country;
import com.obrenor.app.model.Event;
import com.dranotix.android.shared.SharedToolkit;
import com.dranotix.android.shared.preferences.CheckoutPreference;
import com.dranotix.android.shared.tracking.TrackerParams;
import com.dranotix.android.shared.util.CountryCodeHelper;
import com.dranotix.android.shared.views.AlertDialogBox;
import com.dranotix.android.shared.views.ProgressShield;
import com.dranotix.mobile.android.library.checkout.CheckoutFactory;
import com.dranotix.mobile.android.library.checkout.R;
import com.dranotix.mobile.android.library.checkout.cart.TmCartActivityAction;
import com.dranotix.mobile.android.library.checkout.cart.TmCartTimerListener;
import com.dranotix.mobile.android.library.checkout.cart.TmResaleCartManager;

import timber.log.Timber;

/**
 * AbstractCartActivity is for setting up cart timer and dialogs. All Activities in the Purchase
 * flow should extend this class.
 *
 */
public abstract class AbstractCartActivity extends AbstractActivity implements
        TmCartTimerListener {

    private static final int PROGRESS_SHIELD_DIALOG = 1;
    /**
     * Built lazily by getProgressShield and then reused; dismissShield checks for null, so it can
     * run before any shield exists.
     */
    private ProgressShield dialog;
    private DialogInterface.OnClickListener dialogBackListener;

    // Set after a delay once clicks carried over from the previous Activity can no longer arrive
    protected boolean safeToAllowClicksNow = false;
    TextView timerTextview;
    private AlertDialog dialogExpiredTimerInfo;
    private AlertDialog offlineDialog;
    protected AlertDialog userLeftCartDialog;
    /**
     * Off by default; a subclass turns it on through preventClickFromPreviousActivity(true), and
     * then every onResume shows the shield for 3000 ms.
     */
    private boolean preventClickFromPreviousActivity = false;
    /**
     * Set in onCreate only from the runtime type of the cart manager, and used to mark tracking
     * params as resale.
     */
    private boolean isResale = false;
    /**
     * When true during a pause that is not a finish, the broadcast is the Google Wallet action
     * instead of plain pausing, so listeners can tell the two apart.
     */
    protected boolean isLoadingGoogleWallet = false;

    /**
     * Set by onExpired and not reset anywhere in this class, so subclasses can check it after
     * expiry.
     */
    protected boolean timerHasExpired = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The abandoned flag is cleared on every create, so a new screen does not show the
        // left-cart dialog because of a stale value.
        CheckoutPreference.setUserAbandonedCart(getApplicationContext(), false);
        // Registers this screen for onTick and onExpired; onDestroy removes it again, so the two
        // calls form a pair.
        CheckoutFactory.addCartTimerListener(this);

        if (CheckoutFactory.getCartManager() != null) {
            if (CheckoutFactory.getCartManager() instanceof TmResaleCartManager)
                isResale = true;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate our menu which holds the cart timer.
        getMenuInflater().inflate(R.menu.menu_timer, menu);
        MenuItem menuItemTimer = menu.findItem(R.id.menu_item_timer);
        if (menuItemTimer != null) {
            // The timer item's action view is expected to be a TextView, and timerTextview stays
            // null until the menu exists, so updateTimer ignores ticks that arrive earlier.
            timerTextview = (TextView) menuItemTimer.getActionView();
            timerTextview.setTextColor(getResources().getColor(R.color.tm_rebrand_white));
            timerTextview.setPadding(20, 0, 20, 0);
        }

        return super.onCreateOptionsMenu(menu);

    }

    /**
     * Update our cart timer view.
     *
     * @param time the time remaining in the cart
     */
    public void updateTimer(final String time) {
        if (timerTextview != null) {
            timerTextview.setText(time);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            this.onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Timber.d("TmAbstractCartActivity onPause() isFinishing()="+isFinishing());

        // The finishing check wins over the wallet flag. Finishing always sends
        // CART_ACTIVITY_FINISHING; not finishing with isLoadingGoogleWallet true sends
        // CART_ACTIVITY_LOADING_GOOGLE_WALLET; otherwise it sends CART_ACTIVITY_PAUSING. The
        // enum's toString is used as the intent action.
        TmCartActivityAction theAction = isFinishing() ? TmCartActivityAction.CART_ACTIVITY_FINISHING : (this
                .isLoadingGoogleWallet ? TmCartActivityAction.CART_ACTIVITY_LOADING_GOOGLE_WALLET : TmCartActivityAction.CART_ACTIVITY_PAUSING);
        final Intent pausingIntent = new Intent(theAction.toString());
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(pausingIntent);
    }

    @Override
    public void onResume() {
        super.onResume();

        final boolean userAbandonedCart = CheckoutPreference.getUserAbandonedCart(this);
        Timber.d("TmAbstractCartActivity onResume() userAbandonedCart="+userAbandonedCart);

        // The abandoned-cart case comes first; connectivity is checked only when the cart was not
        // abandoned.
        if (userAbandonedCart) {
            CheckoutPreference.setUserAbandonedCart(this, false);
            // The abandoned flag is already cleared at this point. If the expired-timer dialog is
            // showing, the left-cart dialog is not added and the timer is not cleared here.
            if (!getInfoExpiredTimerDialog().isShowing()) {
                getUserLeftCartDialog().setMessage(getString(R.string.tm_dialog_box_user_left_cart));
                getUserLeftCartDialog().show();
                if (CheckoutFactory.getCartManager() != null) {
                    CheckoutFactory.getCartManager().clearCartTimer();
                }
            }
        } else if (SharedToolkit.getInstance() != null && !SharedToolkit.isConnected()) {
            // if we're not connected, show offline error dialog
            getOfflineModeDialog().show();
            if (CheckoutFactory.getCartManager() != null) {
                CheckoutFactory.getCartManager().clearCartTimer();
            }
        }

        // Does nothing unless the prevent-click flag was turned on.
        preventClickFromPreviousActivity(3000L);

        // Sent at the end of onResume, after any dialog above has been shown;
        // CART_ACTIVITY_RESUMED follows from onPostResume.
        final Intent pausingIntent = new Intent(TmCartActivityAction.CART_ACTIVITY_RESUMING.toString());
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(pausingIntent);
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();

        final Intent pausingIntent = new Intent(TmCartActivityAction.CART_ACTIVITY_RESUMED.toString());
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(pausingIntent);
    }

    @Override
    public void startActivity(Intent intent)
    {

        super.startActivity(intent);

        // The STARTING broadcast is sent after the launch call returns, so listeners can tell a
        // move to another screen from a plain pause.
        final Intent startingIntent = new Intent(TmCartActivityAction.CART_ACTIVITY_STARTING.toString());
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(startingIntent);
    }

    @Override
    public void startActivityFromChild(Activity child, Intent intent, int requestCode)
    {
        super.startActivityFromChild(child, intent, requestCode);

        final Intent startingIntent = new Intent(TmCartActivityAction.CART_ACTIVITY_STARTING.toString());
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(startingIntent);

    }

    @Override
    public boolean startActivityIfNeeded(Intent intent, int requestCode) {
        // STARTING is broadcast and the result returned whether or not an activity was actually
        // started.
        boolean result = super.startActivityIfNeeded(intent, requestCode);

        final Intent startingIntent = new Intent(TmCartActivityAction.CART_ACTIVITY_STARTING.toString());
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(startingIntent);

        return result;
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode)
    {
        super.startActivityForResult(intent, requestCode);

        final Intent startingIntent = new Intent(TmCartActivityAction.CART_ACTIVITY_STARTING.toString());
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(startingIntent);
    }

    public void pauseAndStartActivityForResult(Intent intent, int requestCode)
    {
        // Calls super directly, so this class's startActivityForResult override is skipped and
        // STARTING is not sent. PAUSING is sent instead, so listeners handle this launch as a
        // pause.
        super.startActivityForResult(intent, requestCode);

        final Intent pausingIntent = new Intent(TmCartActivityAction.CART_ACTIVITY_PAUSING.toString());
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(pausingIntent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // When the next screen closed because the cart was left or expired,
        // close this activity as well and pass the result up the chain
        if (resultCode == TmActivityResultCode.RESULT_CODE_USER_LEFT_CART) {
            // User-left and timer-expired results both become CANCEL and finish this screen. For
            // example, with three stacked cart screens, the top one finishes with TIMER_EXPIRED;
            // the middle one sets CANCEL and finishes; the bottom one receives CANCEL, sets CANCEL
            // and stays open.
            setResult(TmActivityResultCode.RESULT_CODE_CANCEL);
            finish();
            return;
        }

        if (resultCode == TmActivityResultCode.RESULT_CODE_TIMER_EXPIRED) {
            setResult(TmActivityResultCode.RESULT_CODE_CANCEL);
            finish();
            return;
        }
        if (resultCode == TmActivityResultCode.RESULT_CODE_CANCEL) {
            // CANCEL is passed on without finishing, so the chain of closing screens stops here.
            setResult(TmActivityResultCode.RESULT_CODE_CANCEL);
            return;
        }
        if (resultCode == TmActivityResultCode.RESULT_CODE_OFFLINE_MY_ORDERS) {
            // The offline result is passed on unchanged and this screen finishes, so every cart
            // screen that receives it closes in turn. Result codes not listed here are ignored.
            setResult(TmActivityResultCode.RESULT_CODE_OFFLINE_MY_ORDERS);
            finish();
        }
    }

    // Hook for subclasses to cancel a pending request
    protected void cancelRequest() {
        //No-op
    }

    public AlertDialog getUserLeftCartDialog(){

        // Built once and reused. Its message is empty at creation; onResume sets the left-cart
        // text before showing it.
        if (userLeftCartDialog == null){

            DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    // The button only dismisses the dialog; the dismiss listener below then
                    // finishes the screen, whether the dialog was closed by the button or some
                    // other way.
                    userLeftCartDialog.dismiss();
                }
            };

            userLeftCartDialog = AlertDialogBox.createNotificationDialog(this, "",
                    getString(R.string.tm_sorry_dialog_title), onClickListener);

            DialogInterface.OnDismissListener onDismiss = new DialogInterface.OnDismissListener()
            {

                @Override
                public void onDismiss(DialogInterface dialog)
                {
                    // Finishing with USER_LEFT_CART makes the cart screen below turn it into
                    // CANCEL and finish as well.
                    setResult(TmActivityResultCode.RESULT_CODE_USER_LEFT_CART);
                    finish();
                }
            };

            userLeftCartDialog.setOnDismissListener(onDismiss);
        }
        return userLeftCartDialog;
    }

    @Override
    protected void onDestroy() {
        // The timer listener is removed and any showing shield is dismissed before the base class
        // destroys the activity, so no shield dialog is left attached to a destroyed activity.
        CheckoutFactory.removeCartTimerListener(this);
        dismissShield();
        super.onDestroy();
    }

    /***
     * @return the {@link AlertDialog} that is shown whenever the timer has
     *         expired.
     */
    private AlertDialog getInfoExpiredTimerDialog() {
        if (dialogExpiredTimerInfo == null) {

            // Define a strategy for finishing / killing this and all activities overtop when the dialog is dismissed
            DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            };

            // Built once and reused; the button only dismisses, and the dismiss listener does the
            // cleanup and finishing.
            dialogExpiredTimerInfo = AlertDialogBox.timerExpiredDialog(this, onClickListener);

            DialogInterface.OnDismissListener dismissListener = new DialogInterface.OnDismissListener() {

                @Override
                public void onDismiss(DialogInterface dialog) {
                    // remove my timer from the cart manager; I am done
                    if (CheckoutFactory.getCartManager() != null) {
                        // Timer listeners are detached from the cart manager before finishing, so
                        // later ticks do not reach screens that are closing.
                        CheckoutFactory.getCartManager().removeCartTimerListeners();
                    }

                    // pushing this result up the chain will cause any
                    // cart activity below to finish as well
                    setResult(TmActivityResultCode.RESULT_CODE_TIMER_EXPIRED);
                    finish();
                }
            };
            dialogExpiredTimerInfo.setOnDismissListener(dismissListener);

        }
        return dialogExpiredTimerInfo;
    }

    @Override
    public void onBackPressed() {
        // Back does not call super. The screen closes only through the dismiss listeners of these
        // two dialogs, which set their result codes and finish.
        dismissTimerDialog();
        getUserLeftCartDialog().dismiss();
    }

    /**
     * Show a dialog which informs the user that the cart timer has expired.
     */
    public void showExpiredTimerDialog() {
        // Creates the dialog if needed; show and dismiss both go through the same instance.
        getInfoExpiredTimerDialog().show();
    }

    public void dismissTimerDialog() {
        getInfoExpiredTimerDialog().dismiss();
    }

    /**
     * Dialog Indicating the inability to perform a network action during offline mode.
     *
     * @return {@link AlertDialog}.
     */
    protected AlertDialog getOfflineModeDialog() {
        if (offlineDialog == null) {
            // The first button only closes the dialog. The second finishes with
            // RESULT_CODE_OFFLINE_MY_ORDERS, which onActivityResult in lower cart screens passes
            // down.
            offlineDialog = AlertDialogBox.adu_offlineMode_NotOnMyOrders_Dialog(this,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    },
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            setResult(TmActivityResultCode.RESULT_CODE_OFFLINE_MY_ORDERS);
                            finish();
                        }
                    });
        }

        return offlineDialog;
    }

    @Override
    public void onExpired() {
        // The flag is set before the dialog is shown, so code run from the dialog already sees the
        // expiry.
        timerHasExpired = true;

        showExpiredTimerDialog();
    }

    @Override
    public void onTick(String currentTime) {
        // Tick text from the cart manager is shown as given, with no formatting here.
        updateTimer(currentTime);
    }

    protected TrackerParams getTrackerParams() {

        // Returns null when there is no cart manager or cart, so callers must handle a null
        // result.
        if (CheckoutFactory.getCartManager() == null || CheckoutFactory.getCartManager().getCart() == null) {
            return null;
        }

        TrackerParams params = new TrackerParams();
        params.setReserveTicketsParams(CheckoutFactory.getCartManager().getReserveTicketsParams());
        // setResale is called only for resale carts, so other params keep their default value.
        if (isResale)
            params.setResale(isResale);

        Event event = CheckoutFactory.getEvent();
        if (event != null) {
            params.setEventParam(event);
            params.setVenueParam(event.getVenue());
            params.setArtistParam(event.getHeadlinerArtist());
        }
        params.setPlatform("Native");

        return params;
    }

    /**
     * Present the progress spinner in the middle of the screen as a part of the flow.
     */
    public void showShield() {
        // The shield is not shown while the activity is finishing, so no dialog is opened on a
        // closing window.
        if (!isFinishing()) {
            getProgressShield().show();
        }
    }

    /**
     * Dismiss the screen shielding the user from the UI thread.
     */
    public void dismissShield() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Set the progress text for the progress shield.
     *
     * @param progressMessage progress text to set
     */
    public void setProgressText(String progressMessage) {
        getProgressShield().setText(progressMessage);
    }

    private ProgressShield getProgressShield() {
        if (dialog == null) {
            // The shield's back button and cancel both lead to onBackPressed, so leaving the
            // shield behaves like pressing back on the screen.
            dialog = new ProgressShield(AbstractCartActivity.this, getDialogBackListener());
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialogInterface) {
                    AbstractCartActivity.this.onBackPressed();
                }
            });
        }
        return dialog;
    }

    private void preventClickFromPreviousActivity(long delayMillis) {
        if (!preventClickFromPreviousActivity) {
            return;
        }

        showShield();

        // The Handler is bound to the looper of the calling thread, here the main thread from
        // onResume. Example: resume at time t shows the shield, and at t plus 3000 ms
        // safeToAllowClicksNow becomes true and the shield is dismissed.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                safeToAllowClicksNow = true;
                dismissShield();
            }
        }, delayMillis);
    }

    private DialogInterface.OnClickListener getDialogBackListener() {
        if (dialogBackListener == null) {
            dialogBackListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    // The shield is dismissed first so that onBackPressed runs with it already
                    // closed.
                    AbstractCartActivity.this.getProgressShield().dismiss();
                    AbstractCartActivity.this.onBackPressed();
                }
            };
        }

        return dialogBackListener;
    }

    protected void preventClickFromPreviousActivity(boolean boolPreventClick) {
        preventClickFromPreviousActivity = boolPreventClick;
    }

    public void preventDoubleClick(final View view, long delayMillis) {
        // Example: preventDoubleClick(button, 500) disables the button and turns it back on 500 ms
        // later through a runnable posted to the view itself.
        view.setEnabled(false);
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                view.setEnabled(true);
            }
        }, delayMillis);
    }

    protected Country getCountryForCreditCard(){
        // The resource integer is turned into a decimal string, for example 1 becomes "1". It is
        // compared without regard to case against each supported country's id, and the first match
        // is returned. The result is null if no country matches.
        String countryId = Integer.toString(getResources()
                .getInteger(R.integer.tm_default_selected_country));
        Country localeCountry = null;
        for (Country country : CountryCodeHelper.getSupportedCountries(AbstractCartActivity.this)) {
            if (country.getId().equalsIgnoreCase(countryId)) {
                localeCountry = country;
                break;
            }
        }
        return localeCountry;
    }
}
