package com.dranotix.mobile.android.library.iccp;

/**
 * Texts shown by the ICCP screens (dialog messages and web page titles), read from resources.
 */
public interface LocalizationHelper {

    /**
     * @param certificateError the primary error of an {@link android.net.http.SslError}
     */
    CharSequence createSslErrorMessage(int certificateError);

    CharSequence getDefaultTitle();

    CharSequence getTicketTransferTitle();

    CharSequence getOrderReceiptTitle();

    CharSequence createWebErrorMessage(String url, int errorCode, String description);
}
