/*
 * Builds PreregistrationData from a preregistration response and fills in defaults so that the
 * optional collections in the result are never null. Missing legal items, enabled events, markup
 * maps and features become empty lists or maps, and missing event strings become "". The body, its
 * appMinVersion and its artistConfigurations are read directly, so they must be present. The
 * sub-objects are built first and then combined into ArtistConfigurations and the top-level
 * result.
 */
package com.dranotix.voltron.internal.datamapper;

import com.dranotix.voltron.datamodel.PreregistrationData;
import com.dranotix.voltron.internal.DataMapper;
import com.dranotix.voltron.internal.response.PreregistrationResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Response;

public class ReggiePreregistrationInfoMapper extends DataMapper<Response<PreregistrationResponse>, PreregistrationData> {

    @Override
    public PreregistrationData mapResponse(Response<PreregistrationResponse> response) {
        return mapMemberResponse(response);
    }

    private PreregistrationData mapMemberResponse(Response<PreregistrationResponse> response) {
        // appMinVersion is not null-checked, so the body must always carry it.
        PreregistrationData.AppMinVersion appMinVersion =  PreregistrationData.AppMinVersion.builder()
                .android(response.body().appMinVersion.android)
                .ios(response.body().appMinVersion.ios)
                .build();
        List<PreregistrationData.LegalItem> legalItems = new ArrayList<PreregistrationData.LegalItem>();
        // A null legal-items list leaves the result list empty, and mandatory and preselected
        // flags are copied per item.
        if (response.body().artistConfigurations.legalItems != null) {
            if (response.body().artistConfigurations.legalItems.size() > 0) {
                for (PreregistrationResponse.LegalItem legalItem : response.body().artistConfigurations.legalItems) {
                    legalItems.add(PreregistrationData.LegalItem.builder()
                            .id(legalItem.id)
                            .linkURL(legalItem.linkURL)
                            .isMandatory(legalItem.isMandatory)
                            .isPreselected(legalItem.isPreselected)
                            .build());
                }
            }
        }
        // Enabled events arrive keyed by event id, and the key becomes each EventInfo id. For
        // example, entry "e1" with venueName null maps to id "e1" and venueName "". The output
        // order follows the map's iteration order.
        Map<String, PreregistrationResponse.EventInfo> eventsMap = response.body().artistConfigurations.enabledEvents;
        if (eventsMap == null) {
            eventsMap = new HashMap<>();
        }
        List<PreregistrationData.EventInfo> eventsList = new ArrayList<>();
        for (Map.Entry<String, PreregistrationResponse.EventInfo> listEntry : eventsMap.entrySet()) {
            PreregistrationResponse.EventInfo eventInfo = listEntry.getValue();
            eventsList.add(PreregistrationData.EventInfo.builder()
                    .id(listEntry.getKey())
                    .venueName(eventInfo.venueName == null ? "" : eventInfo.venueName)
                    .eventDate(eventInfo.eventDate == null ? "" : eventInfo.eventDate)
                    .venueLocation(eventInfo.venueLocation == null ? "" : eventInfo.venueLocation)
                    .build());
        }
        // Both maps start as null, so that either a missing localizedMarkup object or a missing
        // individual map falls through to the empty-map defaults below.
        Map<String, String> splashMarkup = null;
        Map<String, String> confirmationMarkup = null;
        if (response.body().artistConfigurations.localizedMarkup != null) {
            splashMarkup = response.body().artistConfigurations.localizedMarkup.splash;
            confirmationMarkup = response.body().artistConfigurations.localizedMarkup.confirmation;
        }
        if (splashMarkup == null) {
            splashMarkup = new HashMap<>();
        }
        if (confirmationMarkup == null) {
            confirmationMarkup = new HashMap<>();
        }
        PreregistrationData.LocalizedMarkup localizedMarkup = PreregistrationData.LocalizedMarkup.builder()
                .splash(splashMarkup)
                .confirmation(confirmationMarkup)
                .build();
        // A missing features map becomes empty, so callers can look flags up without a null check.
        Map<String, Boolean> featuresMap = response.body().artistConfigurations.features;
        if (featuresMap == null) {
            featuresMap = new HashMap<>();
        }
        // mobileEnabled is copied as is; it is the only configuration field without a default
        // applied above.
        PreregistrationData.ArtistConfigurations artistConfigurations = PreregistrationData.ArtistConfigurations.builder()
                .enabledEvents(eventsList)
                .legalItems(legalItems)
                .mobileEnabled(response.body().artistConfigurations.mobileEnabled)
                .localizedMarkup(localizedMarkup)
                .features(featuresMap)
                .build();
        return PreregistrationData.builder()
                .appMinVersion(appMinVersion)
                .artistConfigurations(artistConfigurations)
                .artistEnabled(response.body().artistEnabled)
                .build();
    }
}
