/*
 * Gson model of one attraction in a discovery payload. It holds identity, active and test flags,
 * locale, classifications, images and a references block carrying a legacyId.
 */
package com.dranotix.voltron.internal.response;

import com.dranotix.voltron.internal.response.classification.DiscoveryClassificationResponse;
import com.dranotix.voltron.internal.response.common.DiscoveryImageResponse;

import java.util.List;

public class DiscoveryAttractionDetailsResponse {

    public boolean active;
    public String id;
    public List<DiscoveryClassificationResponse> classifications;
    public List<DiscoveryImageResponse> images;
    public String locale;
    public String name;
    public DiscoveryReferencesResponse references;
    public boolean test;
    public String type;
    public String url;
}
