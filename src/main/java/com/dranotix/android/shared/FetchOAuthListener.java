package com.dranotix.android.shared;

/**
 * Result of a {@link FetchOAuthTask}, delivered on the main thread.
 */
public interface FetchOAuthListener {

    /** A usable OAuth token is now stored for the member. */
    void onOAuthFetched();

    /** No token could be obtained. */
    void onOAuthFailure();
}
