package com.dranotix.android.shared.listeners;

/**
 * Outcome of fetching the market id for a newly chosen location.
 */
public interface MarketIdChangeListener {

    void onSuccessFetchingMarketId();

    void onFailedFetchingMarketId();
}
