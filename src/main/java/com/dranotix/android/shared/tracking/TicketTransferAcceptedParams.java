/*
 * Names the accepted-transfer event. Its Builder extends TicketTransferParams.Builder
 * parameterised with itself and adds only build, which hands the Builder and the event name to the
 * parent constructor; the private constructor makes build the only way in.
 */
package com.dranotix.android.shared.tracking;

/**
 * The recipient accepted a transferred ticket.
 */
public class TicketTransferAcceptedParams extends TicketTransferParams {
    private static final String EVENT_NAME = "Ticket Transfer - Accepted";

    private TicketTransferAcceptedParams(Builder builder) {
        super(builder, EVENT_NAME);
    }

    public static class Builder extends TicketTransferParams.Builder<Builder> {

        public Builder(SharedParams sharedParams) {
            super(sharedParams);
        }

        @Override
        public TicketTransferAcceptedParams build() {
            return new TicketTransferAcceptedParams(this);
        }
    }
}
