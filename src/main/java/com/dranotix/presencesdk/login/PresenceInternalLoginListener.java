package com.dranotix.presencesdk.login;

/**
 * Login listener of the SDK's own views. Besides the public callbacks it is told when the whole
 * login (all backends and their member info) has completed.
 */
public interface PresenceInternalLoginListener extends PresenceLoginListener {
    void onLoginAllCompleted();
}
