/*
 * Feeds data maps to the marketing SDK's push message manager as delivered pushes, then opens the
 * Inbox drawer item and reads the InboxFragment's views. The tests check the empty state, row
 * order and bold titles for unread rows. Taps are checked through the intents the application
 * records. The notification tests set up the main activity from the posted notification's saved
 * content intent and search the started activities for the target.
 */
package com.dranotix.mobile.android.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dranotix.android.shared.preferences.AppPreference;
import com.dranotix.mobile.android.library.R;
import com.dranotix.mobile.android.library.activity.MainActivity;
import com.dranotix.mobile.android.library.ui.activity.EventDetailsPageRoutingActivity;
import com.dranotix.mobile.android.library.ui.activity.WebViewActivity;
import com.salesforce.marketingcloud.MarketingCloudSdk;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

/**
 * Messages pushed to the marketing SDK are listed in the drawer's Inbox and a tap opens each
 * one's target; with none the Inbox shows its empty state; a tap on a push notification opens its
 * target.
 */
@RunWith(RobolectricTestRunner.class)
public class InboxTest extends WithBackend {

    @Before
    @After
    public void endProcess() throws Exception {
        // Runs before and after every test, so no pushes or started intents carry over between
        // tests.
        Jobs.endProcess();
    }

    /** The marketing service delivers a push to the device (the SDK's one way in). */
    private static void push(Map<String, String> data) {
        // Each push in this class gets its own _m value, so each is a separate message.
        MarketingCloudSdk.getInstance().getPushMessageManager().handleMessage(data);
    }

    @Test
    public void deliveredMessagesAreListedAndATapOpensEachTarget() throws Exception {
        push(Map.of("_m", "m1", "alert", "The Lanterns Live on sale", "event_tap_id", "24005A01"));
        push(Map.of("_m", "m2", "alert", "Deals this week", "customLink", "https://www.example.com/deals"));

        View root = inbox(Jobs.openDrawer("DRAWER_MAIN_INBOX"));
        // With two pushes the empty state is GONE and both rows are shown.
        assertEquals(View.GONE, root.findViewById(R.id.inbox_empty_state).getVisibility());
        RecyclerView list = root.findViewById(R.id.inbox_recycler_view);
        assertEquals(2, list.getChildCount());
        // Row 0 holds the later push, so the newest is listed first; its title is bold while it is
        // unread.
        TextView newest = list.getChildAt(0).findViewById(R.id.inbox_item_title);
        assertEquals("Deals this week", newest.getText().toString());
        assertTrue(bold(newest));

        // Drains intents started before the taps, so each getNextStartedActivity below returns the
        // tap's.
        while (shadowOf(Jobs.app()).getNextStartedActivity() != null) {
            // only the taps' intents from here on
        }
        list.getChildAt(0).performClick();
        Intent web = shadowOf(Jobs.app()).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        // A push with customLink opens WebViewActivity with that link in the URL extra.
        assertEquals("https://www.example.com/deals", web.getStringExtra("URL"));
        Jobs.idle(100);
        // After the tap and an idle, the same row's title is no longer bold.
        assertFalse(bold(list.getChildAt(0).findViewById(R.id.inbox_item_title)));

        // Row 1 is the first push; its event_tap_id goes to the routing activity as the
        // EVENT_TAP_ID extra.
        list.getChildAt(1).performClick();
        Intent event = shadowOf(Jobs.app()).getNextStartedActivity();
        assertEquals(EventDetailsPageRoutingActivity.class.getName(), event.getComponent().getClassName());
        assertEquals("24005A01", event.getStringExtra("EVENT_TAP_ID"));
    }

    @Test
    public void inboxWithNoMessagesShowsItsEmptyState() throws Exception {
        View root = inbox(Jobs.openDrawer("DRAWER_MAIN_INBOX"));
        assertEquals(View.VISIBLE, root.findViewById(R.id.inbox_empty_state).getVisibility());
        // With no messages the empty state shows and the swipe refresh is not spinning.
        assertFalse(((SwipeRefreshLayout) root.findViewById(R.id.swipe_container)).isRefreshing());
    }

    @Test
    public void pushNotificationTapOpensTheMessagesEvent() {
        // Onboarding is marked done before the main activity is set up from the notification.
        AppPreference.setNewOnBoardingCompleted(Jobs.app(), true);
        // The pushes that these tests expect as a system notification carry exact_target "Y".
        push(Map.of("_m", "m3", "alert", "Nova Quartet added a show", "exact_target", "Y",
                "event_tap_id", "24005A02"));
        NotificationManager notifications = (NotificationManager) Jobs.app().getSystemService(Context.NOTIFICATION_SERVICE);
        // The first posted notification; its content intent's saved intent is what a tap would
        // deliver.
        Notification shown = shadowOf(notifications).getAllNotifications().get(0);

        Robolectric.buildActivity(MainActivity.class, shadowOf(shown.contentIntent).getSavedIntent()).setup();
        Jobs.idle(1000);
        Intent started;
        // Skips started activities until the routing one; its data is the event link carrying the
        // tap id 24005A02.
        do {
            started = shadowOf(Jobs.app()).getNextStartedActivity();
        } while (!EventDetailsPageRoutingActivity.class.getName().equals(started.getComponent().getClassName()));
        assertEquals("ticketmaster://event/24005A02", started.getDataString());
    }

    /** A tap on a push with a custom link opens that page in the web view; a link another app sends with the same flag doesn't. */
    @Test
    public void onlyAPushsCustomLinkOpensInTheWebView() {
        AppPreference.setNewOnBoardingCompleted(Jobs.app(), true);
        push(Map.of("_m", "m4", "alert", "Deals this week", "exact_target", "Y", "customLink", "https://www.example.com/deals"));
        Notification shown = shadowOf((NotificationManager) Jobs.app().getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
        Robolectric.buildActivity(MainActivity.class, shadowOf(shown.contentIntent).getSavedIntent()).setup();
        // The same customLink flag, but as a boolean extra on a view intent to another host, set
        // up as a separate launch.
        Intent sent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.elsewhere.example/deals")).putExtra("customLink", true);
        Robolectric.buildActivity(MainActivity.class, sent.setClass(Jobs.app(), MainActivity.class)).setup();
        Jobs.idle(1000);
        StringBuilder opened = new StringBuilder();
        // Collects the URL extra of every started activity; the pushed link must be among them and
        // the other host must not.
        for (Intent next; (next = shadowOf(Jobs.app()).getNextStartedActivity()) != null; ) {
            opened.append(next.getStringExtra("URL")).append(' ');
        }
        assertTrue(opened.toString(), opened.toString().contains("https://www.example.com/deals"));
        assertFalse(opened.toString(), opened.toString().contains("elsewhere"));
    }

    private static boolean bold(TextView title) {
        Typeface typeface = title.getTypeface();
        // A null typeface counts as not bold; otherwise only the BOLD style bit decides.
        return typeface != null && (typeface.getStyle() & Typeface.BOLD) != 0;
    }

    private static View inbox(MainActivity main) {
        // The Inbox is found by its fragment tag, and its root view is returned.
        return main.getSupportFragmentManager().findFragmentByTag("InboxFragment").getView();
    }
}
