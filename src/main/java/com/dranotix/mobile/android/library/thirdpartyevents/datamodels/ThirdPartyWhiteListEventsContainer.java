package com.dranotix.mobile.android.library.thirdpartyevents.datamodels;

import com.google.gson.annotations.SerializedName;

import java.util.Set;

/**
 * The JSON body of the white list of partner events: the ids of events the app may show, {"events": ["id", ...]}.
 */
public class ThirdPartyWhiteListEventsContainer {

    @SerializedName("events")
    private Set<String> events;

    public Set<String> getEvents() {
        return events;
    }
}
