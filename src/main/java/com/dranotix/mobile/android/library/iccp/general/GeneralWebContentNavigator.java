package com.dranotix.mobile.android.library.iccp.general;

/**
 * Leaves the general web content screen.
 */
public interface GeneralWebContentNavigator {

    void close();
}
