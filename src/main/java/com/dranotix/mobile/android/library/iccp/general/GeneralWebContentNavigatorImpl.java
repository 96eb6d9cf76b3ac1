/*
 * Closes the general web content screen by finishing the activity it was built with.
 */
package com.dranotix.mobile.android.library.iccp.general;

import android.app.Activity;

public class GeneralWebContentNavigatorImpl implements GeneralWebContentNavigator {

    private final Activity activity;

    public GeneralWebContentNavigatorImpl(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void close() {
        activity.finish();
    }
}
