/*
 * Builds a seat description for a resale cart offer from its seat details, using localized string
 * resources, with any offer description added at the end.
 */
package com.dranotix.mobile.android.library.checkout.util;

import android.content.Context;

import com.obrenor.app.model.resale.CartOffer;
import com.obrenor.app.model.resale.SeatDetails;
import com.dranotix.common.TmUtil;
import com.dranotix.mobile.android.library.checkout.R;

public class SeatStringUtil {

    public static String getSeatString(Context context, CartOffer cartOffer) {

        StringBuilder seatInfo = new StringBuilder();

        SeatDetails details = cartOffer.getAttributes();

        String section = details.getSection();
        // A missing section or the GA flag selects general admission, which is written only when
        // the row is empty or "-"; a general-admission offer with a real row adds no seat text.
        if (TmUtil.isEmpty(section) || details.isGA()) {
            //G.A.
            if (TmUtil.isEmpty(details.getRow()) || "-".equals(details.getRow())) {
                if (seatInfo.length() > 0) {
                    seatInfo.append(", ");
                }
                seatInfo.append(context.getString(R.string.tm_general_admission));
            }

        } else {
            seatInfo.append(context.getString(R.string.tm_section_detail, section));
            // Row and start seat are skipped when empty or the literal "null"; the seat label is
            // pluralized by the offer quantity, and an end seat turns the start seat into a range
            // such as 5-8.
            if (!TmUtil.isEmpty(details.getRow()) && !"null".equals(details.getRow())) {
                seatInfo.append(context.getString(R.string.tm_row_detail, details.getRow()));
            }

            if (!TmUtil.isEmpty(details.getStartSeat()) && !"null".equals(details.getStartSeat())) {
                seatInfo.append(context.getResources().getQuantityString(R.plurals.tm_seat_label_plurals, cartOffer.getQuantity()));
                seatInfo.append(details.getStartSeat());
                if (details.getEndSeat() != null) {
                    seatInfo.append("-");
                    seatInfo.append(details.getEndSeat());

                }
            }
        }

        if (!TmUtil.isEmpty(details.getDescription())) {
            // The "\n*" prefix is added only when seat text was written. Otherwise the
            // description is appended directly.
            if (seatInfo.length() > 0) {
                seatInfo.append("\n*");
            }
            seatInfo.append(details.getDescription());
        }

        return seatInfo.toString();
    }
}
