/*
 * Pushes the signed-in member's name, email, ids, OAuth token, device secure id and country into a
 * discovery web view; when nobody is signed in, it sends nothing.
 */
package com.dranotix.mobile.android.library.fragment.discovery.util;

import com.obrenor.app.Utils;
import com.obrenor.app.model.Member;
import com.dranotix.android.shared.SharedToolkit;
import com.dranotix.android.shared.preferences.MemberPreference;
import com.dranotix.android.shared.util.FavoritesUtil;
import com.dranotix.mobile.discovery.DiscoveryWebView;

import java.io.IOException;
import java.security.GeneralSecurityException;

import timber.log.Timber;

/**
 * Helper class for Webview Fragments to help with common methods
 */
public class DiscoveryWebviewUtil {

    public static void updateSignedInMember(DiscoveryWebView discoveryWebView) {
        String email;
        if (MemberPreference.isSignedIn(SharedToolkit.getApplicationContext())) {
            Member member = MemberPreference.getMember(SharedToolkit.getApplicationContext());
            // The stored email is kept as a fallback: if decryption throws, the error is logged
            // and the stored value is sent unchanged.
            email = member.getEmail();

            try {
                email = Utils.decrypt(member.getEmail());
            } catch (GeneralSecurityException | IOException e) {
                Timber.e(e);
            }

            // An empty tap id is sent as "0", and the country is sent as its String.valueOf text.
            discoveryWebView.updateSignedInMember(
                    email
                    , member.getFirstName()
                    , member.getLastName()
                    , member.getTapId().equals("") ? "0" : member.getTapId() // hard coded zero place holder if member has no tapId
                    , MemberPreference.getTmMemberHmacid(SharedToolkit.getApplicationContext())
                    , member.getOAuthToken()
                    , FavoritesUtil.getAndroidSecureId()
                    , String.valueOf(member.getCountry())
            );
        }
    }
}
