package com.dranotix.mobile.android.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.dranotix.mobile.android.library.R;
import com.dranotix.mobile.android.library.ui.activity.TicketsTransferReviewActivity;
import com.dranotix.mobile.android.library.ui.orderconfirmation.mvp.view.OrderConfirmationActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import backend.Backend;

/**
 * A signed-in member opens the emailed accept link; the review runs the cart chain and accepting ends on the
 * order confirmation, with the ticket moved to the member.
 */
@RunWith(RobolectricTestRunner.class)
public class TransferAcceptTest extends WithBackend {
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
    public void memberAcceptsATransferFromItsLink() throws Exception {
        // a returning member: the app ran this version before (a first run signs a stored member out)
        com.dranotix.android.shared.preferences.UserPreference.setGCMAppVersion(Jobs.app(), com.dranotix.mobile.android.BuildConfig.VERSION_CODE);
        TapJobs.signIn("fan@example.com", "Secret123");
        // the app's start from the launcher brings its settings (a link's start goes straight to its screen)
        Jobs.launch();
        shadowOf(Jobs.app()).clearNextStartedActivities();
        Intent review = Jobs.deepLink("https://m.ticketmaster.com/transfer/android?token=TR-1001");
        assertEquals(TicketsTransferReviewActivity.class.getName(), review.getComponent().getClassName());
        TicketsTransferReviewActivity activity =
                Robolectric.buildActivity(TicketsTransferReviewActivity.class, review).setup().get();
        Jobs.idleSeconds(4);
        // the terms text links to the settings' transfer policy, which opens in the app's web view
        TextView terms = activity.findViewById(R.id.accept_tickets_block).findViewById(android.R.id.text1);
        assertEquals(TransferSendTest.policy(backend), terms.getUrls()[0].getURL());
        terms.getUrls()[0].onClick(terms);
        assertEquals(TransferSendTest.policy(backend), shadowOf(activity).getNextStartedActivity().getStringExtra("URL"));

        activity.findViewById(R.id.accept_tickets_button).performClick();
        assertTrue("order confirmation", TapJobs.await(10, () -> {
            Intent next = shadowOf(activity).peekNextStartedActivity();
            return next != null && OrderConfirmationActivity.class.getName().equals(next.getComponent().getClassName());
        }));
        Map<String, Object> ticket = backend.find("tickets", "id", "7004");
        assertEquals("fan@example.com", backend.find("orders", "id", ticket.get("order")).get("member"));
        assertEquals("ACCEPTED", backend.find("transfers", "token", "TR-1001").get("status"));
    }
}
