/*
 * Tests that TokenManager keeps tokens per backend across a simulated restart. The restart is
 * faked by nulling the singleton fields by reflection, so a fresh instance must read the tokens
 * back from storage. setUp clears those singletons before every test, so no instance carries over
 * between tests. Other tests check which token is handed out: expired against unexpired, inside or
 * past the 15 minute margin, and online against offline. The last test checks that a stale token
 * with no login configuration still comes back and reports a refresh failure to a registered
 * listener.
 */
package com.dranotix.presencesdk.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.dranotix.presencesdk.login.TMLoginApi.BackendName;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class TokenManagerTest {

    /**
     * Milliseconds in one minute. Expiries below are now plus or minus a multiple of it, for
     * example 60 * MINUTE is one hour ahead.
     */
    private static final long MINUTE = 60_000L;
    private final Context context = RuntimeEnvironment.getApplication();

    /** Drops the process-wide singletons, as a fresh app start would. */
    static void resetSingletons() throws Exception {
        // Every listed class must declare a static field named mInstance, or getDeclaredField
        // throws NoSuchFieldException and the test fails.
        for (Class<?> type : new Class<?>[]{TokenManager.class, ConfigManager.class, TMLoginApi.class, UserInfoManager.class}) {
            Field instance = type.getDeclaredField("mInstance");
            // Lifts the access check so the field can be written even when it is not public. The
            // null target on the next line is allowed because the field is static.
            instance.setAccessible(true);
            instance.set(null, null);
        }
    }

    @Before
    public void setUp() throws Exception {
        // Runs before every test, so no singleton built by an earlier test is reused.
        resetSingletons();
    }

    @Test
    public void storedTokensAreReadBackAfterARestartAndDecideTheLoginState() throws Exception {
        TokenManager tokens = TokenManager.getInstance(context);
        // Before any token is written, HOST must not count as signed in.
        assertFalse(TMLoginApi.getInstance(context).hasUserSignedIn(BackendName.HOST));

        // An expiry one hour ahead keeps this token unexpired for the rest of the test.
        tokens.writeAuthorizationTokens(BackendName.HOST, "host-access", "host-refresh",
                System.currentTimeMillis() + 60 * MINUTE, "");
        // an empty refresh token keeps the stored one
        tokens.writeAuthorizationTokens(BackendName.HOST, "host-access-2", "",
                System.currentTimeMillis() + 60 * MINUTE, "");

        // After the reset, only what the first instance persisted can reach the new instance.
        resetSingletons();
        TokenManager restarted = TokenManager.getInstance(context);
        assertEquals("host-access-2", restarted.getAccessToken(BackendName.HOST));
        // The refresh token is read back by its storage key. It still holds the value from the
        // first write, because the second write passed an empty refresh token.
        assertEquals("host-refresh", restarted.readAuthToken("host_referesh_token"));
        // A backend that was never written yields an empty string, not null.
        assertEquals("", restarted.getAccessToken(BackendName.ARCHTICS));
        TMLoginApi login = TMLoginApi.getInstance(context);
        // HOST has an unexpired token, so it is logged in. ARCHTICS has nothing stored, so it is
        // not.
        assertTrue(login.isLoggedIn(BackendName.HOST));
        assertFalse(login.isLoggedIn(BackendName.ARCHTICS));
    }

    @Test
    public void expiryRulesForPlainAndGuaranteedTokens() {
        TokenManager tokens = TokenManager.getInstance(context);
        long now = System.currentTimeMillis();

        // An expiry one minute in the past counts as expired, and the guaranteed getter then
        // returns an empty string.
        tokens.writeAuthorizationTokens(BackendName.ARCHTICS, "team", "r", now - MINUTE, "member-1");
        assertTrue(tokens.isAccessTokenExpired(BackendName.ARCHTICS));
        assertEquals("", tokens.getGuaranteeAccessToken(BackendName.ARCHTICS));

        // valid now, but within the 15 minute margin: not handed out as guaranteed
        tokens.writeAuthorizationTokens(BackendName.ARCHTICS, "team", "r", now + 10 * MINUTE, "member-1");
        assertFalse(tokens.isAccessTokenExpired(BackendName.ARCHTICS));
        assertEquals("", tokens.getGuaranteeAccessToken(BackendName.ARCHTICS));

        // Twenty minutes ahead clears the margin (20 > 15), so the token itself is returned.
        tokens.writeAuthorizationTokens(BackendName.ARCHTICS, "team", "r", now + 20 * MINUTE, "member-1");
        assertEquals("team", tokens.getGuaranteeAccessToken(BackendName.ARCHTICS));

        // no stored expiration never counts as expired
        tokens.writeAuthorizationTokens(BackendName.HOST, "host", "r", -1, "");
        assertFalse(tokens.isAccessTokenExpired(BackendName.HOST));

        // offline, an expired token is kept rather than refreshed
        tokens.writeAuthorizationTokens(BackendName.ARCHTICS, "team", "r", now - MINUTE, "member-1");
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the device look offline to the code under test.
        shadowOf(cm).setActiveNetworkInfo(null);
        // This is the same expired token as before. Offline it is reported as not expired and is
        // still handed out as guaranteed.
        assertFalse(tokens.isAccessTokenExpired(BackendName.ARCHTICS));
        assertEquals("team", tokens.getGuaranteeAccessToken(BackendName.ARCHTICS));
    }

    @Test
    public void expiredTokenWithoutLoginConfigurationReportsRefreshFailure() throws Exception {
        // A count of one, released only by a refresh failure for HOST. Failures reported for other
        // backends leave it untouched.
        final CountDownLatch failed = new CountDownLatch(1);
        EmptyLoginListener listener = new EmptyLoginListener() {
            @Override
            public void onRefreshTokenFailed(BackendName backendName) {
                if (backendName == BackendName.HOST) {
                    failed.countDown();
                }
            }
        };
        // The listener is registered before the stale token is read, so the failure report has
        // somewhere to go.
        TMLoginApi.getInstance(context).registerLoginListener(listener);
        TokenManager tokens = TokenManager.getInstance(context);
        tokens.writeAuthorizationTokens(BackendName.HOST, "stale", "r", System.currentTimeMillis() - MINUTE, "");

        // the stale token is still returned, the refresh cannot start and says so
        assertEquals("stale", tokens.getAccessToken(BackendName.HOST));
        // The failure may come from another thread, so the test waits up to five seconds. On a
        // timeout await returns false and the assertion fails.
        assertTrue(failed.await(5, TimeUnit.SECONDS));
        // With a stored but expired token, isLoggedIn is false while hasUserSignedIn stays true.
        assertFalse(TMLoginApi.getInstance(context).isLoggedIn(BackendName.HOST));
        assertTrue(TMLoginApi.getInstance(context).hasUserSignedIn(BackendName.HOST));
    }
}
