package com.dranotix.mobile.android.library.notification.badge.provider.impl;

import com.salesforce.marketingcloud.MarketingCloudSdk;
import com.dranotix.mobile.android.library.notification.badge.provider.BadgeDataProvider;

/**
 * Provider class that will provide the {@link MarketingCloudSdk} unread inbox messages count.
 *
 */

public class InboxBadgeDataProvider implements BadgeDataProvider {

    @Override
    public int getAmount() {
        // Reads the unread inbox count from the Marketing Cloud SDK singleton on every call;
        // nothing is cached.
        return MarketingCloudSdk.getInstance().getInboxMessageManager().getUnreadMessageCount();
    }

}
