/*
 * Contract for logging a toggle's state from ToggleStatusParams, with a setter for the bot flag.
 */
package com.dranotix.android.shared.tracking;

public interface ToggleTracker {
    void logToggleStatus(ToggleStatusParams toggleTrackParams);
    void setIsGoogleBot(boolean isGoogleBot);
}
