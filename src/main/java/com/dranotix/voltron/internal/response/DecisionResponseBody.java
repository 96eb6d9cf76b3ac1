package com.dranotix.voltron.internal.response;

import java.util.List;

/**
 * Monetate decision response: meta carries the id Monetate assigned to this device, data the
 * decisions with their actions.
 */
public class DecisionResponseBody {

    public Meta meta;
    public Data data;

    public static class Meta {
        public String monetateId;
    }

    public static class Data {
        public List<Decision> responses;
    }

    public static class Decision {
        public String requestId;
        public List<Action> actions;
    }

    public static class Action {
        public DecisionJson json;
    }
}
