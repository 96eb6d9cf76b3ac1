/*
 * Fetches an OAuth token and, when one is stored, sets the identity login cookies, then reports
 * the result to every registered listener. addIdentityCookie starts a token fetch unless one is
 * already running. The fetch result arrives in onOAuthFetched or onOAuthFailure, and the cookie
 * outcome arrives in onCookieSet or onCookieCleared. Each of these callbacks fans out through a
 * proxy that holds listeners weakly.
 */
package com.dranotix.mobile.android.library.iccp;

import android.text.TextUtils;

import com.dranotix.android.shared.FetchOAuthListener;
import com.dranotix.android.shared.FetchOAuthTask;
import com.dranotix.android.shared.SharedToolkit;
import com.dranotix.android.shared.preferences.MemberPreference;
import com.dranotix.android.shared.util.CookieUtil;

import java.util.WeakHashMap;

public class IdentityCookieManager implements FetchOAuthListener, CookieUtil.CookieListener {

    public enum Reason {
        BUSY("OAuth token not set: token fetch is in progress"),
        USER_NOT_SIGNED_IN("OAuth token not set: user is not signed in"),
        OAUTH_TOKEN_FETCH_FAILED("OAuth token not set: token fetch failed"),
        OAUTH_TOKEN_EMPTY("OAuth token not set: token is empty");

        private final String message;
        Reason(String message) {
            this.message = message;
        }

        public String getMessage() {
            return message;
        }
    }

    public IdentityCookieManager() {
    }

    public interface IdentityCookieListener {
        void onIdentityCookieSet();

        void onIdentityCookieNotSet(Reason reason);
    }

    private final IdentityCookieListenerProxy proxy = new IdentityCookieListenerProxy();

    /**
     * Returns this so that several listeners can be added in one chained expression.
     */
    public IdentityCookieManager addListener(IdentityCookieListener listener) {
        this.proxy.addListener(listener);
        return this;
    }

    /**
     * This is true from the start of a token fetch until its success or failure callback. While it
     * is true, further addIdentityCookie calls are dropped without notifying anyone.
     */
    private boolean busy = false;

    public void addIdentityCookie() {
        if (!busy) {
            busy = true;
            new FetchOAuthTask(this, getClass().getSimpleName()).execute();
        }
    }

    @Override
    public void onOAuthFetched() {
        // An empty stored token is reported as not set. The sign-in state chooses between
        // USER_NOT_SIGNED_IN and OAUTH_TOKEN_EMPTY.
        if (TextUtils.isEmpty(MemberPreference.getOAuthToken(SharedToolkit.getApplicationContext()))) {

            if (!MemberPreference.isSignedIn(SharedToolkit.getApplicationContext())) {
                proxy.onIdentityCookieNotSet(Reason.USER_NOT_SIGNED_IN);
            } else {
                proxy.onIdentityCookieNotSet(Reason.OAUTH_TOKEN_EMPTY);
            }

        } else {
            CookieUtil.addInternationalIdentityLoginCookies(this);
        }

        // busy covers only the token fetch, not the cookie step started above, so a new fetch may
        // begin before that cookie result is reported.
        busy = false;
    }

    @Override
    public void onCookieSet() {
        proxy.onIdentityCookieSet();
    }

    @Override
    public void onCookieCleared() {
        proxy.onIdentityCookieNotSet(Reason.USER_NOT_SIGNED_IN);
    }

    @Override
    public void onOAuthFailure() {
        proxy.onIdentityCookieNotSet(Reason.OAUTH_TOKEN_FETCH_FAILED);
        busy = false;
    }

    private final class IdentityCookieListenerProxy implements IdentityCookieListener {

        /**
         * Weak keys let a listener be collected once nothing else refers to it, so callers must
         * keep their own reference. Adding an equal listener twice keeps a single entry.
         */
        private final WeakHashMap<IdentityCookieListener, Object> listeners = new WeakHashMap<>();
        /**
         * A shared placeholder value, because only the map's keys are used.
         */
        private final Object fakeValue = new Object();

        void addListener(IdentityCookieListener listener) {
            listeners.put(listener, fakeValue);
        }

        @Override
        public void onIdentityCookieSet() {
            for (IdentityCookieListener listener : listeners.keySet()) {
                listener.onIdentityCookieSet();
            }
        }

        @Override
        public void onIdentityCookieNotSet(Reason reason) {
            for (IdentityCookieListener listener : listeners.keySet()) {
                listener.onIdentityCookieNotSet(reason);
            }
        }
    }
}
