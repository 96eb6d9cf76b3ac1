/*
 * Builds cookie strings that carry the OAuth token stored in MemberPreference and writes them into
 * the shared WebView CookieManager. A write can target one given URL, one region domain chosen
 * from build flags, or every entry in naDomainList. Writes that take a CookieListener report
 * through its callbacks once the CookieManager answers, and each write path ends with flush so the
 * change is persisted. Clearing overwrites the SOTC cookie with an empty value rather than
 * removing it.
 */
package com.dranotix.android.shared.util;

import android.os.Build;
import android.webkit.CookieManager;
import android.webkit.ValueCallback;

import com.dranotix.android.shared.R;
import com.dranotix.android.shared.SharedToolkit;
import com.dranotix.android.shared.preferences.AppPreference;
import com.dranotix.android.shared.preferences.MemberPreference;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import javax.annotation.Nullable;

import timber.log.Timber;

public class CookieUtil {


    /**
     * clearIdentityCookies fires onCookieCleared, while addIdentityLoginCookies and addCookie fire
     * onCookieSet.
     */
    public interface CookieListener {
        void onCookieCleared();

        void onCookieSet();
    }

    /**
     * Gets a default cookie string with a one month expiry
     *
     * @return String containing data for cookie
     */
    public static String getDefaultCookieString() {
        // The result looks like "; path=/; expires=<date one month ahead>; domain=...;". Its
        // leading separator lets it be appended directly after a "name=value" pair.
        return "; path=/; " + getOneMonthFromNowExpiresString() + " domain=.dranotix.com;";
    }

    private static String sotcExpiresString() {
        Calendar curCalendar = Calendar.getInstance();
        curCalendar.add(Calendar.HOUR, 1); //new Expiry date in sotc cookie is an hour from setting it.
        return "expires=" + curCalendar.getTime().toGMTString() + ";";
    }

    private static String getOneMonthFromNowExpiresString() {
        Calendar curCalendar = Calendar.getInstance();
        // Calendar.add clamps the day of month, so 31 January plus one month becomes the last day
        // of February rather than spilling into March.
        curCalendar.add(Calendar.MONTH, 1);
        return "expires=" + curCalendar.getTime().toGMTString() + ";";
    }

    /**
     * Gets fulfillment SOTC cookie used to log in user
     *
     * @return String containing data for cookie
     */
    public static String getSOTCcookie() {

        // The token is read again here, so a null token would give the literal text "SOTC=null";
        // the public callers check for a token before using this.
        return "SOTC=" + MemberPreference.getOAuthToken(SharedToolkit.getApplicationContext()) + "; " + sotcExpiresString() + " path='/'; secure=1";
    }

    /**
     * Get fulfillment SORTC cookie used to log in user
     *
     * @return String containing data for cookie
     */
    private static String getSORTCcookie() {

        return "SORTC=" + MemberPreference.getOAuthToken(SharedToolkit.getApplicationContext()) + ";";
    }

    /**
     * Adds cookies to WebView CookieManager for user log in
     *
     * @param url WebView target url
     */
    public static void addIdentityLoginCookies(String url, @Nullable final CookieListener listener) {
        final CookieManager cookieManager = CookieManager.getInstance();
        // The token is read only to decide whether to write at all. With no stored token nothing
        // is set and the listener is never called.
        final String oAuthToken = MemberPreference.getOAuthToken(SharedToolkit.getApplicationContext());
        if (oAuthToken != null) {
            cookieManager.setCookie(url, getSOTCcookie(), new ValueCallback<Boolean>() {
                @Override
                public void onReceiveValue(Boolean success) {
                    // The listener is notified whatever the success flag says, and the log line is
                    // written only when a listener was passed.
                    if (listener != null) {
                        listener.onCookieSet();
                        Timber.d("UFC: set SOTC Cookie");
                    }

                }
            });
            // flush is requested right after the asynchronous setCookie call, so it can run before
            // the callback above has fired.
            cookieManager.flush();
        }
    }

    public static void clearIdentityCookies(@Nullable final CookieListener listener) {
        final CookieManager cookieManager = CookieManager.getInstance();
        // The empty value replaces the SOTC cookie on the region domain from getCookieUrl. Unlike
        // the add methods, this runs even when no token is stored.
        cookieManager.setCookie(getCookieUrl(), "SOTC=;", new ValueCallback<Boolean>() {
            @Override
            public void onReceiveValue(Boolean success) {
                if (listener != null) {
                    listener.onCookieCleared();
                    Timber.d("UFC:  SOTC Cookie Cleared");

                }
            }
        });
        cookieManager.flush();
    }


    public static void addInternationalIdentityLoginCookies(final CookieListener listener) {
        // Without a stored token nothing is written and the listener is not called.
        if (MemberPreference.getOAuthToken(SharedToolkit.getApplicationContext()) != null) {
            addCookie(listener, getCookieUrl(), getInternationalIdentityCookie());
        }
    }

    private static String getInternationalIdentityCookie() {
        return "SOTC" + "=" + MemberPreference.getOAuthToken(SharedToolkit.getApplicationContext()) + ";";
    }

    private static String getCookieUrl() {

        // The flags are checked in this order and the first true one wins; a build with none of
        // them set falls back to the last domain.
        if (SharedToolkit.isUnitedKingdomBuild()) {
            return ".ticketmaster.co.uk";
        } else if (SharedToolkit.isIrelandBuild()) {
            return ".ticketmaster.ie";
        } else if (SharedToolkit.isAustraliaBuild()) {
            return ".dranotix.com.au";
        } else if (SharedToolkit.isNewZealandBuild()) {
            return ".ticketmaster.co.nz";
        } else {
            return ".dranotix.com";
        }
    }

    private static void addCookie(final CookieListener listener, String grandfallsAuthUrl, String cookieString) {
        final CookieManager cookieManager = CookieManager.getInstance();

        // From API 21 the write is asynchronous, so flush and the listener run inside the
        // callback, after the cookie is stored. Older versions use the two-argument setCookie and
        // notify immediately.
        if (Build.VERSION.SDK_INT >= 21) {
            cookieManager.setCookie(grandfallsAuthUrl, cookieString, new ValueCallback<Boolean>() {
                @Override
                public void onReceiveValue(Boolean value) {
                    cookieManager.flush();
                    if (listener != null) {
                        listener.onCookieSet();
                    }
                }
            });
        } else {
            cookieManager.setCookie(grandfallsAuthUrl, cookieString);
            cookieManager.flush();
            if (listener != null) {
                listener.onCookieSet();
            }
        }
    }

    /**
     * Every domain here receives the SOTC cookie in addAllNaIdentityLoginCookies, and has it
     * blanked in clearAllNaIdentityCookies, one domain at a time.
     */
    public static final List<String> naDomainList = Arrays.asList(".dranotix.com",
            ".ticketmaster.ca",
            ".obrenor.com",
            ".obrenor.ca",
            ".ticketmaster.net",
            ".beta2.tmol.co",
            ".tmol.co"
    );

    public static void addAllNaIdentityLoginCookies() {
        final CookieManager cookieManager = CookieManager.getInstance();

        final String oAuthToken = MemberPreference.getOAuthToken(SharedToolkit.getApplicationContext());
        if (oAuthToken != null) {
            for (String domain : naDomainList) {
                // No callback is passed, so there is no per-domain notification. getSOTCcookie is
                // rebuilt on each pass, so each domain gets an expiry one hour from its own call.
                cookieManager.setCookie(domain, getSOTCcookie(), null);
            }

            // Only when the tm_debug_mode resource is true does the host path stored in
            // AppPreference also receive the cookie.
            if(SharedToolkit.getApplicationContext().getResources().getBoolean(R.bool.tm_debug_mode)){
                cookieManager.setCookie(AppPreference.getCcpEdpEnvCustomHostPath(SharedToolkit.getApplicationContext()), getSOTCcookie(), null);
            }

            // A single flush after all writes persists them together.
            cookieManager.flush();
        }

    }

    public static void clearAllNaIdentityCookies() {
        final CookieManager cookieManager = CookieManager.getInstance();

        final String oAuthToken = MemberPreference.getOAuthToken(SharedToolkit.getApplicationContext());
        // Clearing happens only while a token is still stored, so calling this after the token has
        // been removed leaves these cookies in place.
        if (oAuthToken != null) {
            for (String domain : naDomainList) {
                cookieManager.setCookie(domain, "SOTC=;", null);
            }

            cookieManager.flush();
        }
    }
}
