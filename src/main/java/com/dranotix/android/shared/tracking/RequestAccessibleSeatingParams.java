/*
 * Provides the "Request Accessible Seating Tickets" event with type Other. Its static helper
 * builds SharedParams from the event, the venue and the market settings stored in user
 * preferences, and returns them as a JSON string.
 */
package com.dranotix.android.shared.tracking;

import android.content.Context;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.obrenor.app.model.Event;
import com.obrenor.app.model.LatLon;
import com.mparticle.MParticle;
import com.dranotix.android.shared.preferences.UserPreference;

public class RequestAccessibleSeatingParams extends SharedParamProvider {
    private static final String EVENT_NAME = "Request Accessible Seating Tickets";

    public RequestAccessibleSeatingParams(SharedParams sharedParams) {
        super(sharedParams, EVENT_NAME, MParticle.EventType.Other);
    }

    public static String serializeSharedParamsForAccessibleSeating(Context context, @NonNull Event event){

        // The market location may be absent, in which case both browse coordinates below are
        // passed as null.
        LatLon latLon = UserPreference.getMarketLocation(context);
        // The market id is converted with String.valueOf, so a numeric id such as 42 becomes "42".
        String marketId = String.valueOf(UserPreference.getCurrentMarketId(context));
        String marketLocation =  UserPreference.getCurrentLocationName(context);
        SharedParams sharedParams = new SharedParams.MapBuilder()
                .initWithEvent(event)
                .initWithVenue(event.getVenue())
                .browseMarketId(marketId)
                .browseLocation(marketLocation)
                .browseLongitude(latLon != null ? String.valueOf(latLon.getLon()) : null)
                .browseLatitude(latLon != null ? String.valueOf(latLon.getLat()) : null)
                .build();
        Gson gson = new Gson();
        // Gson serializes the SharedParams object's fields by reflection, and by default it omits
        // fields whose value is null.
        return gson.toJson(sharedParams);
    }

}
