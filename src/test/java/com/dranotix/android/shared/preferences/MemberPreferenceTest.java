/*
 * Checks MemberPreference against the raw preferences file it writes, not only through its
 * getters. The first test shows that a stored tap id from before signs the member in once and is
 * then cleared. The second shows that with GDPR enabled, personal values are cloaked on disk yet
 * read back in the clear, while counters stay plain. rawFile opens the same named file so the
 * tests can see what is stored.
 */
package com.dranotix.android.shared.preferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MemberPreferenceTest {

    private final Context context = RuntimeEnvironment.getApplication();

    private SharedPreferences rawFile() {
        // Opens MemberPreference's own file by PREF_NAME. This bypasses its getters, so assertions
        // see the stored form rather than the decoded one.
        return context.getSharedPreferences(MemberPreference.PREF_NAME, Context.MODE_PRIVATE);
    }

    @Test
    public void storedTapIdFromAnOlderVersionSignsTheMemberInOnce() {
        assertFalse(MemberPreference.isSignedIn(context));

        MemberPreference.setMemberTapId(context, "tap-42");

        assertTrue(MemberPreference.isSignedIn(context));
        // Reading the sign-in state consumes the tap id: it is emptied once it has become the
        // signed-in flag.
        assertEquals("", MemberPreference.getMemberTapId(context));
        // the flag now carries the state on its own
        assertTrue(MemberPreference.isSignedIn(context));
    }

    @Test
    public void gdprCloaksPersonalValuesOnDiskAndStillReadsThemBack() {
        MemberPreference.setOAuthToken(context, "token-before-gdpr");
        MemberPreference.setFailedLoginAttemptCount(context, 2);

        // Values written before this line stay in the clear on disk; the read on the next
        // assertion is what rewrites the token in cloaked form.
        AppPreference.setGDPREnabled(context, true);

        // a value written in the clear before GDPR is still readable, and is rewritten cloaked
        assertEquals("token-before-gdpr", MemberPreference.getOAuthToken(context));
        assertNotEquals("token-before-gdpr", rawFile().getString("TM_MEMBER_OAUTH_TOKEN", null));

        MemberPreference.setOAuthToken(context, "token-after-gdpr");
        assertEquals("token-after-gdpr", MemberPreference.getOAuthToken(context));
        // contains rather than equals: the stored form must not hold the token anywhere inside it,
        // not even wrapped in other text.
        assertFalse(rawFile().getString("TM_MEMBER_OAUTH_TOKEN", "").contains("token-after-gdpr"));

        // values that are not personal identifiers stay as they are
        MemberPreference.setFailedLoginAttemptCount(context, 3);
        // The counter is read back with getInt, which shows it is still stored as a plain int
        // after GDPR is on.
        assertEquals(3, rawFile().getInt("TM_LOGIN_FAIL_COUNTER", 0));
        assertEquals(3, MemberPreference.getFailedLoginAttemptCount(context));
    }
}
