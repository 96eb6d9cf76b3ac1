/*
 * In-memory OkHttp CookieJar. Responses add cookies to a map keyed by cookie name; each request
 * walks that map, dropping expired cookies and returning those that match the request URL. Cookies
 * last only as long as this instance.
 */
package com.dranotix.voltron.datamodel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

public class TapCookieJar implements CookieJar {
    private final HashMap<String, Cookie> cookieStore = new HashMap<>();
    @Override
    public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
        for (int i = 0; i < cookies.size(); i++) {
            Cookie cookie = cookies.get(i);
            // Keying by name alone means a later cookie with the same name replaces the earlier
            // one, whatever its domain or path.
            cookieStore.put(cookie.name(), cookie);
        }
    }

    @Override
    public List<Cookie> loadForRequest(HttpUrl url) {

        List<Cookie> matching = new ArrayList<Cookie>();
        long now = System.currentTimeMillis();
        for (Iterator<Cookie> it = cookieStore.values().iterator(); it.hasNext(); ) {
            Cookie cookie = it.next();
            // Removing through the iterator prunes the map while walking it, which avoids a
            // ConcurrentModificationException.
            if (cookie.expiresAt() < now) {
                it.remove();
                continue;
            }
            if (cookie.matches(url)) {
                matching.add(cookie);
            }
        }

        return matching;
    }
}
