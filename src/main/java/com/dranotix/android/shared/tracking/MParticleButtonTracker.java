/*
 * Contract for logging a button's state from MParticleButtonParams, with a setter for the bot
 * flag.
 */
package com.dranotix.android.shared.tracking;

public interface MParticleButtonTracker {
    void logButtonStatus(MParticleButtonParams toggleTrackParams);
    void setIsGoogleBot(boolean isGoogleBot);
}
