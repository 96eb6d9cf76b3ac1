package com.dranotix.mobile.android.library.notification.badge.handler;

import com.dranotix.mobile.android.library.notification.badge.BadgedMenuItemConfig;

import java.util.EnumMap;
import java.util.Map;

/**
 * Keeps the last amount shown for each badged drawer item, so the toolbar icon can tell whether
 * any badge is up.
 */
public class BadgeAmountHolder {

    private final Map<BadgedMenuItemConfig, Integer> amounts = new EnumMap<>(BadgedMenuItemConfig.class);

    public synchronized void update(BadgedMenuItemConfig item, int amount) {
        amounts.put(item, amount);
    }

    /** The sum of the amounts recorded so far; items never updated count as 0. */
    public synchronized int getSum() {
        int sum = 0;
        for (int amount : amounts.values()) {
            sum += amount;
        }
        return sum;
    }
}
