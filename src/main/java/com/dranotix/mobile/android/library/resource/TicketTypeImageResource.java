package com.dranotix.mobile.android.library.resource;

import com.dranotix.mobile.android.library.R;

/**
 * Images of the ticket types that are not seats, by the name of their TicketType constant.
 */
public enum TicketTypeImageResource {
    PARKING(R.drawable.tm_icon_parking),
    CONCESSION(R.drawable.tm_icon_concession);

    private final int resourceId;

    TicketTypeImageResource(int resourceId) {
        this.resourceId = resourceId;
    }

    public int getResourceId() {
        return resourceId;
    }
}
