// Stand-in for the Experience SDK (vendor SDK, not served by any registry here): answers locally, opens nothing.
package com.experience.android.model.api;

/** The offers of one event; an offer that does not exist for the event is null. */
public class ProductInfosResponse {
    private final ProductInfoResponse upgrades;
    private final ProductInfoResponse sitWithFriends;
    private final ProductInfoResponse notGoing;

    public ProductInfosResponse(ProductInfoResponse upgrades, ProductInfoResponse sitWithFriends,
            ProductInfoResponse notGoing) {
        this.upgrades = upgrades;
        this.sitWithFriends = sitWithFriends;
        this.notGoing = notGoing;
    }

    public ProductInfoResponse getUpgrades() {
        return upgrades;
    }

    public ProductInfoResponse getSitWithFriends() {
        return sitWithFriends;
    }

    public ProductInfoResponse getNotGoing() {
        return notGoing;
    }
}
