/*
 * Chooses where a tapped inbox message leads by building the Intent for the first identifier it
 * carries. The order of checks is event id, then artist id, then venue id, then custom link. With
 * none of these set, the intent falls back to a web page for the message URL.
 * InboxUtils.getSubLabel uses the same order to label the tracked click.
 */
package com.dranotix.mobile.android.library.inbox;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import com.dranotix.common.TmUtil;
import com.dranotix.mobile.android.library.R;
import com.dranotix.mobile.android.library.activity.ArtistDetailActivity;
import com.dranotix.mobile.android.library.activity.VenueDetailActivity;
import com.dranotix.mobile.android.library.inbox.mvp.model.InboxModel;
import com.dranotix.mobile.android.library.ui.activity.EventDetailsPageRoutingActivity;
import com.dranotix.mobile.android.library.ui.activity.WebViewActivity;

public final class InboxItemNavigationFactory {

    private InboxItemNavigationFactory() {
    }

    /**
     * Builds its result in priority order, so a message with both an event id and a venue id opens
     * event details. The event and custom-link intents are built from context; the artist and
     * venue intents come from each activity's prepareActivityIntent, given the activity.
     */
    public static Intent getIntent(Context context, FragmentActivity activity, InboxModel.InboxItemModel itemModel) {
        Intent intent = null;
        if (!TmUtil.isEmpty(itemModel.getEventId())) {
            intent = new Intent(context, EventDetailsPageRoutingActivity.class);
            intent.putExtra("EVENT_TAP_ID", itemModel.getEventId());
        } else if (!TmUtil.isEmpty(itemModel.getArtistId())) {
            intent = ArtistDetailActivity.prepareActivityIntent(activity);
            intent.putExtra("ARTIST_ID", itemModel.getArtistId());
        } else if (!TmUtil.isEmpty(itemModel.getVenueId())) {
            intent = VenueDetailActivity.prepareActivityIntent(activity);
            intent.putExtra("VENUE_ID", itemModel.getVenueId());
        } else if (!TmUtil.isEmpty(itemModel.getCustomLink())) {
            intent = new Intent(context, WebViewActivity.class);
            intent.putExtra("URL", itemModel.getCustomLink());
            // The page title is added only when resources are available; otherwise the web page
            // opens without one.
            if(context != null && context.getResources() != null) {
                intent.putExtra("PAGE_TITLE", context.getResources().getString(R.string.inbox_ticketmaster));
            }
        } else {
            // This fallback builds its intent from the activity rather than the context. It loads
            // getUrl(), the message's own page.
            intent = new Intent(activity, WebViewActivity.class);
            intent.putExtra("URL", itemModel.getUrl());
            if(context != null && context.getResources() != null) {
                intent.putExtra("PAGE_TITLE", context.getResources().getString(R.string.inbox_ticketmaster));
            }

            // This path is reached only after the custom-link check found the link empty. The flag
            // marks the web page as showing inbox message content.
            if(TmUtil.isEmpty(itemModel.getCustomLink())) {
                intent.putExtra("isInboxItemContent", true);
            }
        }

        return intent;
    }
}
