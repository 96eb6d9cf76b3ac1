/*
 * Drives an event details screen: on start it either fetches extra event data from the Discovery
 * service or goes straight to showing details, then loads a URL built from model values into the
 * view's web view. The constructor registers the presenter as a lifecycle observer. After that,
 * resume re-checks whether the event is in the device calendar, stop halts web loading and cancels
 * favorite work, and destroy unregisters and cancels any pending fetch. Calendar and share menu
 * options, permission results and dialog callbacks all route back here. Calendar changes trigger a
 * new calendar search whose result updates the model.
 */
package com.dranotix.mobile.android.library.iccp.details;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

import com.obrenor.app.model.Event;
import com.dranotix.android.shared.ToolkitHelper;
import com.dranotix.android.shared.tracking.SharedParams;
import com.dranotix.android.shared.util.PermissionUtil;
import com.dranotix.mobile.android.library.iccp.LocalizationHelper;
import com.dranotix.mobile.android.library.iccp.dialog.CalendarDialogListener;
import com.dranotix.mobile.android.library.iccp.dialog.TapErrorDialogListener;
import com.dranotix.mobile.android.library.iccp.discovery.ICCPFavoriteViewModel;
import com.dranotix.mobile.android.library.iccp.tracking.ICCPTracker;
import com.dranotix.mobile.android.library.tracking.mparticle.mParticleUtil;
import com.dranotix.mobile.android.library.ui.activity.ShareDialog;
import com.dranotix.voltron.Discovery;
import com.dranotix.voltron.NetworkCall;
import com.dranotix.voltron.NetworkCallback;
import com.dranotix.voltron.NetworkFailure;
import com.dranotix.voltron.datamodel.event.DiscoveryEventDetailsData;

import timber.log.Timber;

public class ICCPEventDetailsPresenterBase implements ICCPEventDetailsPresenter, LifecycleObserver, CalendarEventSearcherListener, CalendarDialogListener, TapErrorDialogListener {

    private final AppCompatActivity activity;

    private final LifecycleOwner lifecycleOwner;
    private final ICCPEventDetailsView view;
    private final ICCPEventDetailsViewModel model;
    private final ICCPFavoriteViewModel favoriteViewModel;
    private final ICCPEventDetailsNavigator navigator;
    private final ICCPTracker tracker;
    private final LocalizationHelper localizationHelper;
    private final CalendarEventSearcher searcher;

    /**
     * Set only when start() takes the fetch path and stays null otherwise, which is why onDestroy
     * checks it before cancelling.
     */
    private NetworkCall<DiscoveryEventDetailsData> discoveryNetworkCall;

    ICCPEventDetailsPresenterBase(final AppCompatActivity activity,
                                  final LifecycleOwner lifecycleOwner,
                                  final ICCPEventDetailsView view,
                                  final ICCPEventDetailsViewModel model,
                                  final ICCPFavoriteViewModel favoriteViewModel,
                                  final ICCPTracker tracker,
                                  final ICCPEventDetailsNavigator navigator,
                                  final LocalizationHelper localizationHelper,
                                  final CalendarEventSearcher searcher) {
        this.activity = activity;
        this.lifecycleOwner = lifecycleOwner;
        this.view = view;
        this.model = model;
        this.favoriteViewModel = favoriteViewModel;
        this.tracker = tracker;
        this.navigator = navigator;
        this.localizationHelper = localizationHelper;
        this.searcher = searcher;
        // Registering here means resume, stop and onDestroy can arrive as soon as the presenter is
        // built, even before start() is called.
        lifecycleOwner.getLifecycle().addObserver(this);
    }

    @Override
    public LifecycleOwner getLifecycleOwner() {
        return lifecycleOwner;
    }

    @Override
    public ICCPEventDetailsView getView() {
        return view;
    }

    @Override
    public ICCPEventDetailsViewModel getModel() {
        return model;
    }

    @Override
    public ICCPEventDetailsNavigator getNavigator() {
        return navigator;
    }

    @Override
    public ICCPTracker getTracker() {
        return tracker;
    }

    @Override
    public LocalizationHelper getLocalizationHelper() {
        return localizationHelper;
    }

    @Override
    public void start() {
        // Fetch only when no discovery data is held yet and the event has a non-empty discovery
        // ID; a null or empty ID skips the fetch and shows details straight away.
        if (!model.hasDiscoveryEvent() && !TextUtils.isEmpty(model.getEvent().getDiscoveryID())) {
            getDiscoveryDetails(model.getEvent().getDiscoveryID());
        } else {
            displayEventDetails();
        }
    }

    @OnLifecycleEvent(value = Lifecycle.Event.ON_RESUME)
    public void resume() {
        // Runs each time the screen resumes so the in-calendar flag is refreshed; the result comes
        // back through onCalendarEventSearchFinished.
        searcher.searchInCalendar(model.getEvent(), this);
    }

    @OnLifecycleEvent(value = Lifecycle.Event.ON_STOP)
    public void stop() {
        view.getWebView().stopLoading();
        favoriteViewModel.cancel();
    }

    @OnLifecycleEvent(value = Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        // Unregisters first so no further lifecycle events reach this presenter, then cancels the
        // Discovery fetch if one was started.
        lifecycleOwner.getLifecycle().removeObserver(this);
        if (discoveryNetworkCall != null) {
            discoveryNetworkCall.cancel();
        }
        view.dismissAllDialogs();
    }

    @Override
    public boolean onOptionHomeSelected() {
        return false;
    }

    @Override
    public boolean onOptionCalendarSelected() {
        Timber.d("onOptionCalendarSelected()");
        // Read permission is checked before write; each missing one triggers a request and returns
        // true, so the dialog opens only once both are held.
        if (!PermissionUtil.hasCalenderReadPermission()) {
            PermissionUtil.requestReadCalendarPermission(activity);
            return true;
        }

        if (!PermissionUtil.hasCalenderWritePermission()) {
            PermissionUtil.requestWriteCalendarPermission(activity);
            return true;
        }

        view.showCalendarDialog(this);
        return true;
    }

    @Override
    public boolean onOptionShareSelected() {
        Timber.d("onOptionShareSelected()");
        final ShareDialog shareDialog = new ShareDialog(activity, model.getEvent(), model.getEvent().hasOrders(), createSharedParams());
        shareDialog.create();
        // The empty listener means dismissing the share dialog has no follow-up action here.
        shareDialog.setOnDismissListener(dialogInterface -> {
        });
        shareDialog.show();
        return true;
    }

    @Override
    public boolean onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        return false;
    }

    @Override
    public boolean onRequestPermissionsResult(final int requestCode, @NonNull final String[] permissions, @NonNull final int[] grantResults) {
        boolean handled = false;
        // Only the two calendar request codes are handled; any other code returns false so the
        // caller can deal with it.
        switch (requestCode) {
            // calendar permission request codes
            case 2:
            case 3:
                // Starts true and is ANDed with each result, so a single denial makes it false; an
                // empty results array leaves it true and simply re-runs the permission checks.
                boolean permissionGranted = true;
                for (int grantResult : grantResults) {
                    permissionGranted &= grantResult == PackageManager.PERMISSION_GRANTED;
                }
                if (permissionGranted) {
                    // Re-entering the option handler chains the requests: after read is granted it
                    // asks for write, and after both it shows the calendar dialog.
                    onOptionCalendarSelected();
                }
                handled = true;
                break;
        }
        return handled;
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void onCalendarEventSearchFinished(Event event, boolean isSaved) {
        Timber.d("onCalendarEventSearchFinished() with found: " + isSaved);
        // Only the found flag is stored on the model; the event argument is not used.
        model.setInCalendar(isSaved);
    }

    @Override
    public void onTapErrorConfirmed() {
        Timber.d("onTapErrorConfirmed()");
        view.dismissTapErrorDialog();
        // This dialog is shown after a failed Discovery fetch, so confirming it closes the whole
        // details screen.
        navigator.closeEventDetails();
    }

    @Override
    public void onCalendarAdd() {
        Timber.d("onCalendarAdd()");
        view.dismissCalendarDialog();
        // The venue's formatted address is passed only when a venue exists, otherwise null.
        ToolkitHelper.addEventToCalendar(activity, model.getEvent(), model.getEvent().getVenue() != null ? model.getEvent().getVenue().getFormattedAddress() : null, false);
        tracker.onAddedToCalendar(model.getEvent(), createSharedParams());
        // A fresh search refreshes the model's in-calendar flag after the add.
        searcher.searchInCalendar(model.getEvent(), this);
    }

    @Override
    public void onCalendarRemove() {
        Timber.d("onCalendarRemove()");
        view.dismissCalendarDialog();
        ToolkitHelper.removeEventFromCalendar(activity, model.getEvent());
        // Searching again updates the in-calendar flag after the removal.
        searcher.searchInCalendar(model.getEvent(), this);
    }

    @Override
    public void onCalendarCancel() {
        Timber.d("onCalendarCancel()");
        view.dismissCalendarDialog();
    }

    @Override
    public void onCalendarDismiss() {
        Timber.d("onCalendarDismiss()");
        // Dismissing the dialog also refreshes the calendar state, whichever button was used.
        searcher.searchInCalendar(model.getEvent(), this);
    }

    /**
     * Rebuilt on each call from stored market info plus the model's current event, venue and
     * promoter, so share and tracking use the latest event data.
     */
    private SharedParams createSharedParams() {
        return new SharedParams.MapBuilder()
                .initWithStoredMarketInfo()
                .initWithEvent(model.getEvent())
                .initWithVenue(model.getEvent().getVenue())
                .initWithPromoter(model.getEvent().getPromoter())
                .bestAvailableAvailable(true)
                .listViewAvailable(true)
                .build();
    }


    private void displayEventDetails() {
        // Tracking data from the discovery event is copied onto the event before tracking; this
        // path also runs when no fetch happened, for example when the event has no discovery ID.
        mParticleUtil.copyDiscoveryMParticleDataToEvent(model.getEvent(), model.getDiscoveryEvent());
        tracker.trackExactTargetEvent(model.getDiscoveryEvent(), model.getEvent());
        view.setViewModel(model);
        favoriteViewModel.updateEvent(model.getEvent());

        // Every URL part comes from the model; the built URL is what the web view loads below.
        final ICCPWebURL iccpWebURL = new ICCPWebURL.Builder()
                .context(activity)
                .countryCode(model.getCountryCode())
                .eventId(model.getTapID())
                .discreteID(model.getDiscreteID())
                .trackingGoogle(model.getGoogleAdWordsTracking())
                .build();
        Timber.d("loadEventDetails() with url: " + iccpWebURL.getUrl());
        view.getWebView().loadUrl(iccpWebURL.getUrl());
    }

    private void getDiscoveryDetails(final String eventId) {
        Timber.d("fetchEventDetails() with eventID: " + eventId);
        // Kept in the field so onDestroy can cancel it; the listener either stores the response
        // and displays details or shows an error dialog.
        discoveryNetworkCall = Discovery.getInstance().getEventDetails(eventId);
        discoveryNetworkCall.execute(new DiscoveryNetworkCallListener());
    }

    /**
     * An inner class, so its callbacks read this presenter's model and view when the response
     * arrives.
     */
    private final class DiscoveryNetworkCallListener implements NetworkCallback<DiscoveryEventDetailsData> {

        @Override
        public void onSuccess(final DiscoveryEventDetailsData response) {
            // Stored before display so displayEventDetails reads the fetched data.
            model.setDiscoveryEvent(response);
            displayEventDetails();
        }

        @Override
        public void onFail(final NetworkFailure networkFailure) {
            // The presenter is the dialog listener, so confirming the error reaches
            // onTapErrorConfirmed and closes the screen.
            view.showTapErrorDialog(ICCPEventDetailsPresenterBase.this);
        }
    }
}
