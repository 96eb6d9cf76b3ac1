/*
 * Declares the inbox data contract: a holder for the item list and the currently selected item, a
 * read-only model of a single message, and the AccountPageType enum that parses account-page
 * names.
 */
package com.dranotix.mobile.android.library.inbox.mvp.model;

import androidx.annotation.NonNull;

import com.salesforce.marketingcloud.messages.inbox.InboxMessage;
import com.dranotix.common.TmUtil;

import java.util.List;

public interface InboxModel {

    enum AccountPageType {
        NONE,
        PAYMENTS,
        LISTINGS;

        /**
         * Matches the value against the constant names ignoring case, so "payments" and "PAYMENTS"
         * both give PAYMENTS; empty input or any other text returns NONE, so the result is never
         * null.
         */
        @NonNull
        public static AccountPageType findType(String value) {
            if (TmUtil.isEmpty(value)) {
                return NONE;
            }
            for (AccountPageType v : values()) {
                if (v.name().equalsIgnoreCase(value)) {
                    return v;
                }
            }
            return NONE;
        }
    }

    List<InboxItemModel> getData();

    void setData(List<InboxItemModel> data);

    InboxItemModel getSelectedItem();

    void setSelectedItem(InboxItemModel item);

    interface InboxItemModel {
        String getSubject();

        String getUrl();

        String getStartDate();

        boolean isRead();

        String getArtistId();

        String getEventId();

        String getVenueId();

        String getCustomLink();

        AccountPageType getAccountPage();

        InboxMessage getInboxMessage();

    }
}
