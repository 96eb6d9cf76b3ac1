package com.dranotix.android.shared.listeners;

/**
 * Result of the background reachability check: the first flag is the caller's own flag (for example
 * whether the check was started by an automatic location action), the second whether the
 * network is actually reachable.
 */
public interface AsyncReachAbilityResponse {

    void onPostReachAbilityCheck(boolean result, boolean hasActiveConnection);
}
