package com.dranotix.android.shared.listeners;

/**
 * Told when the user's preferred browse location changes.
 */
public interface UserLocationPreferenceListener {

    void onPreferredLocationChanged(String preferredLocation);
}
