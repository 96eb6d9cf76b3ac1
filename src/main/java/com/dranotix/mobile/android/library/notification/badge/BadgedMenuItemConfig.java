/*
 * Lists the drawer menu entries that show a count badge. Each entry pairs a menu item id with the
 * provider that supplies its number and the notification channel that should refresh it.
 * findByChannel lets a notification handler pick the entries that one channel affects, treating
 * null or ANY as every entry.
 */
package com.dranotix.mobile.android.library.notification.badge;

import com.dranotix.mobile.android.library.R;
import com.dranotix.mobile.android.library.notification.badge.provider.BadgeDataProvider;
import com.dranotix.mobile.android.library.notification.badge.provider.impl.InboxBadgeDataProvider;
import com.dranotix.mobile.android.library.notification.event.NotificationEvent.NotificationChannel;

import java.util.ArrayList;
import java.util.List;

/**
 * Configuration of the drawer menu items that show a badge.
 */
public enum BadgedMenuItemConfig {

    /**
     * The provider instance is created once, when the enum loads, and every caller of
     * getDataProvider gets that same instance.
     */
    INBOX(R.id.nav_drawer_inbox,
          new InboxBadgeDataProvider(),
          NotificationChannel.INBOX);

    private int menuItemId;
    private BadgeDataProvider dataProvider;
    private NotificationChannel channel;

    BadgedMenuItemConfig(int menuItemId, BadgeDataProvider dataProvider, NotificationChannel channel) {
        this.menuItemId = menuItemId;
        this.dataProvider = dataProvider;
        this.channel = channel;
    }

    /**
     * For null or ANY this returns values() without filtering. Otherwise it builds a new array of
     * the entries whose channel equals the argument. With the single INBOX constant, INBOX yields
     * [INBOX], and a channel no entry uses yields an empty array.
     */
    public static BadgedMenuItemConfig[] findByChannel(NotificationChannel channel) {
        if(channel == null || NotificationChannel.ANY.equals(channel)) {
            return BadgedMenuItemConfig.values();
        }

        List<BadgedMenuItemConfig> itemsSelected = new ArrayList<>();
        for(BadgedMenuItemConfig item: BadgedMenuItemConfig.values()) {
            if(item.getChannel().equals(channel)) {
                itemsSelected.add(item);
            }
        }

        return itemsSelected.toArray(new BadgedMenuItemConfig[itemsSelected.size()]);
    }

    public int getMenuItemId() {
        return menuItemId;
    }

    public BadgeDataProvider getDataProvider() {
        return dataProvider;
    }

    public NotificationChannel getChannel() {
        return channel;
    }
}
