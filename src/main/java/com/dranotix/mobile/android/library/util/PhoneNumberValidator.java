package com.dranotix.mobile.android.library.util;

/**
 * Checks a typed phone number and tells the callback whether it is valid.
 */
public class PhoneNumberValidator {

    private final PhoneNumberFormatUtil formatUtil;

    public PhoneNumberValidator(PhoneNumberFormatUtil formatUtil) {
        this.formatUtil = formatUtil;
    }

    /** A null callback is not told anything. */
    public void validate(String regionCode, String phoneNumber, ValidatedPhoneNumberCallback callback) {
        if (callback == null) {
            return;
        }
        String e164 = formatUtil.toE164(regionCode, phoneNumber);
        if (e164 != null) {
            callback.onValidPhoneNumber(e164);
        } else {
            callback.onInvalidPhoneNumber(phoneNumber);
        }
    }
}
