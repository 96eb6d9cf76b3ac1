package com.dranotix.mobile.android.library.tracking.ExactTarget;

import com.obrenor.app.model.Member;
import com.dranotix.android.shared.SharedToolkit;
import com.dranotix.android.shared.preferences.MemberPreference;
import com.dranotix.android.shared.tracking.TrackerParams;
import com.dranotix.mobile.android.library.dataservices.DataServices;

/**
 * Subscribes this device to the inbox list, under the signed-in member's email address when there
 * is one.
 */
public class ETSubscribeInboxHandler extends ETTrackingHandler {

    /**
     * @param listId the inbox list to subscribe to
     * @param accessToken a valid marketing-cloud access token
     */
    public void start(String listId, String accessToken, TrackerParams params) {
        Member member = MemberPreference.getMember(SharedToolkit.getApplicationContext());
        String email = member == null ? null : member.getEmail();
        String userIdHash = member == null ? null : member.getHmacId();
        send(DataServices.subscribeInbox(accessToken, listId, email, userIdHash, this));
    }
}
