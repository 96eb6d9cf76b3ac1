package com.dranotix.mobile.android.library.util;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;

/**
 * Reads phone numbers typed for a region and writes them in international (E.164) form.
 */
public class PhoneNumberFormatUtil {

    private final PhoneNumberUtil phoneNumberUtil = PhoneNumberUtil.getInstance();

    /**
     * @return the number in E.164 form, or null when it is not a valid number of the region
     */
    public String toE164(String regionCode, String phoneNumber) {
        if (phoneNumber == null) {
            return null;
        }
        try {
            Phonenumber.PhoneNumber parsed = phoneNumberUtil.parse(phoneNumber, regionCode);
            if (!phoneNumberUtil.isValidNumber(parsed)) {
                return null;
            }
            return phoneNumberUtil.format(parsed, PhoneNumberUtil.PhoneNumberFormat.E164);
        } catch (NumberParseException e) {
            return null;
        }
    }
}
