/*
 * Holds a process-wide set of whitelisted event ids, along with the ETag version string stored
 * next to it; both live in static fields.
 */
package com.dranotix.mobile.android.library.thirdpartyevents;

import androidx.annotation.Nullable;

import java.util.Set;

public class OPEWhiteListHolder {

    private static Set<String> events;
    /**
     * Stays "NOT_SET" until setETagVersion is called; unlike the event set, this field accepts
     * null.
     */
    private static String eTagVersion = "NOT_SET";

    public static void setWhiteListEvents(@Nullable Set<String> events){
        if(events == null) return;

        OPEWhiteListHolder.events = events;
    }

    /**
     * Returns false for a null id, or when no set has been stored yet.
     */
    public static boolean containsId(@Nullable String eventId){
        if(eventId == null) return false;
        if(events == null) return false;

        return events.contains(eventId);
    }

    public static String getETagVersion() {
        return eTagVersion;
    }

    public static void setETagVersion(String eTagVersion) {
        OPEWhiteListHolder.eTagVersion = eTagVersion;
    }
}
