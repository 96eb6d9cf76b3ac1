package com.dranotix.voltron.param;

import java.util.List;

/**
 * Body of a Monetate decision request. Null ids are left out by Gson.
 */
public class MonetateDecisionRequest {

    private final String channel;
    private final String customerId;
    private final String monetateId;
    private final List<MonetateEvent> events;

    public MonetateDecisionRequest(String channel, String customerId, String monetateId, List<MonetateEvent> events) {
        this.channel = channel;
        this.customerId = customerId;
        this.monetateId = monetateId;
        this.events = events;
    }
}
