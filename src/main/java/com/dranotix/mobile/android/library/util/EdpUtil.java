/*
 * Answers two questions about an event: whether maintenance mode applies to it, and whether its
 * genre ID equals a fixed MLB genre ID.
 */
package com.dranotix.mobile.android.library.util;

import com.obrenor.app.model.Event;
import com.dranotix.android.shared.SharedToolkit;
import com.dranotix.android.shared.ToolkitHelper;
import com.dranotix.android.shared.preferences.AppPreference;

import java.util.TimeZone;

public class EdpUtil {
    private static final String GENRE_MLB_ID = "KZazBEonSMnZfZ7vF1n";

    /**
     * True only when the event's time zone is inside the server maintenance window and the stored
     * maintenance preference is enabled. Without an application context it returns false before
     * reading the event.
     */
    public static boolean underServiceMaintenance(Event event) {
        if(SharedToolkit.getApplicationContext() == null){
            return false;
        }

        TimeZone eventTimeZone = ToolkitHelper.getEventTimeZone(event);
        boolean isUnderMaintenance = ToolkitHelper.inServerMaintenanceWindow(SharedToolkit.getApplicationContext(),
                eventTimeZone) && AppPreference.isMaitenanceModeEnabled(SharedToolkit.getApplicationContext());

        return isUnderMaintenance;
    }

    public static boolean isMLBEvent(Event event) {
        // A null event or null genre ID gives false.
        return event == null || event.getGenreId() == null ? false : event.getGenreId().equals(GENRE_MLB_ID);

    }
}
