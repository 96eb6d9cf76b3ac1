package com.dranotix.mobile.android.library.thirdpartyevents.datamodels;

import com.google.gson.annotations.SerializedName;

import java.util.Set;

/**
 * The JSON body of the blacklist of partner events: the ids of events the app must not sell, {"events": ["id", ...]}.
 */
public class OPEBlackListEventsContainer {

    @SerializedName("events")
    private Set<String> events;

    public Set<String> getEvents() {
        return events;
    }
}
