/*
 * A Monetate event whose type is fixed when it is built and whose list of custom variables is set
 * afterwards.
 */
package com.dranotix.voltron.param;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Monetate event carrying custom variables (platform, app version, ...).
 */
public class MonetateEventCustomVariables extends MonetateEvent {

    @SerializedName("customVariables")
    private List<CustomVariable> mCustomVariables;

    public MonetateEventCustomVariables() {
        super();
        // Fixing the type here means each instance serializes with the custom-variables event type
        // without the caller setting it.
        setEventType("monetate:context:CustomVariables");
    }

    /**
     * Stores the caller's list reference as given.
     */
    public void setCustomVariables(List<CustomVariable> customVariables) {
        this.mCustomVariables = customVariables;
    }
}
