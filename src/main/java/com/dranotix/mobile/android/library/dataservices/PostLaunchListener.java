package com.dranotix.mobile.android.library.dataservices;

/**
 * Receives the outcome of the work PostLaunchInitializer does after the app has started: the
 * SafetyNet attestation and the check of the signed-in member's credentials.
 */
public interface PostLaunchListener {

    void onPostLaunchInitializationComplete();

    /** The initializer was already stopped when a request reached it. */
    void onPostLaunchInitializationFailed();

    /** The stored credentials no longer sign the member in; the member has been signed out. */
    void onMemberCredentialsInvalid();

    void onSafetyNetApiSuccess(String response);

    void onSafetyNetApiFailure(String errorCode);
}
