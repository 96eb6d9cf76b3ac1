/*
 * Wraps one market's id and name under a single market field, with no logic.
 */
package com.dranotix.voltron.internal.response;

public class MarketDetailsResponse {

    public Market market;

    public static class Market {

        public String id;
        public String name;
    }
}
