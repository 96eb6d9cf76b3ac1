/*
 * Keeps one process-wide set of blacklisted event ids in a static field, which callers query by
 * id.
 */
package com.dranotix.mobile.android.library.thirdpartyevents;

import androidx.annotation.Nullable;

import java.util.Set;

public class OPEBlackListHolder {

    private static Set<String> events;

    /**
     * A null argument is ignored and the previous set is kept. The given set is stored by
     * reference, not copied.
     */
    public static void setBlackListEvent(Set<String> events){
        if(events == null) return;

        OPEBlackListHolder.events = events;
    }

    /**
     * Returns false for a null id, or before any set has been stored.
     */
    public static boolean containsId(@Nullable String eventId){
        if(eventId == null) return false;
        if(events == null) return false;

        return events.contains(eventId);
    }

}
