/*
 * Starts the app as the launcher would and checks what it shows first. No @Config override is
 * given, so the manifest's Application is used. MainActivity is built from the package's launch
 * intent, the main looper is drained, and the test checks that a SplashScreenFragment is among the
 * activity's fragments.
 */
package com.dranotix.mobile.android;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.dranotix.mobile.android.library.activity.MainActivity;
import com.dranotix.mobile.android.library.ui.fragment.SplashScreenFragment;
import com.dranotix.mobile.android.nz.TicketmasterAppNZ;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The app starts from the manifest's Application and its launcher activity and shows its first screen. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void launcherStartsMainActivityWithItsSplashScreen() {
        Application app = RuntimeEnvironment.getApplication();
        // With no application override, Robolectric creates the manifest's Application, which must
        // be the NZ app class.
        assertTrue(app instanceof TicketmasterAppNZ);

        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertNotNull(launch);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        // Fragment transactions posted during setup run only once the paused main looper is idled.
        shadowOf(Looper.getMainLooper()).idle();

        boolean splash = false;
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            // Any position in the fragment list counts; the OR keeps the flag true once a splash
            // fragment has been seen.
            splash |= fragment instanceof SplashScreenFragment;
        }
        assertTrue(splash);
    }
}
