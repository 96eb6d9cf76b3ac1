package com.dranotix.mobile.android.jobs;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.Choreographer;
import android.view.DisplayEventReceiver;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import backend.Backend;

import com.dranotix.android.shared.preferences.AppPreference;
import com.dranotix.android.shared.preferences.UserPreference;
import com.dranotix.mobile.android.library.activity.MainActivity;
import com.dranotix.mobile.android.library.onboarding.locationselection.mvp.view.LocationSelectionActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Field;

/**
 * The first start against the backend stand-in: app settings (with their date), bounding boxes, categories
 * and the personalisation decision, then location onboarding; settings that the server reports unchanged (304)
 * leave the stored ones in place and the start goes on the same way; settings that offer a newer version stop
 * the start at the offer, with their message, and its cancel lets the start go on.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest extends WithBackend {
    private static final String DATA_LAST_MODIFIED = "Tue, 01 Dec 2026 10:00:00 GMT";   // settings.lastModified of the data file

    @Before
    public void phone() throws Exception {
        Jobs.playServices();
        Jobs.geocoder();
    }

    @Before
    @After
    public void endProcess() throws Exception {
        Jobs.endProcess();
    }

    /**
     * The host's part: a phone's display sends its frames to the Choreographer of every thread that shows a window.
     * The offer is shown on the initializer's own looper thread (its settings answer is delivered there), and
     * Robolectric's paused Choreographer gives each frame to one receiver only, the main thread's (whose
     * onboarding slide show asks for frames without end), so that thread waits behind its window's traversal
     * barrier and never handles the buttons. The host sends that window its frames, until it has no traversal
     * (and no barrier) pending: a frame can come before the traversal is posted, or the traversal asks for another.
     */
    private static void frame(Dialog window) throws Exception {
        Object root = window.getWindow().getDecorView().getParent();   // its ViewRootImpl, not yet attached
        Field choreographer = root.getClass().getDeclaredField("mChoreographer");
        choreographer.setAccessible(true);
        Field receiver = Choreographer.class.getDeclaredField("mDisplayEventReceiver");
        receiver.setAccessible(true);
        Field scheduled = root.getClass().getDeclaredField("mTraversalScheduled");
        scheduled.setAccessible(true);
        for (int i = 0; i < 100 && (i == 0 || scheduled.getBoolean(root)); i++) {
            ShadowChoreographer.setPaused(false);   // a frame at once, to this receiver
            try {
                ((DisplayEventReceiver) receiver.get(choreographer.get(root))).scheduleVsync();
            } finally {
                ShadowChoreographer.setPaused(true);
            }
            Thread.sleep(50);   // the window's thread takes the frame
        }
    }

    @Test
    public void firstStartAppliesTheSettingsAndOpensLocationOnboarding() throws Exception {
        Intent next = Jobs.firstStart(new MainActivity[1]);
        assertEquals(LocationSelectionActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(DATA_LAST_MODIFIED, AppPreference.getAppSettingsLastModified(Jobs.app()));
        assertEquals(350, UserPreference.getDefaultMarketId(Jobs.app()));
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

    @Test
    public void optionalUpgradeShowsTheSettingsMessageAndCancelGoesOn() throws Exception {
        Backend.start(new File("src/test/resources/backend/optional-upgrade.json"));
        try {
            assertNull(Jobs.firstStart(new MainActivity[1]));   // the start waits for the answer to the offer
            AlertDialog offer = (AlertDialog) ShadowDialog.getLatestDialog();
            assertTrue(offer.isShowing());
            assertEquals("Version 1.25 is out: faster checkout and a new ticket view.",
                    ((TextView) offer.findViewById(android.R.id.message)).getText().toString());
            frame(offer);
            offer.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();   // "Cancel": the start goes on
            Intent next = null;
            for (int i = 0; i < 20 && next == null; i++) {
                Jobs.idleSeconds(1);
                next = shadowOf(Jobs.app()).getNextStartedActivity();
            }
            assertEquals(LocationSelectionActivity.class.getName(), next.getComponent().getClassName());
            assertFalse(offer.isShowing());
        } finally {
            Backend.start();
        }
    }
}
