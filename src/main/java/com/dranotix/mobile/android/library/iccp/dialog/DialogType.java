package com.dranotix.mobile.android.library.iccp.dialog;

/**
 * Keys of the dialogs a screen keeps open, one per kind.
 */
public enum DialogType {
    EXPIRED,
    RATE,
    RELEASE,
    PURCHASE_ERROR,
    WEB_ERROR,
    WEB_CONFIRM,
    SSL_ERROR,
    TAP_ERROR,
    CALENDAR,
    OPEN_IN_BROWSER,
    OPEN_BLACKLISTED_IN_BROWSER
}
