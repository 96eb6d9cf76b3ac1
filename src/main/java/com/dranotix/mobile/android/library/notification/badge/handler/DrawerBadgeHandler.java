/*
 * Keeps the count badges in a NavigationView drawer and the ActionBar home indicator in step with
 * the badge providers. onRecieveMessage picks the BadgedMenuItemConfig entries affected by a
 * notification. For each entry it reads the provider's amount, writes it into that item's badge
 * TextView and records it in a BadgeAmountHolder. The holder's sum then decides whether the home
 * indicator shows the plain or the badged menu icon. updateBadges refreshes every entry without a
 * notification. Each configured menu item needs an action view that contains R.id.item_badge.
 */
package com.dranotix.mobile.android.library.notification.badge.handler;

import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;

import com.google.android.material.navigation.NavigationView;
import com.dranotix.mobile.android.library.R;
import com.dranotix.mobile.android.library.notification.badge.BadgedMenuItemConfig;
import com.dranotix.mobile.android.library.notification.badge.provider.BadgeDataProvider;
import com.dranotix.mobile.android.library.notification.event.NotificationEvent;
import com.dranotix.mobile.android.library.notification.event.NotificationEvent.NotificationChannel;

import timber.log.Timber;

/**
 * Handler to update Drawer badges based on notifications.
 *
 */

public class DrawerBadgeHandler {

    /**
     * Amounts above this are shown as LIMIT_TEXT: String.format("%d+", 99) gives "99+".
     */
    private static final int LIMIT = 99;
    private static final String LIMIT_TEXT_PATTERN = "%d+";
    private static final String LIMIT_TEXT = String.format(LIMIT_TEXT_PATTERN, LIMIT);

    /**
     * Every displayed amount passes through this holder, and updateTotalBadge reads its sum. It is
     * exposed through the getter so callers can read the same totals.
     */
    private final BadgeAmountHolder badgeAmountHolder = new BadgeAmountHolder();
    private final NavigationView navigationView;
    private final ActionBar actionBar;

    public DrawerBadgeHandler(NavigationView navigationView,
                              ActionBar actionBar) {
        this.navigationView = navigationView;
        this.actionBar = actionBar;
    }

    public BadgeAmountHolder getBadgeAmountHolder() {
        return badgeAmountHolder;
    }

    public void updateBadges() {
        for(BadgedMenuItemConfig itemConfig : BadgedMenuItemConfig.values()) {
            updateBadge(itemConfig);
        }
    }

    /**
     * A null notification or null channel is logged and ignored, and the home icon is left alone.
     * ANY refreshes every entry, and any other channel refreshes only the matching entries. Either
     * way the total icon is refreshed at the end.
     */
    public void onRecieveMessage(@Nullable NotificationEvent notification) {
        if (notification == null || notification.getChannel() == null) {
            Timber.e("Unsupported notification.", notification);
            return;
        }

        if(NotificationChannel.ANY.equals(notification.getChannel())) {
            updateBadges();
        } else {
            for(BadgedMenuItemConfig itemConfig : BadgedMenuItemConfig.findByChannel(notification.getChannel())) {
                updateBadge(itemConfig);
            }
        }

        updateTotalBadge(actionBar);
    }

    /**
     * Looks up the menu item and its badge view by the configured id. If the entry has no provider
     * or the item is hidden, the badge is reset to "0" and hidden, and the holder is not updated
     * on this path.
     */
    private void updateBadge(@NonNull BadgedMenuItemConfig itemMenuConfig) {
        MenuItem inboxMenuItem = navigationView.getMenu().findItem(itemMenuConfig.getMenuItemId());
        TextView txtBadge = inboxMenuItem.getActionView().findViewById(R.id.item_badge);

        BadgeDataProvider dataProvider = itemMenuConfig.getDataProvider();
        if(dataProvider == null || !inboxMenuItem.isVisible()) {
            txtBadge.setText(String.valueOf(0));
            txtBadge.setVisibility(View.GONE);
            return;
        }

        updateBadge(itemMenuConfig, txtBadge, dataProvider.getAmount());
    }

    /**
     * Records the amount in the holder before drawing, so the sum used for the icon includes it.
     * For example, 0 hides the badge, 42 shows "42", and 150 shows "99+". Both exits refresh the
     * home indicator.
     */
    private void updateBadge(@NonNull BadgedMenuItemConfig itemMenuConfig,
                             @NonNull TextView textView,
                             int amount) {

        this.badgeAmountHolder.update(itemMenuConfig, amount);

        textView.setText(String.valueOf(amount));

        if (amount == 0) {
            textView.setVisibility(View.GONE);
            updateTotalBadge(this.actionBar);
            return;
        } else if(amount > LIMIT) {
            textView.setText(LIMIT_TEXT);
        }

        textView.setVisibility(View.VISIBLE);

        updateTotalBadge(this.actionBar);
    }

    /**
     * A sum above zero selects ic_menu_badge, otherwise ic_menu. The bar comes in as a parameter,
     * so a caller can update a bar other than the one held in the field.
     */
    public void updateTotalBadge(ActionBar actionBar) {
        actionBar.setHomeAsUpIndicator(this.badgeAmountHolder.getSum() > 0
                ? R.drawable.ic_menu_badge
                : R.drawable.ic_menu);
    }
}
