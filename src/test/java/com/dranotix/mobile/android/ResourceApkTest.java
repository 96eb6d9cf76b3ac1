/*
 * Checks that the app module's R and the library's R resolve app_name to the same string in the
 * loaded resources. This shows the linked resource APK is the one Robolectric uses.
 */
package com.dranotix.mobile.android;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The app's resource APK (linked by aapt) is what Robolectric loads. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ResourceApkTest {

    @Test
    public void appStringResolvesThroughTheLibraryRClass() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals(context.getString(R.string.app_name),
                context.getString(com.dranotix.mobile.android.library.R.string.app_name));
        // The literal pins the actual value, so a merge that picks another module's app_name
        // string fails here.
        assertEquals("Tickets", context.getString(R.string.app_name));
    }
}
