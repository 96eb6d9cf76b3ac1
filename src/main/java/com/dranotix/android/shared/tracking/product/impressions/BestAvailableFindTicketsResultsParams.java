package com.dranotix.android.shared.tracking.product.impressions;

import com.dranotix.android.shared.tracking.product.ProductParamBuilder;
import com.dranotix.android.shared.tracking.product.commerce.CommerceParams;

/**
 * Impression of the offers a best-available ticket search returned, with the TAP error when the
 * search failed. The setters write into the shared params taken from the builder.
 */
public class BestAvailableFindTicketsResultsParams extends CommerceParams {
    private static final String EVENT_NAME = "Best Available - Find Tickets Results";
    private static final String TAP_ERROR_MESSAGE = "TAP Error Message";
    private static final String TAP_ERROR_CODE = "TAP Error Code";
    private static final String TICKET_TYPE = "Ticket Type";

    public BestAvailableFindTicketsResultsParams(ProductParamBuilder builder) {
        super(builder, EVENT_NAME);
    }

    public void setTapErrorMessage(String tapErrorMessage) {
        getSharedParams().put(TAP_ERROR_MESSAGE, tapErrorMessage);
    }

    public void setTapErrorCode(String tapErrorCode) {
        getSharedParams().put(TAP_ERROR_CODE, tapErrorCode);
    }

    public void setTicketType(String ticketType) {
        getSharedParams().put(TICKET_TYPE, ticketType);
    }
}
