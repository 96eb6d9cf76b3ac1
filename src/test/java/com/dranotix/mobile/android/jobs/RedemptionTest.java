/*
 * A signed-in member opens a redeem link, the redemption screen loads and shows its event, and a
 * claim finishes the screen and hands off to My Events. The backend is started once for the class
 * and kept in a static field. After the claim, the test reads the backend's stored redemption and
 * order records to confirm the claim took effect there.
 */
package com.dranotix.mobile.android.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.dranotix.mobile.android.library.R;
import com.dranotix.mobile.android.library.activity.MainActivity;
import com.dranotix.mobile.android.library.ui.TicketRedemptionActvity;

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
 * A signed-in member opens a redeem link, sees the redemption's event (op 161 and Discovery) and claims it
 * (op 162): the order is the member's, and My Events opens.
 */
@RunWith(RobolectricTestRunner.class)
public class RedemptionTest extends WithBackend {
    /**
     * Shared by the whole class; the test reads stored records from it with find.
     */
    private static Backend backend;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = Backend.start();
    }

    @Before
    @After
    public void endProcess() throws Exception {
        // Run around each test so that sign-in state does not leak between tests.
        Jobs.endProcess();
    }

    @Test
    public void memberClaimsTheRedemptionOfALink() throws Exception {
        // a returning member: the app ran this version before (a first run signs a stored member out)
        com.dranotix.android.shared.preferences.UserPreference.setGCMAppVersion(Jobs.app(), com.dranotix.mobile.android.BuildConfig.VERSION_CODE);
        TapJobs.signIn("fan@example.com", "Secret123");
        Intent redeem = Jobs.deepLink("https://myorder.dranotix.com/redeem?token=RD-1001");
        assertEquals(TicketRedemptionActvity.class.getName(), redeem.getComponent().getClassName());
        TicketRedemptionActvity activity = Robolectric.buildActivity(TicketRedemptionActvity.class, redeem).setup().get();

        TextView title = activity.findViewById(R.id.event_title);
        // The title fills in only after setup returns, so this polls with a bound of 10 instead of
        // reading it at once.
        assertTrue("event shown", TapJobs.await(10, () -> title.getText().length() > 0));
        assertEquals("The Lanterns Acoustic", title.getText().toString());
        assertEquals("2 tickets", ((TextView) activity.findViewById(R.id.no_of_tickets)).getText().toString());
        assertEquals("Section GA, Row 1, Seats 1-2", ((TextView) activity.findViewById(R.id.seat_info)).getText().toString());
        View claim = activity.findViewById(R.id.claim_button);
        assertEquals(View.VISIBLE, claim.getVisibility());
        claim.performClick();

        // The screen finishing is the sign that the claim went through.
        assertTrue("claimed", TapJobs.await(10, activity::isFinishing));
        // the tickets SDK isn't started yet: My Events opens, which starts it
        Intent myEvents = shadowOf(Jobs.app()).getNextStartedActivity();
        // The intent is matched by its URI, so resolveActivity is needed to find the activity it
        // lands on.
        assertEquals(MainActivity.class.getName(), myEvents.resolveActivity(Jobs.app().getPackageManager()).getClassName());
        assertEquals("DRAWER_MAIN_ORDERLIST", myEvents.getData().getLastPathSegment());
        // The redemption's "order" field holds the id of the order record read next.
        Map<String, Object> redemption = backend.find("redemptions", "token", "RD-1001");
        assertEquals("redeemed", redemption.get("status"));
        Map<String, Object> order = backend.find("orders", "id", redemption.get("order"));
        assertEquals("fan@example.com", order.get("member"));
        assertEquals("24005A03", order.get("event"));
    }
}
