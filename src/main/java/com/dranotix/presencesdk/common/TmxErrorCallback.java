package com.dranotix.presencesdk.common;

/**
 * Implemented by the parent of the event list to show a full-screen error state.
 */
public interface TmxErrorCallback {
    void onError(TmxNotificationInfoView.NotificationInfoState state);
}
