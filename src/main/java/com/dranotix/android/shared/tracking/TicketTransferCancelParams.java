/*
 * Names the cancelled-transfer event. Its Builder extends TicketTransferParams.Builder
 * parameterised with itself, and build passes the Builder with this name to the parent
 * constructor; the private constructor leaves build as the only entry.
 */
package com.dranotix.android.shared.tracking;

/**
 * The sender cancelled a pending ticket transfer.
 */
public class TicketTransferCancelParams extends TicketTransferParams {
    private static final String EVENT_NAME = "Ticket Transfer - Cancel";

    private TicketTransferCancelParams(Builder builder) {
        super(builder, EVENT_NAME);
    }

    public static class Builder extends TicketTransferParams.Builder<Builder> {

        public Builder(SharedParams sharedParams) {
            super(sharedParams);
        }

        @Override
        public TicketTransferCancelParams build() {
            return new TicketTransferCancelParams(this);
        }
    }
}
