/*
 * Passes a list of events to the shared data manager, which updates its cached events with
 * discovery image paths. start makes one direct call and posts nothing through this Handler.
 */
package com.dranotix.mobile.android.library.handlers;

import android.os.Handler;

import com.obrenor.app.model.Event;
import com.dranotix.android.shared.dataservices.DataActionHandler;
import com.dranotix.mobile.android.library.AndroidLibToolkit;

import java.util.List;

/**
 * Updates the images associated with the corresponding event from discovery
 */

public class UpdateCachedEventImagesHandler extends Handler{

    private DataActionHandler<?> handler;

    public UpdateCachedEventImagesHandler() {
    }

    public void start(List<Event> events) {
        AndroidLibToolkit.getInstance().getDataManager().updateCachedEventsWithDiscoveryImagePaths(events);
    }
}
