/*
 * Drives the checkout screen: it sets up the view, records the cart with the tracker, and reacts
 * to view taps and to the release-ticket and rate-app dialog buttons it registers for. Releasing
 * the ticket clears cookies, blanks the page and closes the checkout. The rating choices record a
 * tracking label, may turn off the rating prompt, then open the store or the order list. onCreate
 * has to run before any handler that reads the model, because the model is only set there.
 */
package com.dranotix.mobile.android.library.iccp.checkout;

import android.content.Intent;
import android.os.Build;
import android.webkit.CookieManager;

import androidx.appcompat.app.AppCompatActivity;

import com.dranotix.android.shared.SharedToolkit;
import com.dranotix.android.shared.preferences.AppPreference;
import com.dranotix.mobile.android.library.iccp.LocalizationHelper;
import com.dranotix.mobile.android.library.iccp.dialog.RateApplicationDialogListener;
import com.dranotix.mobile.android.library.iccp.dialog.ReleaseTicketDialogListener;
import com.dranotix.mobile.android.library.iccp.tracking.ICCPTracker;

import timber.log.Timber;

public class ICCPCheckoutPresenterBase implements ICCPCheckoutPresenter, ICCPCheckoutViewListener, ReleaseTicketDialogListener, RateApplicationDialogListener
{
    private final ICCPCheckoutView view;
    private final ICCPTracker tracker;
    private final ICCPCheckoutNavigator navigator;
    private final LocalizationHelper localizationHelper;
    /**
     * Null until onCreate; onReleaseTicketConfirmed reads the event from it.
     */
    private  ICCPCheckoutViewModel model;

    public ICCPCheckoutPresenterBase(final ICCPCheckoutView view, final ICCPTracker tracker, final ICCPCheckoutNavigator navigator, final LocalizationHelper localizationHelper)
    {
        this.view              = view;
        this.tracker           = tracker;
        this.navigator         = navigator;
        this.localizationHelper = localizationHelper;
    }

    @Override
    public void onCreate(AppCompatActivity activity, ICCPCheckoutViewModel viewModel)
    {
        model = viewModel;
        // The view is created for the activity before the listener and model are set on it.
        view.onCreate(activity);
        view.setListener(this);
        view.setViewModel(viewModel);
        tracker.trackExactTargetCart(viewModel.getEvent());
        // The web view starts hidden
        view.hideWebView();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Currently no results to handle
    }

    @Override
    public void onBackPressed()
    {
        Timber.d("onBackPressed()");

        // Once the view shows the orders or rating button, back is swallowed. Since the activity
        // does not call super, pressing back then does nothing.
        if(view.isButton(ICCPCheckoutView.Button.ORDERS) || view.isButton(ICCPCheckoutView.Button.RATING))
        {
            return;
        }

        // Otherwise back asks for confirmation instead of leaving.
        view.showReleaseTicketDialog(this);
    }

    @Override
    public void onDestroy()
    {
        view.dismissAllDialogs();
    }

    @Override
    public ICCPCheckoutView getView()
    {
        return view;
    }

    @Override
    public ICCPTracker getTracker()
    {
        return tracker;
    }

    @Override
    public ICCPCheckoutNavigator getNavigator()
    {
        return navigator;
    }

    @Override
    public ICCPCheckoutViewModel getViewModel()
    {
        return model;
    }

    @Override
    public LocalizationHelper getLocalizationHelper() {
        return localizationHelper;
    }

    @Override
    public void onReleaseTicketTap()
    {
        Timber.d("onReleaseTicketTap()");
        view.showReleaseTicketDialog(this);
    }

    @Override
    public void onReleaseTicketConfirmed()
    {
        Timber.d("onReleaseTicketConfirmed()");
        view.dismissReleaseTicketDialog();
        // removeAllCookies is the Lollipop-and-later call and runs asynchronously, with no
        // callback here. Older versions use the deprecated synchronous removeAllCookie.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            CookieManager.getInstance().removeAllCookies(null);
        }
        else
        {
            CookieManager.getInstance().removeAllCookie();
        }
        tracker.onCartAbandoned(model.getEvent());
        // Loading about:blank replaces the checkout page in the WebView before the activity
        // finishes.
        getView().loadURL("about:blank");
        navigator.closeCheckout();
    }

    @Override
    public void onReleaseTicketCancelled()
    {
        Timber.d("onReleaseTicketCancelled()");
        view.dismissReleaseTicketDialog();
    }

    @Override
    public void onRateApplicationTap()
    {
        Timber.d("onRateApplicationTap()");
        view.showRateApplicationDialog(this);
    }

    @Override
    public void onRateApplicationNow()
    {
        Timber.d("onRateApplicationNow()");
        view.dismissRateApplicationDialog();
        tracker.onApplicationRated("TM_Mob: Rate_Now");
        // Passing false stores the disable flag as true, so the rating prompt is turned off.
        setApplicationRatingEnabled(false);
        navigator.openRateApplication();
    }

    @Override
    public void onRateApplicationLater()
    {
        Timber.d("onRateApplicationLater()");
        view.dismissRateApplicationDialog();
        // Later leaves the preference untouched, so the prompt can appear again.
        tracker.onApplicationRated("TM_Mob: Rate_Later");
        navigator.openOrders();
    }

    @Override
    public void onRateApplicationNo()
    {
        Timber.d("onRateApplicationNo()");
        view.dismissRateApplicationDialog();
        tracker.onApplicationRated("TM_Mob: No Thanks");
        setApplicationRatingEnabled(false);
        navigator.openOrders();
    }

    @Override
    public void onGoToOrdersTap()
    {
        Timber.d("onGoToOrdersTap()");
        navigator.openOrders();
    }

    private void setApplicationRatingEnabled(boolean enable)
    {
        // The stored value is the inverse of enable: enable false means disable true.
        AppPreference.setDisableAppRatingDialog(SharedToolkit.getApplicationContext(), !enable);
    }
}
