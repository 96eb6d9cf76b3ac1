/*
 * Base for ticket transfer events of type Transaction. Its abstract Builder writes the order,
 * seat, inventory, delivery and email fields into a SharedParams. Subclasses implement build() and
 * pass their event name through the protected constructor, which reads the builder's SharedParams
 * directly.
 */
package com.dranotix.android.shared.tracking;

import androidx.collection.ArrayMap;

import com.mparticle.MParticle;

public class TicketTransferParams extends SharedParamProvider {
    protected TicketTransferParams(Builder builder, String eventName) {
        super(builder.sharedParams, eventName, MParticle.EventType.Transaction);
    }

    /**
     * T is the concrete subclass type. Each setter casts this to T without a check, so chained
     * calls keep the subclass type only when the subclass declares itself as T.
     */
    public static abstract class Builder<T extends Builder> {
        private static final String ORDER_ID = "Order ID";
        private static final String TICKET_TYPE = "Ticket Type";
        private static final String SECTION = "Section";
        private static final String ROW = "Row";
        private static final String SEAT = "Seat";
        private static final String INVENTORY_TYPE = "Inventory Type";
        private static final String QUANTITY = "Quantity";
        private static final String DELIVERY_TYPE = "Delivery Type";
        private static final String SENDER_EMAIL = "Sender email";
        private static final String RECIPIENT_EMAIL = "Recipient email";

        /**
         * The constructor always replaces this initial null, so the setters can call getParams()
         * without a null check.
         */
        protected SharedParams sharedParams = null;

        /**
         * A null SharedParams, or one whose params map is null, is replaced by a new SharedParams
         * built on two empty ArrayMaps.
         */
        public Builder(SharedParams sharedParams) {
            if (sharedParams == null || sharedParams.getParams() == null) {
                sharedParams = new SharedParams(new ArrayMap<String, String>(), new ArrayMap<String, String>());
            }

            this.sharedParams = sharedParams;
        }

        /**
         * Each setter overwrites its key, so when a setter is called twice the last value is kept.
         */
        public T orderId(String orderId) {
            sharedParams.getParams().put(ORDER_ID, orderId);
            return (T) this;
        }

        public T ticketType(String ticketType) {
            sharedParams.getParams().put(TICKET_TYPE, ticketType);
            return (T) this;
        }

        public T section(String section) {
            sharedParams.getParams().put(SECTION, section);
            return (T) this;
        }

        public T row(String row) {
            sharedParams.getParams().put(ROW, row);
            return (T) this;
        }

        public T seat(String seat) {
            sharedParams.getParams().put(SEAT, seat);
            return (T) this;
        }

        public T inventoryType(String inventoryType) {
            sharedParams.getParams().put(INVENTORY_TYPE, inventoryType);
            return (T) this;
        }

        /**
         * The quantity is stored as a decimal string; for example, 4 becomes "4".
         */
        public T quantity(int quantity) {
            sharedParams.getParams().put(QUANTITY, String.valueOf(quantity));
            return (T) this;
        }


        public T deliveryType(String deliveryType) {
            sharedParams.getParams().put(DELIVERY_TYPE, deliveryType);
            return (T) this;
        }

        public T senderEmail(String senderEmail) {
            sharedParams.getParams().put(SENDER_EMAIL, senderEmail);
            return (T) this;
        }

        public T recipientEmail(String recipientEmail) {
            sharedParams.getParams().put(RECIPIENT_EMAIL, recipientEmail);
            return (T) this;
        }

        /**
         * Subclasses decide which event name goes to the protected constructor.
         */
        public abstract TicketTransferParams build();
    }
}
