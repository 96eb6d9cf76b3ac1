/*
 * Helpers for upsell cart items: filterUpsells keeps only the allowed ticket types, currently
 * parking. The other three methods map a ticket type to its display text: an amount label, an
 * empty-listing message or an error message.
 */
package com.dranotix.mobile.android.library.checkout;

import android.content.Context;

import com.obrenor.app.model.TicketType;
import com.obrenor.app.model.UpsellCartItem;
import com.dranotix.common.TmUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class UpsellFactory {

    public static List<UpsellCartItem> filterUpsells(List<UpsellCartItem> upsells) {
        // Parking is the only allowed type; adding a type to this list lets its upsells through.
        final List<TicketType> types = Arrays.asList(TicketType.PARKING);

        return filterUpsellsByType(upsells, types);
    }

    private static List<UpsellCartItem> filterUpsellsByType(List<UpsellCartItem> upsells, List<TicketType> allowedTypes) {
        // A list that TmUtil reports as empty is returned as the same object instead of a new
        // list.
        if (TmUtil.isEmpty(upsells)) {
            return upsells;
        }
        List<UpsellCartItem> result = new ArrayList<>();
        // Order is kept: [PARKING, CONCESSION, PARKING] yields the two parking items in their
        // original order.
        for (UpsellCartItem upsell : upsells) {
            if (allowedTypes.contains(upsell.getType())) {
                result.add(upsell);
            }
        }
        return result;
    }

    public static String getAmountLabel(TicketType type) {
        String label;
        // A null type throws NullPointerException at the switch; the same holds in the two methods
        // below.
        switch (type) {
            case PARKING:
                label = "Per Parking Spot";
                break;
            case CONCESSION:
                label = "Per Concession Item";
                break;
            default:
                label = "per item";
                break;
        }
        return label;
    }

    public static String getListingString(TicketType type, Context context) {
        String error;
        switch (type) {
            case PARKING:
                error = context.getString(R.string.tm_upsell_parking_none_selected);
                break;
            // Only parking has a localized message; every other type yields an empty string.
            default:
                error = "";
                break;
        }
        return error;
    }

    public static String getErrorForType(TicketType type, Context context) {
        String error;
        switch (type) {
            case PARKING:
                error = context.getString(R.string.tm_error_updating_parking);
                break;
            default:
                error = "Error";
                break;
        }
        return error;
    }

}
