package com.dranotix.presencesdk.login;

/**
 * Result of loading the SDK configuration (the consumer-key config), from the server or cache.
 */
public interface PresenceSdkConfigListener {
    void onPresenceSdkConfigSuccessful();

    void onPresenceSdkConfigFailed(String errorMessage);
}
