/*
 * Order-confirmation screen that is both the Mosby view and the login callback for the ticket SDK.
 * onCreate inflates the data-bound layout and wires the toolbar and the view-tickets button. It
 * then has the presenter load the launching Intent, which calls back into setTitle,
 * showConfirmationDetails, showMatlockLegalText and showRateAppDialog. Tapping view tickets passes
 * the login to TmxSdkDelegate, and on success onCompletion opens the order and closes this screen.
 * Rating-dialog choices are written to AppPreference and reported through the shared Tracker.
 */
package com.dranotix.mobile.android.library.ui.orderconfirmation.mvp.view;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.databinding.DataBindingUtil;

import com.crashlytics.android.Crashlytics;
import com.hannesdorfmann.mosby.mvp.MvpActivity;
import com.obrenor.app.model.Event;
import com.obrenor.app.model.Order;
import com.dranotix.android.shared.SharedToolkit;
import com.dranotix.android.shared.ToolkitHelper;
import com.dranotix.android.shared.preferences.AppPreference;
import com.dranotix.android.shared.tracking.OrderConfirmationShowTickets;
import com.dranotix.android.shared.tracking.Tracker;
import com.dranotix.android.shared.tracking.TrackerParams;
import com.dranotix.android.shared.util.TmxSdkDelegate;
import com.dranotix.android.shared.views.AlertDialogBox;
import com.dranotix.mobile.android.library.R;
import com.dranotix.mobile.android.library.databinding.OrderConfirmationBinding;
import com.dranotix.mobile.android.library.ui.orderconfirmation.mvp.presenter.OrderConfirmationPresenter;
import com.dranotix.mobile.android.library.ui.orderconfirmation.mvp.presenter.OrderConfirmationPresenterImpl;
import com.dranotix.presencesdk.login.CompletionCallback;

import timber.log.Timber;

public class OrderConfirmationActivity extends MvpActivity<OrderConfirmationView, OrderConfirmationPresenter> implements OrderConfirmationView, CompletionCallback {

    private OrderConfirmationBinding binding;
    /**
     * Set on the first tap and never cleared, so the view-tickets button acts only once per
     * activity instance.
     */
    private boolean isShowTicketsClicked = false;

    private View.OnClickListener viewTicketsListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (!isShowTicketsClicked) {
                isShowTicketsClicked = true;
                // Tracking needs both ids; the login hand-off still happens without them.
                if (getPresenter().getOrderId() != null && getPresenter().getEventId() != null) {
                    trackShowTicketButtonClick();
                }
                // This activity is the CompletionCallback, so the outcome arrives in onCompletion.
                TmxSdkDelegate.passLoginToTmxSdk(getApplicationContext(), OrderConfirmationActivity.this);
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The binding must exist before intiUi, because setToolbar and the button listener read
        // it.
        if (binding == null) {
            binding = DataBindingUtil.setContentView(this, R.layout.order_confirmation);
        }
        intiUi();
        // Data must be loaded before updateUi, which shows nothing while the order id is empty;
        // legal text and the rating prompt come last because both report back through the view.
        getPresenter().setDataFromBundle(getIntent());
        getPresenter().updateUi();

        getPresenter().fetchVipLegalTextIfNeeded();
        getPresenter().showRateAppIfNeeded(getApplicationContext());
    }

    @Override
    protected void onResume() {
        super.onResume();
        SharedToolkit.getTracker().pageViewed(OrderConfirmationActivity.class, new TrackerParams());
    }

    private void intiUi() {
        setToolbar();
        binding.viewTicketsButton.setOnClickListener(viewTicketsListener);
    }

    //implement CompletionCallback interface of user login status
    @Override
    public void onCompletion(boolean success, String message) {
        if (success) {
            Timber.i("Tmx: onLoginSuccessful");

            // Stays on this screen when the SDK is disabled by preference or there is no order id;
            // otherwise opens that order in the SDK and closes here.
            if (!AppPreference.isTmxSdkDisabled(getApplicationContext()) && getPresenter().getOrderId() != null) {
                TmxSdkDelegate.jumpToOrder(getPresenter().getOrderId(), getApplicationContext());
                finish();
            }

        } else {
            Timber.e("Tmx: login failure");
            // On failure this only logs; the tap guard stays set, so the button will not try
            // again.
            Crashlytics.log("Error passing login to TMX");
        }
    }

    private void trackShowTicketButtonClick() {
        Tracker tracker = SharedToolkit.getTracker();
        TrackerParams trackerParams = getOrderTrackingParams();
        tracker.orderConfirmationShowTicketsButtonClicked(trackerParams);

        // Reuses the order and event parameters built for the page tracker and adds the ticket
        // count.
        OrderConfirmationShowTickets event = new OrderConfirmationShowTickets(trackerParams.getEventParam(), trackerParams.getOrderParam(), getPresenter().getTicketCount());
        SharedToolkit.getEventTracker().logEvent(event);
    }

    private TrackerParams getOrderTrackingParams() {
        // Builds new Order and Event objects that carry only the order id, tap id and short title
        // taken from the presenter.
        Order order = new Order();
        order.setId(getPresenter().getOrderId());

        Event event = new Event();
        event.setTapId(getPresenter().getEventId());
        event.setShortTitle(getPresenter().getEventName());

        TrackerParams trackerParams = new TrackerParams();
        trackerParams.setOrderParam(order);
        trackerParams.setEventParam(event);

        return trackerParams;
    }

    @NonNull
    @Override
    public OrderConfirmationPresenter createPresenter() {
        // Mosby's MvpActivity calls this to obtain the presenter it attaches this view to.
        return new OrderConfirmationPresenterImpl();
    }

    /**
     * set a toolbar replacement for the action bar
     */
    private void setToolbar() {
        // use toolbar instead of action bar
        setSupportActionBar(binding.toolBar);

        // enable up navigation
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        // Passing null restores the theme's default up indicator; the call is limited to API 18
        // and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            getSupportActionBar().setHomeAsUpIndicator(null);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar up button (android.R.id.home) closes the screen instead of navigating to a
        // parent.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void setTitle(int ticketCount, @NonNull String orderId) {
        if (getSupportActionBar() != null) {
            // A count of 0 or less keeps the existing title; for example, 3 gives the plural
            // quantity string for 3, filled with 3. The subtitle is always set to the order id.
            if (ticketCount > 0) {
                // set the title
                String ticketsLabel = getResources().getQuantityString(R.plurals.ism_cart_ticket_ct, ticketCount, ticketCount);
                getSupportActionBar().setTitle(ticketsLabel);
            }

            // set the order Id
            getSupportActionBar().setSubtitle(orderId);
        }
    }

    @Override
    public void animateCheckmark() {
    }

    @Override
    public void showConfirmationDetails(String deliveryMethod, boolean isTransfer) {
        // For a transfer the delivery line is hidden and the heading replaced, so only regular
        // orders show the chosen delivery method.
        binding.deliveryMethod.setText("You chose " + deliveryMethod);
        if (isTransfer) {
            binding.orderCompleteTxt.setText("Transfer Complete");
            binding.deliveryMethod.setVisibility(View.GONE);
        }
    }

    @Override
    public void showMatlockLegalText(String legalText) {
        // Reveals the legal section and hides the include's own view-tickets button, leaving the
        // main screen button as the only one.
        binding.includeMatlock.matlock.setVisibility(View.VISIBLE);
        binding.includeMatlock.viewTicketsButton.setVisibility(View.GONE);
        binding.includeMatlock.matlockLegalText.setTextColor(Color.WHITE);
        binding.includeMatlock.matlockLegalText.setText(legalText);
        // expand the legal text fully and hide the button
        binding.includeMatlock.matlockMoreTextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // One tap hides the "more" button and lifts the line limit for good.
                view.setVisibility(View.GONE);
                binding.includeMatlock.matlockLegalText.setMaxLines(Integer.MAX_VALUE);
            }
        });
    }

    /**
     * The disabled flag is checked again here because the presenter posts this call two seconds
     * after its own check, and a choice may have changed the flag in between.
     */
    @Override
    public void showRateAppDialog() {
        // Do not create popup if disabled
        if (AppPreference.getIsDisabledAppRatingDialog(this)) {
            return;
        }

        // Do not create popup if activity is finishing.
        if (isFinishing()) {
            return;
        }
        final AlertDialog appRatingPopup = AlertDialogBox.createRateAppDialog(this);
        appRatingPopup.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
            }
        });
        appRatingPopup.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
            }
        });
        if (!isFinishing()) {
            appRatingPopup.show();
            trackRateMyApp();
        }
        // The item list is looked up in the dialog window after show; when it is absent, the
        // dialog has no choice handling here.
        ListView list = (ListView) appRatingPopup.getWindow().findViewById(R.id.rate_list);
        if (list != null) {
            list.setOnItemClickListener(
                new AdapterView.OnItemClickListener() {

                    // Position 0 opens the store and 2 declines, and both set the disabled flag so
                    // the prompt is not offered again; 1 only dismisses and leaves the prompt
                    // eligible for a later confirmation.
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                            int position, long id) {
                        // Rate Now
                        if (position == 0) {
                            appRatingPopup.dismiss();
                            ToolkitHelper.openAndroidMarket(OrderConfirmationActivity.this);
                            trackRateMyAppClickLink("TM_Mob: Rate_Now");
                            AppPreference.setDisableAppRatingDialog(OrderConfirmationActivity.this, true);

                        }
                        // Rate Later
                        else if (position == 1) {
                            appRatingPopup.dismiss();
                            trackRateMyAppClickLink("TM_Mob: Rate_Later");
                        }
                        // No thanks
                        else if (position == 2) {
                            appRatingPopup.dismiss();
                            AppPreference.setDisableAppRatingDialog(OrderConfirmationActivity.this, true);
                            trackRateMyAppClickLink("TM_Mob: No Thanks");
                        }
                    }
                }
            );
        }
    }

    private void trackRateMyAppClickLink(String label) {
        // Tracking
        final Tracker tracker = SharedToolkit.getTracker();
        if (tracker != null) {
            TrackerParams tmDefaultParams = new TrackerParams();
            tmDefaultParams.setRateMyAppButtonClicked(label);
            // Labels must match exactly the strings passed from the list handler; any other label
            // builds params but records nothing.
            if (label.equals("TM_Mob: Rate_Now")) {
                tracker.trackRateMyAppOkButtonClicked(tmDefaultParams);
            }
            else if (label.equals("TM_Mob: Rate_Later")) {
                tracker.trackRateMyAppLaterButtonClicked(tmDefaultParams);
            }
            else if (label.equals("TM_Mob: No Thanks")) {
                tracker.trackRateMyAppNoThanksButtonClicked(tmDefaultParams);
            }
        }
    }

    protected void trackRateMyApp() {
        final Tracker tracker = SharedToolkit.getTracker();
        // Records one dialog display; showRateAppDialog calls this right after show.
        if (tracker != null) {
            TrackerParams tmDefaultParams = new TrackerParams();
            tracker.trackRateMyAppDialog(tmDefaultParams);
        }
    }
}
