package com.dranotix.mobile.android.jobs;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.dranotix.mobile.android.library.ui.activity.CCPExperienceActivity;
import com.dranotix.mobile.android.library.ui.activity.EventDetailsPageRoutingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * J5: an event tap goes to the routing activity, which asks Discovery for the event; with no answer
 * (no network here) it hands the event's ids on to the CCP event page and leaves the back stack.
 */
@RunWith(RobolectricTestRunner.class)
public class J05EventDetailsTest {
    @Test
    public void eventTapIsRoutedToTheEventPage() throws Exception {
        Intent tap = new Intent(RuntimeEnvironment.getApplication(), EventDetailsPageRoutingActivity.class)
                .putExtra("EVENT_TAP_ID", "0B005A2C").putExtra("EVENT_ID", "0B005A2C");
        EventDetailsPageRoutingActivity activity =
                Robolectric.buildActivity(EventDetailsPageRoutingActivity.class, tap).setup().get();
        Jobs.idleSeconds(3);

        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(CCPExperienceActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("0B005A2C", next.getStringExtra("EVENT_TAP_ID"));
        assertTrue(activity.isFinishing());
    }
}
