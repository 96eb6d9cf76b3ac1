package com.dranotix.presencesdk;

/**
 * The screen the SDK currently shows, as reported by {@link MainView#getSdkState()}.
 */
public enum SDKState {
    Unknown,
    Login,
    EventList,
    Tickets,
    Transfer,
    Resale,
    SystemDialog
}
