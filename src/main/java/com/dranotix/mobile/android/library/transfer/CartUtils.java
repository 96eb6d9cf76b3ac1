package com.dranotix.mobile.android.library.transfer;

import android.util.Patterns;

import com.obrenor.app.Utils;
import com.obrenor.app.model.Address;
import com.obrenor.app.model.Recipient;
import com.dranotix.common.TmUtil;

/**
 * Checks on the data a ticket-transfer cart needs.
 */
public final class CartUtils {

    private CartUtils() {
    }

    /**
     * A recipient who accepts a transfer needs a first and last name, a well-formed email address
     * and an address with a country. Blank text counts as missing.
     *
     * @return true when any of these is missing, including a null recipient
     */
    public static boolean isTransferRecipientInValid(Recipient recipient) {
        if (recipient == null) {
            return true;
        }
        if (isBlank(recipient.getFname()) || isBlank(recipient.getLname())) {
            return true;
        }
        String email = recipient.getEmail();
        // The manager fills in a member's email as stored, encrypted; AddCustomerInfoHandler decrypts it before sending.
        if (!isBlank(email) && !email.contains("@")) {
            try {
                email = Utils.decrypt(email);
            } catch (Exception e) {
                return true;
            }
        }
        if (isBlank(email) || !Patterns.EMAIL_ADDRESS.matcher(email.trim()).matches()) {
            return true;
        }
        Address address = recipient.getAddress();
        return address == null || address.getCountryId() <= 0;
    }

    private static boolean isBlank(String text) {
        return TmUtil.isEmpty(text) || text.trim().isEmpty();
    }
}
