// Stand-in for the Experience SDK (vendor SDK, not served by any registry here): answers locally, opens nothing.
package com.experience.android.model.api;

/** What the Experience service knows about one event. */
public class EventInfoResponse {
    private final String eventId;
    private final String gameId;
    private final ProductInfosResponse productInfosResponse;

    public EventInfoResponse(String eventId, String gameId, ProductInfosResponse productInfosResponse) {
        this.eventId = eventId;
        this.gameId = gameId;
        this.productInfosResponse = productInfosResponse;
    }

    public String getEventId() {
        return eventId;
    }

    public String getGameId() {
        return gameId;
    }

    public ProductInfosResponse getProductInfosResponse() {
        return productInfosResponse;
    }
}
