/*
 * Builds the checkout object graph from concrete classes. createPresenter makes each collaborator
 * in turn from the activity and feeds the view, tracker, navigator and localization helper into a
 * base presenter. It then returns that base presenter wrapped in the web presenter. The public
 * creators can also be called on their own, while the private helpers serve only the wiring in
 * createPresenter.
 */
package com.dranotix.mobile.android.library.iccp.checkout;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;

import com.dranotix.mobile.android.library.iccp.LocalizationHelper;
import com.dranotix.mobile.android.library.iccp.LocalizationHelperImpl;
import com.dranotix.mobile.android.library.iccp.dialog.DialogFactory;
import com.dranotix.mobile.android.library.iccp.dialog.DialogFactoryImpl;
import com.dranotix.mobile.android.library.iccp.tracking.ICCPTracker;
import com.dranotix.mobile.android.library.iccp.tracking.ICCPTrackerImpl;
import com.dranotix.mobile.android.library.iccp.tracking.TrackerParamFactory;
import com.dranotix.mobile.android.library.iccp.tracking.TrackerParamFactoryImpl;
import com.dranotix.mobile.android.library.iccp.tracking.TrackerParamName;
import com.dranotix.mobile.android.library.iccp.tracking.TrackerParamNameImpl;

public class ICCPCheckoutFactoryImpl implements ICCPCheckoutFactory
{
    @Override
    public DialogFactory createDialogFactory(Context context)
    {
        return new DialogFactoryImpl(context);
    }

    @Override
    public ICCPCheckoutNavigator createNavigator(AppCompatActivity activity)
    {
        return new ICCPCheckoutNavigatorImpl(activity);
    }

    @Override
    public ICCPCheckoutView createView(DialogFactory dialogFactory)
    {
        return new ICCPCheckoutViewImpl(dialogFactory);
    }

    @Override
    public TicketReservationTimer createTimer()
    {
        // Returns a new timer on each call; createPresenter does not call it.
        return new TicketReservationTimerImpl();
    }

    @Override
    public ICCPCheckoutPresenter createPresenter(AppCompatActivity activity)
    {
        // One TrackerParamName instance is shared by the parameter factory and the tracker, so
        // both read the same names.
        TrackerParamName trackerParamName = createTrackingNames();
        // The activity doubles as the Context for dialogs and localization.
        DialogFactory dialogFactory = createDialogFactory(activity);
        ICCPCheckoutView view = createView(dialogFactory);
        TrackerParamFactory trackerParamFactory = createTrackerParamsFactory(trackerParamName);
        ICCPTracker tracker = createTracker(trackerParamFactory, trackerParamName);
        ICCPCheckoutNavigator navigator = createNavigator(activity);
        LocalizationHelper localizationHelper = createLocalizationHelper(activity);

        // The base presenter is built first and handed to the web presenter, which is what callers
        // receive.
        return createPresenter(createBasePresenter(view, tracker, navigator, localizationHelper));
    }

    private LocalizationHelper createLocalizationHelper(AppCompatActivity activity) {
        return new LocalizationHelperImpl(activity);
    }

    /**
     * Private overload, told apart from the public createPresenter by its parameter type.
     */
    private ICCPCheckoutPresenter createPresenter(ICCPCheckoutPresenter basePresenter)
    {
        return new ICCPCheckoutPresenterWeb(basePresenter);
    }

    private ICCPCheckoutPresenter createBasePresenter(ICCPCheckoutView view, ICCPTracker tracker, ICCPCheckoutNavigator navigator, LocalizationHelper localizationHelper)
    {
        return new ICCPCheckoutPresenterBase(view, tracker, navigator, localizationHelper);
    }

    private TrackerParamFactory createTrackerParamsFactory(TrackerParamName trackingNames)
    {
        return new TrackerParamFactoryImpl(trackingNames);
    }

    private TrackerParamName createTrackingNames()
    {
        return new TrackerParamNameImpl();
    }

    private ICCPTracker createTracker(TrackerParamFactory trackerParamFactory, TrackerParamName trackingNames)
    {
        return new ICCPTrackerImpl(trackerParamFactory, trackingNames);
    }
}
