package com.dranotix.mobile.android.library.notification.badge.provider;

/**
 * Supplies the number a drawer badge shows.
 */
public interface BadgeDataProvider {

    int getAmount();
}
