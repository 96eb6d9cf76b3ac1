/*
 * Tests the SDK's entry object under Robolectric: it rejects a null context and incomplete
 * configs, reports a failed config while the device is offline, and reads login state from tokens
 * left in shared preferences. Before each test, the static instance fields of PresenceSDK and four
 * login classes are reset by reflection. Each test therefore builds its own instances from the
 * current context rather than reusing ones from an earlier test. The active network is also
 * removed, so the SDK finds no connection.
 */
package com.dranotix.presencesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.dranotix.presencesdk.login.ConfigManager;
import com.dranotix.presencesdk.login.PresenceSdkConfigListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PresenceSDKTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void freshProcess() throws Exception {
        String login = "com.dranotix.presencesdk.login.";
        // Each row pairs a class name with the static field that holds its instance. A wrong name
        // makes getDeclaredField throw NoSuchFieldException, and every test then fails in setup.
        String[][] singletons = {{PresenceSDK.class.getName(), "shared"}, {login + "TokenManager", "mInstance"},
                {login + "ConfigManager", "mInstance"}, {login + "TMLoginApi", "mInstance"}, {login + "UserInfoManager", "mInstance"}};
        for (String[] s : singletons) {
            Field f = Class.forName(s[0]).getDeclaredField(s[1]);
            f.setAccessible(true);
            // The target object is null because the fields are static.
            f.set(null, null);
        }
        // no request may leave the test: the SDK sees the device offline
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network info, the config attempt below fails with "Device offline" and
        // sends no request.
        shadowOf(cm).setActiveNetworkInfo(null);
    }

    @Test
    public void configIsValidatedAndOfflineWithoutCachedKeysFails() {
        try {
            // Passes only if IllegalArgumentException is thrown; fail is reached only when nothing
            // is thrown.
            PresenceSDK.getPresenceSDK(null);
            fail("null context");
        } catch (IllegalArgumentException expected) {
        }
        PresenceSDK sdk = PresenceSDK.getPresenceSDK(context);
        // Each row is a consumer key and a team name with one of them empty. Each must make
        // setConfig throw a RuntimeException.
        String[][] incomplete = {{"", "Team"}, {"consumer-key", ""}};
        for (String[] config : incomplete) {
            try {
                sdk.setConfig(config[0], config[1], false);
                fail("accepted " + config[0] + "/" + config[1]);
            } catch (RuntimeException expected) {
            }
        }

        // Collects what the listener receives; with no network, exactly one failure message is
        // expected.
        final List<String> results = new ArrayList<>();
        PresenceSdkConfigListener listener = new PresenceSdkConfigListener() {
            @Override
            public void onPresenceSdkConfigSuccessful() {
                results.add("ok");
            }

            @Override
            public void onPresenceSdkConfigFailed(String errorMessage) {
                results.add(errorMessage);
            }
        };
        sdk.registerConfigListener(listener);

        sdk.setConfig("consumer-key", "Team", true);

        assertEquals(1, results.size());
        assertEquals("Device offline", results.get(0));
        // A failed config leaves ConfigManager flagged as failed with no entry, and no user counts
        // as signed in.
        assertTrue(ConfigManager.getInstance(context).isApigeeDataFailed());
        assertFalse(ConfigManager.getInstance(context).isApigeeEntryPresent());
        assertFalse(sdk.isLoggedIn());
        assertFalse(sdk.hasUserSignedIn());
    }

    @Test
    public void tokensKeptFromAnEarlierSessionCountAsLoggedIn() {
        // as written by the SDK's token store in an earlier run
        context.getSharedPreferences("authorization_tokens_shared_preferences_file", Context.MODE_PRIVATE).edit()
                .putString("host_access_token", "host-token")
                .putLong("host_access_token_expiration", System.currentTimeMillis() + 3_600_000L)
                .commit();

        PresenceSDK sdk = PresenceSDK.getPresenceSDK(context);

        // Only a host token is stored, so the session counts as logged in and logged into the
        // host, but not into the team.
        assertTrue(sdk.isLoggedIn());
        assertTrue(sdk.isLoggedIntoHost());
        assertFalse(sdk.isLoggedIntoTeam());
        assertFalse(sdk.hasUserSignedIntoTeam());
    }
}
