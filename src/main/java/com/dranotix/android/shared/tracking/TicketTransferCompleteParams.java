/*
 * Names the completed-transfer event. Its Builder extends TicketTransferParams.Builder
 * parameterised with itself and adds only build, which passes the Builder and this name to the
 * parent constructor; the constructor is private, so build is the only entry.
 */
package com.dranotix.android.shared.tracking;

/**
 * A ticket transfer was sent successfully.
 */
public class TicketTransferCompleteParams extends TicketTransferParams {
    private static final String EVENT_NAME = "Ticket Transfer - Complete";

    private TicketTransferCompleteParams(Builder builder) {
        super(builder, EVENT_NAME);
    }

    public static class Builder extends TicketTransferParams.Builder<Builder> {

        public Builder(SharedParams sharedParams) {
            super(sharedParams);
        }

        @Override
        public TicketTransferCompleteParams build() {
            return new TicketTransferCompleteParams(this);
        }
    }
}
