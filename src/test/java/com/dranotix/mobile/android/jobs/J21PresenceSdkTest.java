package com.dranotix.mobile.android.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;

import com.dranotix.android.shared.preferences.MemberPreference;
import com.dranotix.android.shared.views.PresenceLoginActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J21: the Presence login screen gets the host token from the SDK and returns the sign-in result 422. */
@RunWith(RobolectricTestRunner.class)
public class J21PresenceSdkTest {

    @org.junit.Before
    @After
    public void endProcess() throws Exception {
        Jobs.endProcess();
    }

    @Test
    public void presenceLoginTakesTheSdkHostToken() {
        // as the SDK's token store kept it from an earlier session, for a member still signed in
        Jobs.app().getSharedPreferences("authorization_tokens_shared_preferences_file", Context.MODE_PRIVATE).edit()
                .putString("host_access_token", "host-token")
                .putLong("host_access_token_expiration", System.currentTimeMillis() + 3_600_000L)
                .commit();
        MemberPreference.setUserHasSignedIn(Jobs.app());

        PresenceLoginActivity login = Robolectric.buildActivity(PresenceLoginActivity.class).setup().get();
        Jobs.idle(500);

        assertEquals("host-token", MemberPreference.getOAuthToken(Jobs.app()));
        assertEquals(422, shadowOf(login).getResultCode());
        assertTrue(login.isFinishing());
    }
}
