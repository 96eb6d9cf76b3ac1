package com.dranotix.mobile.android.jobs;

import static org.junit.Assert.*;

import android.content.Intent;

import backend.Backend;

import com.dranotix.android.shared.preferences.AppPreference;
import com.dranotix.android.shared.preferences.UserPreference;
import com.dranotix.mobile.android.library.activity.MainActivity;
import com.dranotix.mobile.android.library.onboarding.locationselection.mvp.view.LocationSelectionActivity;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * J1: the first start against the backend stand-in: app settings (with their date), bounding boxes, categories
 * and the personalisation decision, then location onboarding; settings that the server reports unchanged (304)
 * leave the stored ones in place and the start goes on the same way.
 */
@RunWith(RobolectricTestRunner.class)
public class J01StartTest {
    private static final String DATA_LAST_MODIFIED = "Tue, 01 Dec 2026 10:00:00 GMT";   // settings.lastModified of the data file

    @BeforeClass
    public static void startBackend() throws Exception {
        Backend.start();
    }

    @AfterClass
    public static void stopBackend() {
        Backend.stop();
    }

    @Before
    public void phone() throws Exception {
        Jobs.playServices();
        Jobs.geocoder();
    }

    @After
    public void endProcess() throws Exception {
        Jobs.endProcess();
    }

    @Test
    public void firstStartAppliesTheSettingsAndOpensLocationOnboarding() throws Exception {
        Intent next = Jobs.firstStart(new MainActivity[1]);
        assertEquals(LocationSelectionActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(DATA_LAST_MODIFIED, AppPreference.getAppSettingsLastModified(Jobs.app()));
        assertEquals(27, UserPreference.getDefaultMarketId(Jobs.app()));
        assertEquals("Auckland", UserPreference.getDefaultMarketName(Jobs.app()));
    }

    @Test
    public void unchangedSettingsKeepTheStoredOnes() throws Exception {
        AppPreference.setAppSettingsLastModified(Jobs.app(), DATA_LAST_MODIFIED);
        UserPreference.setGCMAppVersion(Jobs.app(), 31);   // the stored settings are of this app version
        UserPreference.setDefaultMarketName(Jobs.app(), "Stored");
        Intent next = Jobs.firstStart(new MainActivity[1]);
        assertEquals(LocationSelectionActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Stored", UserPreference.getDefaultMarketName(Jobs.app()));
    }
}
