package com.dranotix.mobile.android.library.resource;

import com.dranotix.mobile.android.library.R;

/**
 * Icons of the order actions, for the enabled and the disabled state of their buttons.
 */
public final class ImageResource {

    public static final int IMAGE_ICON_TRANSFER_ARROW_ENABLED = R.drawable.icon_transfer_arrow_enabled;
    public static final int IMAGE_ICON_TRANSFER_ARROW_DISABLED = R.drawable.icon_transfer_arrow_disabled;
    public static final int IMAGE_ICON_SELL_ARROW_ENABLED = R.drawable.tm_badge_sell_tickets;
    public static final int IMAGE_ICON_SELL_ARROW_DISABLED = R.drawable.tm_badge_sell_tickets_disabled;

    private ImageResource() {
    }
}
