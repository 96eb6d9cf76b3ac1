package com.dranotix.mobile.android.library.dataservices;

/**
 * Base of the handlers that fetch data for a screen. Once cancelled, a fetcher stays cancelled
 * until reset.
 */
public abstract class DataFetcher {

    private boolean cancelled;

    public void cancel() {
        cancelled = true;
    }

    /** Makes a cancelled fetcher usable again for the next request. */
    public void reset() {
        cancelled = false;
    }
}
