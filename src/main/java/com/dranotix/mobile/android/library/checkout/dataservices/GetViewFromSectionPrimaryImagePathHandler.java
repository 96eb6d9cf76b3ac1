/*
 * Fetches view-from-section image details for one event, venue, section and row, and stores the
 * small and high-resolution image URLs in the listing bean of the hosting activity. On failure it
 * swaps the bean's loading icon to an error drawable. On success, unless the bean says primary
 * auto-expand is disabled, it taps the bean's view layout in code. That runs whatever click
 * handling the layout has, so the expand takes the same path as a user tap. As with the
 * eligibility handler, a new start cancels the request tracked before it.
 */
package com.dranotix.mobile.android.library.checkout.dataservices;

import android.content.Context;

import com.obrenor.app.DataCallback;
import com.obrenor.app.Progress;
import com.obrenor.app.model.resale.VenueViewDetails;
import com.dranotix.android.shared.dataservices.DataActionHandler;
import com.dranotix.common.TmUtil;
import com.dranotix.mobile.android.library.checkout.R;
import com.dranotix.mobile.android.library.checkout.activity.TmIntegratedListingsActivity;
import com.dranotix.mobile.android.library.checkout.model.TmIntegratedListingsBean;

import java.util.HashMap;

import timber.log.Timber;

public class GetViewFromSectionPrimaryImagePathHandler implements DataCallback<VenueViewDetails> {

    DataActionHandler handler;

    private TmIntegratedListingsActivity activity;

    private TmIntegratedListingsBean integratedListingsBeanObj;

    /**
     * Holds the same object as activity, kept as a plain Context.
     */
    private Context context;

    public GetViewFromSectionPrimaryImagePathHandler(Context context) {
        this.context = context;
        this.activity = (TmIntegratedListingsActivity) context;
        this.integratedListingsBeanObj = activity.getIntegratedListingsBeanObj();
    }

    public void start(String eventId, String venueId, String sectionName, String rowName){
        // The previous request is cancelled so only the newest section and row is tracked.
        if (handler != null)
            cancel();
        Timber.d("TmIntegratedListingsActivity,GetVFSAvailabilityHandler.start(),eventId={}" + eventId);

        handler = DataServicesCheckout.getViewFromSectionPrimaryImage(eventId, venueId, sectionName, rowName, this);
    }


    @Override
    public void onFailure(Throwable throwable) {
        Timber.d("TmIntegratedListingsActivity,GetVFSAvailabilityHandler.onFailure() {}"+throwable);
        // The bean's loading icon shows the error image in place of the view.
        integratedListingsBeanObj.getVfsLoadingIcon().setBackgroundResource(R.drawable.image_loading_error_icon);
    }

    @Override
    public void onFinish() {

    }

    @Override
    public void onProgress(Progress progress) {

    }

    @Override
    public void onSuccess(VenueViewDetails venueViewDetails) {

        Timber.d("TmIntegratedListingsActivity,GetVFSAvailabilityHandler.onSuccess(),eventId={}");

        // The place view holds an "images" map keyed by size string; 280x420 gives the small URL
        // and 720x1280 the high-res one, and a key absent from the map yields null.
        String small_url = (String) ((HashMap) venueViewDetails.getPlaceView().get("images")).get("280x420");
        String hi_res_url = (String) ((HashMap) venueViewDetails.getPlaceView().get("images")).get("720x1280");
        integratedListingsBeanObj.setVfs_url(small_url);
        integratedListingsBeanObj.setVfs_hi_res_url(hi_res_url);
        // Fall back to the small image when there is no high-res one
        if (TmUtil.isEmpty(hi_res_url)) {
            integratedListingsBeanObj.setVfs_hi_res_url(small_url);
        }
        // performClick invokes the layout's click listener directly, so the image expands without
        // user input.
        if(!integratedListingsBeanObj.isDisabledAutoExpandPrimary())
            integratedListingsBeanObj.getVfsViewLayout().performClick();

    }

    /**
     * Can be called with no request running; the handle just stays null.
     */
    public void cancel() {
        if (handler != null) {
            handler.cancel();
        }
        handler = null;
    }
}
