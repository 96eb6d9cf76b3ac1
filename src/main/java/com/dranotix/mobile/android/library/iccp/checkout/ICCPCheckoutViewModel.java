package com.dranotix.mobile.android.library.iccp.checkout;

import com.obrenor.app.model.Event;
import com.dranotix.mobile.android.library.iccp.tracking.Page;

/**
 * Read-only model of data used for the {@link ICCPCheckoutView} UI
 */
public interface ICCPCheckoutViewModel {

    Event getEvent();

    String getEventTitle();

    boolean hasVenueName();

    /**
     * Call only when hasVenueName() returns true.
     */
    String getVenueName();

    String getCheckoutURL();

    Page getLastVisitedEDP();
}
