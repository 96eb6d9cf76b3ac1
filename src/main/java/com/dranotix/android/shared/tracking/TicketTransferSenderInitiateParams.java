/*
 * Names the event for a sender starting a transfer. Its Builder extends
 * TicketTransferParams.Builder parameterised with itself and adds only build, which hands the
 * Builder and this name to the parent constructor; the private constructor makes build the only
 * way to create one.
 */
package com.dranotix.android.shared.tracking;

/**
 * The sender started a ticket transfer.
 */
public class TicketTransferSenderInitiateParams extends TicketTransferParams {
    private static final String EVENT_NAME = "Ticket Transfer - Sender Initiate";

    private TicketTransferSenderInitiateParams(Builder builder) {
        super(builder, EVENT_NAME);
    }

    public static class Builder extends TicketTransferParams.Builder<Builder> {

        public Builder(SharedParams sharedParams) {
            super(sharedParams);
        }

        @Override
        public TicketTransferSenderInitiateParams build() {
            return new TicketTransferSenderInitiateParams(this);
        }
    }
}
