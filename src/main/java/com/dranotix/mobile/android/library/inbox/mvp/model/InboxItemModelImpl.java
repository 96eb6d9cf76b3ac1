/*
 * Adapts one Marketing Cloud SDK InboxMessage to the InboxItemModel interface. Subject, URL and
 * read state come straight from the message, and the UTC start date is formatted as a short
 * month-and-day string. The artist, event, venue, custom-link and account-page values are looked
 * up by fixed custom keys through InboxUtils.getCustomKeyValue. The account-page string is turned
 * into an AccountPageType, so callers never get null there.
 */
package com.dranotix.mobile.android.library.inbox.mvp.model;

import androidx.annotation.NonNull;

import com.salesforce.marketingcloud.messages.inbox.InboxMessage;
import com.dranotix.mobile.android.library.inbox.InboxUtils;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class InboxItemModelImpl implements InboxModel.InboxItemModel {

    public static final String CUSTOM_KEY_ARTIST_ID = "artist_tap_id";
    public static final String CUSTOM_KEY_EVENT_ID = "event_tap_id";
    public static final String CUSTOM_KEY_VENUE_ID = "venue_tap_id";
    public static final String CUSTOM_KEY_CUSTOM_LINK = "customLink";
    public static final String CUSTOM_KEY_ACCOUNT_PAGE = "account_page";
    public static final String CUSTOM_KEY_EXACT_TARGET = "exact_target";

    private static final String emptyDate = "";
    /**
     * One shared formatter built with the device's default locale when the class loads; with an
     * English locale, a start date of March 5 formats as "Mar 05".
     */
    private static final SimpleDateFormat dateFormat = new SimpleDateFormat("MMM dd", Locale.getDefault());
    private final InboxMessage message;

    public InboxItemModelImpl(final InboxMessage message) {
        this.message = message;
    }

    @Override
    public String getSubject() {
        return message.subject();
    }

    @Override
    public String getUrl() {
        return message.url();
    }

    @Override
    public String getStartDate() {
        // A message without a start date yields the emptyDate constant instead of a formatted
        // string.
        if (message.startDateUtc() != null) {
            return dateFormat.format(message.startDateUtc());
        }
        return emptyDate;
    }

    @Override
    public boolean isRead() {
        return message.read();
    }

    @Override
    public String getArtistId() {
        return InboxUtils.getCustomKeyValue(getInboxMessage(), CUSTOM_KEY_ARTIST_ID);
    }

    @Override
    public String getEventId() {
        return InboxUtils.getCustomKeyValue(getInboxMessage(), CUSTOM_KEY_EVENT_ID);
    }

    @Override
    public String getVenueId() {
        return InboxUtils.getCustomKeyValue(getInboxMessage(), CUSTOM_KEY_VENUE_ID);
    }

    @Override
    public String getCustomLink() {
        return InboxUtils.getCustomKeyValue(getInboxMessage(), CUSTOM_KEY_CUSTOM_LINK);
    }

    @NonNull
    @Override
    public InboxModel.AccountPageType getAccountPage() {
        // findType maps a missing or unrecognised value to NONE.
        return InboxModel.AccountPageType.findType(InboxUtils.getCustomKeyValue(getInboxMessage(),
                CUSTOM_KEY_ACCOUNT_PAGE));
    }

    @Override
    public InboxMessage getInboxMessage() {
        return message;
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }
}
