package com.dranotix.mobile.android.library.handlers;

import com.obrenor.app.DataCallback;
import com.obrenor.app.Progress;
import com.obrenor.app.model.resale.VenueViewDetails;
import com.dranotix.android.shared.dataservices.DataActionHandler;
import com.dranotix.mobile.android.library.checkout.dataservices.DataServicesCheckout;
import com.dranotix.mobile.android.library.listener.VfsUrlLoadingListener;

import java.util.HashMap;

/**
 * Fetches the view-from-section image URL for one seat location and reports it to the listener.
 */
public class GetVfsImageUrlHandler  implements DataCallback<VenueViewDetails> {

    private DataActionHandler handler;
    private VfsUrlLoadingListener vfsUrlLoadingListener;

    public GetVfsImageUrlHandler(VfsUrlLoadingListener vfsUrlLoadingListener) {
        this.vfsUrlLoadingListener = vfsUrlLoadingListener;
    }

    /**
     * Initiates call to fetch ViewFromSection of the selected section.
     *
     * @param venueId   The venue id
     * @param sectionId The section id
     * @param rowId     The row id
     * @param eventId   The event id
     */
    public void start(String venueId, String sectionId, String rowId, String eventId) {

        //Cancel the call in case it has already been initiated for any reason.
        if (handler != null)
            cancel();
        handler = DataServicesCheckout.getViewFromSectionPrimaryImage(venueId, sectionId, rowId, eventId, this);

    }

    @Override
    public void onFailure(Throwable error) {
        vfsUrlLoadingListener.onViewFromSectionFailure();
    }

    @Override
    public void onSuccess(VenueViewDetails data) {
        // Assumes the place view holds an "images" map with String values; a missing map throws
        // here.
        HashMap images = (HashMap)data.getPlaceView().get("images");
        String smallImage = (String)images.get("280x420");
        String largeImage = (String)images.get("720x1280");
        // The larger image wins. If neither size exists, the listener receives null.
        vfsUrlLoadingListener.onViewFromSectionSuccess(largeImage != null ? largeImage : smallImage);
    }

    @Override
    public void onProgress(Progress progress) {
        //no-op
    }

    @Override
    public void onFinish() {
        //no-op
    }

    /**
     * Cancel running call
     */
    public void cancel() {
        if (handler != null)
            handler.cancel();
        handler = null;
    }
}
