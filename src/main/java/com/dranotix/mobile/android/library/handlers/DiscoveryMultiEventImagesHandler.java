/*
 * Fetches images for batches of events by legacy id and reports, per response, which requested
 * events came back without an image. Every started id goes into one pending list shared by all
 * batches. Each response checks only its own batch's ids against that list and removes them, so an
 * id requested twice is reported by the first response that covers it. A failure removes its batch
 * from the list and notifies the listener. When the handler itself is used as the callback, the
 * whole pending list is checked instead of one batch.
 */
package com.dranotix.mobile.android.library.handlers;

import com.dranotix.mobile.android.library.util.DiscoveryImageUtilsForVoltron;
import com.dranotix.voltron.Discovery;
import com.dranotix.voltron.NetworkCallback;
import com.dranotix.voltron.NetworkFailure;
import com.dranotix.voltron.datamodel.DiscoveryMultiEventImagesData;
import com.dranotix.voltron.datamodel.common.DiscoveryMultiImageData;

import java.util.HashSet;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import timber.log.Timber;

public class DiscoveryMultiEventImagesHandler implements NetworkCallback<DiscoveryMultiEventImagesData> {
    private static final String TAG = "DiscoveryMultiEventImagesHandler";
    /**
     * Copy-on-write: when this list is passed as the ids, the loop in getEventsWithNoImages
     * iterates a snapshot, so removing entries during the loop is allowed.
     */
    private CopyOnWriteArrayList<String> eventsRequested = new CopyOnWriteArrayList<>();
    private DiscoveryMultipleEventImagesListener listener;

    public void setListener(DiscoveryMultipleEventImagesListener listener) {
        this.listener = listener;
    }

    @Override
    public void onSuccess(DiscoveryMultiEventImagesData data) {
        onSuccess(data, eventsRequested);
    }

    private void onSuccess(DiscoveryMultiEventImagesData data, List<String> ids) {
        Timber.d("DiscoveryMultiEventImagesHandler.onSuccess");
        // A response without an image list causes no listener call at all.
        if (data != null && data.multiEventImageDetails() != null &&
                data.multiEventImageDetails().multiEventImagesList() != null) {
            if (listener != null)
                listener.onDiscoverMultiEventImagesSuccess(data, getEventsWithNoImages(data, ids));
        }
    }

    @Override
    public void onFail(NetworkFailure networkFailure) {
        onFail(networkFailure, eventsRequested);
    }

    private void onFail(NetworkFailure networkFailure, List<String> ids) {
        // A failure drops the pending ids of its request. The listener must be set here, because there is no
        // null check.
        eventsRequested.removeAll(ids);
        listener.onDiscoverMultiEventImagesFailure();
        Timber.d("DiscoveryMultiEventImagesHandler.onFailure " + networkFailure);
    }

    public void start(List<String> legacyIds) {
        Timber.d("DiscoveryMultiEventImagesHandler.start");
        // addAllAbsent keeps each id only once, even when batches overlap.
        eventsRequested.addAllAbsent(legacyIds);
        // Each batch gets its own callback capturing legacyIds, so its response is matched against
        // that batch and not against all pending ids.
        Discovery.getInstance().getMultiEventImages(legacyIds).execute(new NetworkCallback<DiscoveryMultiEventImagesData>() {
            @Override
            public void onSuccess(DiscoveryMultiEventImagesData data) {
                DiscoveryMultiEventImagesHandler.this.onSuccess(data, legacyIds);
            }

            @Override
            public void onFail(NetworkFailure networkFailure) {
                DiscoveryMultiEventImagesHandler.this.onFail(networkFailure, legacyIds);
            }
        });
    }

    /**
     * Checks the given ids that are still pending.
     * Example: start([A,B]) then start([C]); the first response has only A, so B is
     * returned and C stays pending.
     */
    private HashSet<String> getEventsWithNoImages(DiscoveryMultiEventImagesData data, List<String> ids) {
        HashSet<String> eventsWithNoImages = new HashSet<>();

        for (String id : ids) {
            // Skips ids already settled by another response or dropped by a failure, so each id is
            // reported at most once.
            if (!eventsRequested.contains(id))
                continue;
            boolean found = false;
            for (DiscoveryMultiImageData image : data.multiEventImageDetails().multiEventImagesList()) {
                String legacyId = DiscoveryImageUtilsForVoltron.getLegacyId(image.legacyData());
                if (id.equals(legacyId)) {
                    found = true;
                    break;
                }
            }
            if (!found)
                eventsWithNoImages.add(id);
            // Removed whether or not an image was found, which settles the id for any overlapping
            // batch too.
            eventsRequested.remove(id);
        }
        return eventsWithNoImages;
    }

    public interface DiscoveryMultipleEventImagesListener {
        void onDiscoverMultiEventImagesSuccess(DiscoveryMultiEventImagesData data, HashSet<String> eventsWithNoImages);

        void onDiscoverMultiEventImagesFailure();
    }
}
