package com.dranotix.mobile.android.library.resource;

import com.obrenor.app.model.Availability;
import com.dranotix.mobile.android.library.R;

/**
 * The text shown under an event for its ticket availability.
 */
public final class AvailabilityResource {

    private AvailabilityResource() {
    }

    /**
     * @return the string resource for the status, or -1 when nothing is shown: tickets simply
     *         available, or an unknown status
     */
    public static int getString(Availability.Status status) {
        if (status == null) {
            return -1;
        }
        switch (status) {
            case LIMITED:
                return R.string.tm_availability_limited;
            case SOLD_OUT:
                return R.string.tm_availability_sold_out;
            default:
                return -1;
        }
    }
}
