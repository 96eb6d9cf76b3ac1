/*
 * Opens the app's link screens with tokens the backend refuses and checks that each one ends in an
 * AlertDialog showing the app's own message string. One Backend is started for the class and
 * shared by both tests. Each test begins and ends with Jobs.endProcess, so no process state
 * carries from one test to the next. The tests poll ShadowDialog's latest dialog through
 * TapJobs.await instead of idling for a fixed time, and message reads the text of the dialog's
 * standard message view.
 */
package com.dranotix.mobile.android.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.dranotix.mobile.android.library.R;
import com.dranotix.mobile.android.library.ui.TicketRedemptionActvity;
import com.dranotix.mobile.android.library.ui.activity.TicketsTransferReviewActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import backend.Backend;

/** Error paths of the TAP jobs: each link with a token the server refuses ends in the app's own dialog. */
@RunWith(RobolectricTestRunner.class)
public class TapErrorPathsTest extends WithBackend {
    private static Backend backend;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = Backend.start();
    }

    @Before
    @After
    public void endProcess() throws Exception {
        Jobs.endProcess();
    }

    @Test
    public void unknownTransferTokenShowsTheAcceptError() throws Exception {
        // The link is resolved to its screen's intent, and that screen is then built and set up
        // from it.
        Intent review = Jobs.deepLink("https://m.ticketmaster.com/transfer/android?token=TR-UNKNOWN");
        Robolectric.buildActivity(TicketsTransferReviewActivity.class, review).setup();

        // The refusal arrives asynchronously, so this polls for up to 10 s of both real and
        // simulated time.
        assertTrue(TapJobs.await(10, () -> ShadowDialog.getLatestDialog() instanceof AlertDialog));
        assertEquals(Jobs.app().getString(R.string.tm_server_unavailable), message(ShadowDialog.getLatestDialog()));
        // The refused token leaves the data file's known transfer untouched: TR-1001 is still
        // PENDING.
        assertEquals("PENDING", backend.find("transfers", "token", "TR-1001").get("status"));
    }

    @Test
    public void tokenRedeemedByAnotherMemberShowsAlreadyClaimed() throws Exception {
        // TapJobs.signIn throws if the member is not signed in within 10 s, so the link is always
        // opened by a signed-in member.
        TapJobs.signIn("fan@example.com", "Secret123");
        Intent redeem = Jobs.deepLink("https://myorder.dranotix.com/redeem?token=RD-1002");
        TicketRedemptionActvity activity = Robolectric.buildActivity(TicketRedemptionActvity.class, redeem).setup().get();

        assertTrue(TapJobs.await(10, () -> ShadowDialog.getLatestDialog() instanceof AlertDialog));
        assertEquals(activity.getString(R.string.redemption_already_claimed), message(ShadowDialog.getLatestDialog()));
    }

    private static String message(Dialog dialog) {
        // A dismissed dialog fails here instead of returning its old text.
        assertTrue(dialog.isShowing());
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }
}
