/*
 * Callback that receives a link's title and URL when that link is clicked.
 */
package com.dranotix.mobile.android.library.checkout.ui.ticketinsurance;

public interface OnLinkClickListenerTI {

    void onLinkClick(String title, String url);

}
