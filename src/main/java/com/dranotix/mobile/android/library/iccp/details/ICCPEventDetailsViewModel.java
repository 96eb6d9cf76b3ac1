/*
 * Declares what the event details screen reads: a classic Event, its Discovery details and values
 * for tracking, deep links, venue and calendar. Only three values can be changed: the Discovery
 * details, the calendar flag and the last visited EDP page. Everything else is read only.
 */
package com.dranotix.mobile.android.library.iccp.details;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.obrenor.app.model.Event;
import com.dranotix.mobile.android.library.iccp.tracking.Page;
import com.dranotix.voltron.datamodel.event.DiscoveryEventDetailsData;

/**
 * Data of the event details screen: the classic Event joined with its Discovery details.
 */
public interface ICCPEventDetailsViewModel {

    boolean hasEvent();

    /**
     * Annotated nullable, so callers must handle a null Event.
     */
    @Nullable
    Event getEvent();

    boolean hasDiscoveryEvent();

    @Nullable
    DiscoveryEventDetailsData getDiscoveryEvent();

    /**
     * Accepts null, so the Discovery details can be cleared as well as set.
     */
    void setDiscoveryEvent(@Nullable DiscoveryEventDetailsData discoveryEvent);

    @Nullable
    String getTapID();

    String getDiscreteID();

    String getDeepLinkURL();

    @Nullable
    String getCountryCode();

    @Nullable
    String getGoogleAdWordsTracking();

    boolean isInCalendar();

    void setInCalendar(boolean inCalendar);

    boolean hasVenueName();

    String getVenueName();

    @Nullable
    Page getLastVisitedEDP();

    /**
     * Takes a non-null page, yet getLastVisitedEDP is still annotated nullable.
     */
    void setLastVisitedEDP(@NonNull Page lastVisitedEDP);
}
