/*
 * Screen events; the model acts on the first three and sends the ticket ones itself.
 */
package com.dranotix.mobile.android.library.iccp.myevents;

public enum ICCPMyEventsViewAction {
    ON_VIEW_CREATED,
    ON_SIGN_IN_PRESSED,
    ON_BACK_PRESSED,
    ON_TICKET_LIST_LOADED,
    ON_TICKET_DETAILS_LOADED
}
