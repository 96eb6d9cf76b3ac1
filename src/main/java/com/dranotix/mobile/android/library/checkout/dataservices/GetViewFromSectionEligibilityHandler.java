/*
 * Asks the data service whether view-from-section applies to an event, then writes the answer and
 * two stored auto-expand preferences into the listing bean of the hosting activity. The
 * constructor casts the context to the listings activity and keeps its bean, so the context passed
 * in must be that activity. start issues the request with this object as its callback, and
 * onSuccess fills the bean. Only one request handle is tracked at a time, and cancel drops it.
 */
package com.dranotix.mobile.android.library.checkout.dataservices;

import android.content.Context;

import com.obrenor.app.DataCallback;
import com.obrenor.app.Progress;
import com.dranotix.android.shared.dataservices.DataActionHandler;
import com.dranotix.android.shared.preferences.AppPreference;
import com.dranotix.mobile.android.library.checkout.activity.TmIntegratedListingsActivity;
import com.dranotix.mobile.android.library.checkout.model.TmIntegratedListingsBean;

import timber.log.Timber;

public class GetViewFromSectionEligibilityHandler implements DataCallback<Boolean> {

    /**
     * Handle of the request currently tracked; null before the first start, after cancel, or after
     * start was given a null id.
     */
    DataActionHandler handler;

    private TmIntegratedListingsActivity activity;

    private TmIntegratedListingsBean integratedListingsBeanObj;

    public GetViewFromSectionEligibilityHandler(Context context) {
        // Any other Context type throws ClassCastException here, before the bean is read.
        this.activity = (TmIntegratedListingsActivity) context;
        this.integratedListingsBeanObj = activity.getIntegratedListingsBeanObj();
    }

    public void start(String eventId){
        // An earlier request is cancelled first, so a new call replaces rather than adds to the
        // tracked request.
        if (handler != null)
            cancel();
        // A null id returns after that cancel, leaving no request tracked.
        if (eventId == null)
            return;
        Timber.d("TmIntegratedListingsActivity,GetVFSAvailabilityHandler.start(),eventId={}" + eventId);

        handler = DataServicesCheckout.getViewFromSectionAvailabilityForEventRequest(eventId, this);
    }


    @Override
    public void onFailure(Throwable throwable) {
        Timber.d("TmIntegratedListingsActivity,GetVFSAvailabilityHandler.onFailure() {}"+throwable);
    }

    @Override
    public void onFinish() {

    }

    @Override
    public void onProgress(Progress progress) {

    }

    @Override
    public void onSuccess(Boolean checkout) {

        Timber.d("TmIntegratedListingsActivity,GetVFSAvailabilityHandler.onSuccess(),eventId={}");
        integratedListingsBeanObj.setIsViewFromSectionEligible(checkout);
        // Both preferences are read from app storage when the answer arrives, so the bean reflects
        // their values at that moment, not at start.
        integratedListingsBeanObj.setIsDisabledVfsAutoExpandPrimary(AppPreference.getDisableVfsAutoExpandPrimaryImage(activity.getApplicationContext()));
        integratedListingsBeanObj.setIsDisabledVfsAutoExpandSecondary(AppPreference.getDisableVfsAutoExpandSecondaryImages(activity.getApplicationContext()));
    }

    /**
     * Works with no request running; the handle just stays null.
     */
    public void cancel() {
        if (handler != null) {
            handler.cancel();
        }
        handler = null;
    }

}
