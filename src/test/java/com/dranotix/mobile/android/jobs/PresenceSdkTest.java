package com.dranotix.mobile.android.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;

import com.dranotix.android.shared.preferences.MemberPreference;
import com.dranotix.android.shared.views.PresenceLoginActivity;
import com.dranotix.mobile.android.library.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import backend.Backend;

/**
 * The tickets SDK in the app, against the stand-in: each member sees only their own events; a token the
 * server refuses (and whose refresh it refuses) ends in the SDK's relogin dialog; the Presence login screen takes
 * the SDK's host token.
 */
@RunWith(RobolectricTestRunner.class)
public class PresenceSdkTest extends WithBackend {

    @org.junit.Before
    @org.junit.After
    public void newProcessOnAPhone() throws Exception {
        Jobs.endProcess();
        Jobs.playServices();
    }

    @Test
    public void anotherMemberSeesOnlyTheirOwnEvents() throws Exception {
        MainActivity main = MyTicketsTest.openMyEvents("sam@example.com", "Other456");
        String events = MyTicketsTest.texts(main);
        assertTrue(events, events.contains("Nova Quartet in Concert"));
        assertFalse(events, events.contains("The Lanterns Live"));
        String seats = MyTicketsTest.texts(MyTicketsTest.openFirstEvent(main));
        assertTrue(seats, seats.contains("| 7 | 4 | B |"));
    }

    @Test
    public void aTokenTheServerRefusesTakesTheSdksReloginPath() throws Exception {
        MainActivity main = MyTicketsTest.openMyEvents("fan@example.com", "Secret123");
        Backend.start();   // the server restarts and knows none of the tokens handed out
        MyTicketsTest.openFirstEvent(main);

        // the tickets are refused, so is the token refresh: the SDK asks the member to sign in again
        android.app.Dialog relogin = ShadowDialog.getLatestDialog();
        assertTrue(relogin.isShowing());
        String texts = MyTicketsTest.texts(relogin.getWindow().getDecorView());
        assertTrue(texts, texts.contains(Jobs.app().getString(com.dranotix.presencesdk.R.string.presence_sdk_session_expired)));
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
