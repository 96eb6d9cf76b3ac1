package com.dranotix.mobile.android.library.util;

/**
 * Told the outcome of checking the number typed into a MobilePhoneEditText.
 */
public interface ValidatedPhoneNumberCallback {

    /** @param e164Number the number in international form, e.g. "+6491234567" */
    void onValidPhoneNumber(String e164Number);

    /** @param phoneNumber the number as typed */
    void onInvalidPhoneNumber(String phoneNumber);
}
