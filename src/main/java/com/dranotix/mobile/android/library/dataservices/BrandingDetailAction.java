package com.dranotix.mobile.android.library.dataservices;

import com.obrenor.app.DataOperationException;
import com.obrenor.app.model.BrandingDetail;
import com.obrenor.app.model.PendingResult;
import com.dranotix.android.shared.SharedToolkit;
import com.dranotix.android.shared.preferences.AppPreference;
import com.dranotix.mobile.android.library.R;

/**
 * Requests branding details for the event with the given tap id. Each doRequest reads the region
 * id from a string resource and the pass services base URL from app preferences before the call,
 * so the values in effect at request time are sent.
 */
public class BrandingDetailAction extends TmAppDataAction<BrandingDetail> {

    private String eventTapId;

    public BrandingDetailAction(String eventTapId){
        this.eventTapId = eventTapId;
    }


    @Override
    protected PendingResult<BrandingDetail> doRequest() throws DataOperationException {

        // Read from a string resource through the application context that SharedToolkit provides,
        // so it comes from the app's configuration rather than from the caller.
        String region = SharedToolkit.getApplicationContext().getString( R.string.tm_ias_region_id );
        // The first '/' in the region id is sent as '-' in the api request.
        region = region.replaceFirst( "/", "-" );

        // Read from preferences on every request, so a changed base URL is used by the next
        // request without building a new action.
        String passKitServicesURL = AppPreference.getPassKitServicesBaseUrl( SharedToolkit.getApplicationContext() );

        return getDataManager ().getBrandingDetailEvent(eventTapId,region, passKitServicesURL, false, callback) ;
    }
}
