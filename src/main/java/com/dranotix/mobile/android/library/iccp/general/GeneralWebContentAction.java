package com.dranotix.mobile.android.library.iccp.general;

/**
 * One-time user actions the general web content screen sends through its view model.
 */
public enum GeneralWebContentAction {
    ON_BACK_PRESSED,
    ON_CLOSE_PRESSED
}
