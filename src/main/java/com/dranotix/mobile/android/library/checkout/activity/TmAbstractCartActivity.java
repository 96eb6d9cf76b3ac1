/*
 * Base activity for cart screens that keeps a shared cart timer informed of where the screen is in
 * its life. Pause, resume, post-resume and the overridden activity launches each send a local
 * broadcast whose action is a TmCartActivityAction name. Registration as a timer listener happens
 * in onCreated and is removed in onDestroy. A saved abandoned-cart flag in CheckoutPreference is
 * cleared on creation; if it is found set on resume, a dialog opens whose dismissal finishes the
 * screen with RESULT_CODE_USER_LEFT_CART. onActivityResult turns the cancel-like codes from child
 * screens into RESULT_CODE_CANCEL, so an exit unwinds through the stacked cart activities.
 */
package com.dranotix.mobile.android.library.checkout.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.obrenor.app.model.Country;
import com.obrenor.app.model.Event;
import com.dranotix.android.shared.DisplayUtils;
import com.dranotix.android.shared.preferences.CheckoutPreference;
import com.dranotix.android.shared.tracking.TrackerParams;
import com.dranotix.android.shared.util.CountryCodeHelper;
import com.dranotix.android.shared.views.AlertDialogBox;
import com.dranotix.mobile.android.library.checkout.CheckoutFactory;
import com.dranotix.mobile.android.library.checkout.R;
import com.dranotix.mobile.android.library.checkout.cart.TmCartActivityAction;
import com.dranotix.mobile.android.library.checkout.cart.TmCartTimerListener;

import timber.log.Timber;

/**
 * Subclasses supply onTick and onExpired for the timer callbacks and inherit the lifecycle
 * broadcasts and result handling below.
 */
public abstract class TmAbstractCartActivity extends TmAbstractActivity implements TmCartTimerListener {
    private Toolbar toolbar;

    /**
     * Created lazily by getUserLeftCartDialog and may still be null, so subclasses should read it
     * through that getter.
     */
    protected AlertDialog userLeftCartDialog;
    /**
     * Built lazily by getInfoExpiredTimerDialog and reused for every later show and dismiss.
     */
    private AlertDialog dialogExpiredTimerInfo;

    /**
     * Registration here is undone in onDestroy, which keeps the listener list tied to this
     * activity's lifetime.
     */
    @Override
    protected void onCreated(Bundle savedInstanceState) {
        //Reset the user abandon cart in case some failure has happened.
        CheckoutPreference.setUserAbandonedCart(getApplicationContext(), false);

        //We want to get notify for every multiple ticket activity
        CheckoutFactory.addCartTimerListener(this);
    }

    @Override
    public void setToolbar(View view) {
        // The passed view must be a Toolbar, or the cast throws ClassCastException.
        toolbar = (Toolbar) view;
        // On API 20 and above the top padding equals the status bar height, which pushes the
        // toolbar content below the status bar area.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
            toolbar.setPadding(0, DisplayUtils.getStatusBarHeight(this), 0, 0);
        }
        // This must run before the getSupportActionBar calls below, which would otherwise have no
        // action bar to use; setTitle and setSubtitle in this class depend on it as well.
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
    }

    /**
     * Handles creation of activity options menu
     *
     * @param menu
     * @return indicates whether the menu creation was successful
     */
    public boolean onCreateOptionsMenu(Menu menu) {
        // The timer menu is inflated before the superclass call, whose return value decides
        // whether the menu is shown.
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_timer, menu);
        return super.onCreateOptionsMenu(menu);
    }


    @Override
    protected void onPause() {
        super.onPause();
        Timber.d("TmAbstractCartActivity onPause() isFinishing()=" + isFinishing());
        TmCartActivityAction action;
        // isFinishing separates a screen that is being finished from one that is only covered, and
        // the timer learns which through the broadcast action.
        if (isFinishing()) {
            action = TmCartActivityAction.CART_ACTIVITY_FINISHING;
        } else {
            action = TmCartActivityAction.CART_ACTIVITY_PAUSING;
        }
        // The action string is the enum constant's toString, so receivers must register for
        // exactly that string.
        Intent localIntent = new Intent(action.toString());
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(localIntent);
    }

    public void onResume() {
        super.onResume();
        boolean userAbandonedCart = CheckoutPreference.getUserAbandonedCart(this);
        Timber.d("TmAbstractCartActivity onResume() userAbandonedCart=" + userAbandonedCart);
        // The flag is cleared before the dialog is shown, so one set flag yields one dialog and
        // not one on every later resume.
        if (userAbandonedCart) {
            CheckoutPreference.setUserAbandonedCart(this, false);
            // The message is applied here on each show, not when the dialog is built.
            getUserLeftCartDialog().setMessage(getString(R.string.tm_dialog_box_user_left_cart));
            getUserLeftCartDialog().show();
        }

        //If the user is back on the cart before the next activity has resumed (back key in next activity)
        //then we should let the timer know about it so it could set it's timer alarm properly.
        Intent localIntent = new Intent(TmCartActivityAction.CART_ACTIVITY_RESUMING.toString());
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(localIntent);
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();

        //If the user is back on the cart activity.
        //then we should let the timer know it has resumed it's timer alarm properly.
        Intent localIntent = new Intent(TmCartActivityAction.CART_ACTIVITY_RESUMED.toString());
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(localIntent);
    }

    @Override
    public void startActivity(Intent intent) {
        // The STARTING broadcast goes out after the launch has been requested.
        super.startActivity(intent);
        Intent localIntent = new Intent(TmCartActivityAction.CART_ACTIVITY_STARTING.toString());
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(localIntent);
    }

    @Override
    public void startActivityFromChild(Activity child, Intent intent, int requestCode) {
        // Sends the same STARTING broadcast as startActivity, so launches made through a child
        // activity also reach the timer.
        super.startActivityFromChild(child, intent, requestCode);
        Intent localIntent = new Intent(TmCartActivityAction.CART_ACTIVITY_STARTING.toString());
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(localIntent);
    }

    @Override
    public boolean startActivityIfNeeded(Intent intent, int requestCode) {
        // The broadcast is sent whatever the launch outcome; result is only handed back to the
        // caller.
        boolean result = super.startActivityIfNeeded(intent, requestCode);
        Intent localIntent = new Intent(TmCartActivityAction.CART_ACTIVITY_STARTING.toString());
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(localIntent);
        return result;
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
        Intent localIntent = new Intent(TmCartActivityAction.CART_ACTIVITY_STARTING.toString());
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(localIntent);
    }

    /**
     * Launches for a result like startActivityForResult, but calls the superclass directly and
     * broadcasts PAUSING instead of STARTING, so the timer gets the paused state rather than a
     * launch.
     */
    public void pauseAndStartActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
        Intent localIntent = new Intent(TmCartActivityAction.CART_ACTIVITY_PAUSING.toString());
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(localIntent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (resultCode == TmActivityResultCode.RESULT_CODE_USER_LEFT_CART) {
            // If the user left the cart in the started activity,
            // we broadcast this back as cancel to the parent.
            setResult(TmActivityResultCode.RESULT_CODE_CANCEL);
            finish();
            return;
        }

        // A timer expiry in a child screen is passed upward as a plain cancel, so each cart
        // activity beneath it that uses this class also finishes.
        if (resultCode == TmActivityResultCode.RESULT_CODE_TIMER_EXPIRED) {
            setResult(TmActivityResultCode.RESULT_CODE_CANCEL);
            finish();
            return;
        }
        // A cancel is passed on as a cancel, which keeps the chain going; any other result code
        // falls through and leaves this activity open.
        if (resultCode == TmActivityResultCode.RESULT_CODE_CANCEL) {
            setResult(TmActivityResultCode.RESULT_CODE_CANCEL);
            finish();
            return;
        }

    }

    /**
     * Builds the dialog once and caches it. The button only dismisses; the dismiss listener is
     * what sets RESULT_CODE_USER_LEFT_CART and finishes, so any dismissal of the showing dialog,
     * including the one in onBackPressed, ends the activity with that result. The parent's
     * onActivityResult then turns it into a cancel.
     */
    public AlertDialog getUserLeftCartDialog() {
        if (userLeftCartDialog == null) {
            DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The field is already assigned by the time this click can happen.
                    userLeftCartDialog.dismiss();
                }
            };

            userLeftCartDialog = AlertDialogBox.createNotificationDialog(this, "", getString(R.string.tm_sorry_dialog_title), clickListener);
            DialogInterface.OnDismissListener dismissListener = new DialogInterface.OnDismissListener() {
                public void onDismiss(DialogInterface dialogInterface) {
                    setResult(TmActivityResultCode.RESULT_CODE_USER_LEFT_CART);
                    finish();
                }
            };
            userLeftCartDialog.setOnDismissListener(dismissListener);
        }
        return userLeftCartDialog;

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        CheckoutFactory.removeCartTimerListener(this);
    }

    /**
     * Built once and cached. Unlike the left-cart dialog, the result and finish live in the button
     * handler, so a dismissal by another route, such as dismissTimerDialog, leaves the activity
     * open.
     */
    private AlertDialog getInfoExpiredTimerDialog() {

        if (dialogExpiredTimerInfo == null) {
            dialogExpiredTimerInfo = AlertDialogBox.timerExpiredDialog(this, new android.content.DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // The parent's onActivityResult turns RESULT_CODE_TIMER_EXPIRED into
                    // RESULT_CODE_CANCEL.
                    setResult(TmActivityResultCode.RESULT_CODE_TIMER_EXPIRED);
                    finish();
                }
            });

        }
        return dialogExpiredTimerInfo;
    }


    /**
     * Timer callbacks from TmCartTimerListener are left to each cart screen; the remaining time
     * arrives as a String.
     */
    @Override
    public abstract void onTick(String timeLeft);

    public abstract void onExpired();

    @Override
    protected void cancelRequest() {

    }

    /**
     * Dismissing builds each dialog if it has not been built yet. If the left-cart dialog is
     * showing, its dismiss listener finishes the activity.
     */
    public void onBackPressed() {
        dismissTimerDialog();
        getUserLeftCartDialog().dismiss();

    }

    public void showExpiredTimerDialog() {
        getInfoExpiredTimerDialog().show();
    }

    public void dismissTimerDialog() {
        getInfoExpiredTimerDialog().dismiss();
    }

    @Override
    protected TrackerParams getTrackerParams() {
        TrackerParams params = new TrackerParams();
        // Returns null when there is no cart manager or no cart, so callers must accept null
        // tracking params.
        if (CheckoutFactory.getCartManager() == null || CheckoutFactory.getCartManager().getCart() == null) {
            return null;
        }

        params.setReserveTicketsParams(CheckoutFactory.getCartManager().getReserveTicketsParams());

        // The event is optional; without one only the reserve-tickets params are set.
        Event event = CheckoutFactory.getEvent();
        if (event != null) {
            params.setEventParam(event);
            params.setVenueParam(event.getVenue());
            params.setArtistParam(event.getHeadlinerArtist());
        }
        return params;
    }

    /**
     * Both setters go through getSupportActionBar, so setToolbar must have run first.
     */
    public void setTitle(CharSequence title, CharSequence subtitle) {
        setTitle(title);
        setSubtitle(subtitle);
    }

    public void setSubtitle(CharSequence subtitle) {
        getSupportActionBar().setSubtitle(subtitle);
    }

    /**
     * Writes the title straight to the support action bar instead of using the default Activity
     * title handling.
     */
    @Override
    public void setTitle(CharSequence title) {
        getSupportActionBar().setTitle(title);
    }

    protected Country getCountryForCreditCard() {
        // The default country is kept as an integer resource, turned into its decimal string and
        // compared case-insensitively with each supported country's id; for example, a resource
        // value of 1 gives "1" and matches only a country whose id is "1". Returns null when
        // nothing matches.
        String iso2 = Integer.toString(getResources().getInteger(R.integer.tm_default_selected_country));
        for (Country country : CountryCodeHelper.getSupportedCountries(this)) {
            // country.getId() returns a string, not an int.
            if (country.getId().equalsIgnoreCase(iso2)) {
                return country;
            }
        }
        return null;
    }
}
