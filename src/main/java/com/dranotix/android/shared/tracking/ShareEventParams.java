/*
 * Builds the "Share Event" event of type UserPreference. It adds the share channel to the supplied
 * SharedParams, and it adds a Google.Label custom flag made from the category and channel, along
 * with a fixed Google.Category of "Share features".
 */
package com.dranotix.android.shared.tracking;

import com.mparticle.MParticle;

/**
 * This class Tracks Event when user shares particular event via any
 * social media/mail/text message.
 */
public class ShareEventParams extends SharedParamProvider {
    private static final String EVENT_NAME = "Share Event";

    public ShareEventParams(SharedParams sharedParams, @ShareVia String shareVia, String shareViaCategory) {
        super(sharedParams, EVENT_NAME, MParticle.EventType.UserPreference);
        // The given sharedParams maps are modified in place after the super call, so the caller's
        // object carries these keys too.
        sharedParams.getParams().put(SHARE_VIA, shareVia);
        // For example, category "Social" and shareVia "Twitter" give the label "Social-Twitter".
        String label = shareViaCategory + "-" + shareVia;
        sharedParams.getCustomFlags().put("Google.Label", label);
        String customCategory = "Share features";
        sharedParams.getCustomFlags().put("Google.Category", customCategory);
    }

    /**
     * Share via annotation
     */
    public @interface ShareVia {
        /**
         * The annotation's string constants list the accepted share channels.
         */
        String FACEBOOK = "Facebook";
        String MESSENGER = "Facebook Messenger";
        String TWITTER = "Twitter";
        String EMAIL = "Email";
        String COPY = "Copy Link";
        String TEXT = "Text";
        String OTHER = "Other";
    }

    private static final String SHARE_VIA = "Share Via";
}
