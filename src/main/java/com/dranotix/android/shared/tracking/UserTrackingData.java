/*
 * Holds the member and Facebook id passed to UserTracker callbacks. Either may be null, and a null
 * member makes isSignedIn report false.
 */
package com.dranotix.android.shared.tracking;

import androidx.annotation.Nullable;

import com.obrenor.app.model.Member;

public class UserTrackingData {
    private final Member member;
    private String facebookUserId;

    public UserTrackingData(@Nullable Member member, @Nullable String facebookId) {
        this.member = member;
        this.facebookUserId = facebookId;
    }

    public Member getMember() {
        return member;
    }

    public String getFacebookUserId() {
        return facebookUserId;
    }

    public boolean isSignedIn() {
        return member != null;
    }
}
