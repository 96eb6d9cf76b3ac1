/*
 * Looks up the X-ClientPuzzle cookie among the cookies held by AbstractHttpRequest, matching its
 * name without regard to case.
 */
package com.dranotix.android.shared.util;

import com.obrenor.services.requests.AbstractHttpRequest;

import org.apache.http.cookie.Cookie;

public class HashCashUtil {

    public static final String CLIENT_PUZZLE_HEADER_KEY = "X-ClientPuzzle";

    public static boolean hasClientPuzzle(){
        for (Cookie cookie : AbstractHttpRequest.getCookies()) {
            if (cookie.getName().equalsIgnoreCase(CLIENT_PUZZLE_HEADER_KEY)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the first matching cookie's value, or an empty string when no cookie matches.
     */
    public static String getClientPuzzle(){
        String clientPuzzle = "";
        for (Cookie cookie : AbstractHttpRequest.getCookies()) {
            if (cookie.getName().equalsIgnoreCase(CLIENT_PUZZLE_HEADER_KEY)) {
                clientPuzzle = cookie.getValue();
                break;
            }
        }

        return clientPuzzle;
    }
}
