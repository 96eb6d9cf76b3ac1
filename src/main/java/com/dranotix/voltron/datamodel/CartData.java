/*
 * Describes a cart as a tree of abstract Parcelable value types: an optional cart-wide total, an
 * optional ticket group, a hold time, a poll and an optional processing line item. Each type's
 * static builder() returns a new builder from the matching AutoParcel_ class; the caller sets
 * values through its setters and then calls build(). A ticket group holds lists of areas and
 * tickets, each ticket holds a list of charges, and both the ticket group and the processing line
 * item reuse CartItemTotalData for their totals.
 */
package com.dranotix.voltron.datamodel;

import android.os.Parcelable;

import androidx.annotation.Nullable;

import com.dranotix.voltron.Poll;

import java.util.List;

public abstract class CartData implements Parcelable {
    @Nullable
    public abstract CartTotalData cartTotal();

    @Nullable
    public abstract TicketGroupData ticketGroup();

    @Nullable
    public abstract long holdTime();

    /**
     * The Poll is parameterised with CartData itself.
     */
    @Nullable
    public abstract Poll<CartData> poll();

    @Nullable
    public abstract ProcessingLineItem processingLineItem();

    /**
     * Each call returns a separate new builder, so concurrent constructions don't share state.
     */
    public static Builder builder() {
        return new AutoParcel_CartData.Builder();
    }

    public abstract static class Builder {
        public abstract Builder cartTotal(CartTotalData cartTotal);

        public abstract Builder ticketGroup(TicketGroupData ticketGroup);

        public abstract Builder holdTime(long holdTime);

        public abstract Builder poll(Poll<CartData> poll);

        public abstract Builder processingLineItem(ProcessingLineItem processingLineItem);

        public abstract CartData build();
    }

    /**
     * Cart-wide amounts, all held as String rather than numeric types, so no arithmetic or
     * rounding happens in this class.
     */
    public abstract static class CartTotalData implements Parcelable {
        public abstract String fee();

        public abstract String merchandise();

        public abstract String tax();

        public abstract String delivery();

        public abstract String upsell();

        public abstract String grand();

        public abstract String unpaid();

        public static Builder builder() {
            return new AutoParcel_CartData_CartTotalData.Builder();
        }

        public abstract static class Builder {
            public abstract Builder fee(String fee);

            public abstract Builder merchandise(String merchandise);

            public abstract Builder tax(String tax);

            public abstract Builder delivery(String delivery);

            public abstract Builder upsell(String upsell);

            public abstract Builder grand(String grand);

            public abstract Builder unpaid(String unpaid);

            public abstract CartTotalData build();
        }
    }

    /**
     * Groups one event's tickets. areas and tickets are separate lists, and totals uses the same
     * CartItemTotalData shape as ProcessingLineItem.
     */
    public abstract static class TicketGroupData implements Parcelable {
        public abstract String eventId();

        public abstract long id();

        public abstract int xNum();

        public abstract int numSeats();

        public abstract String section();

        public abstract List<CartTicketAreaData> areas();

        public abstract boolean isGa();

        public abstract boolean facilityFeeRollup();

        public abstract boolean serviceFeeRollup();

        public abstract CartItemTotalData totals();

        public abstract List<CartTicketData> tickets();

        /**
         * One ticket line with an int quantity, a long id and its own list of charges.
         */
        public abstract static class CartTicketData implements Parcelable {
            public abstract int quantity();

            public abstract String description();

            public abstract long id();

            public abstract List<CartTicketChargeData> charges();

            /**
             * One charge on a ticket: price and tax as strings, an int quantity and a type string.
             */
            public abstract static class CartTicketChargeData implements Parcelable {
                public abstract String price();

                public abstract String tax();

                public abstract int quantity();

                public abstract String type();

                public static Builder builder() {
                    return new AutoParcel_CartData_TicketGroupData_CartTicketData_CartTicketChargeData.Builder();
                }

                public abstract static class Builder {
                    public abstract Builder price(String price);

                    public abstract Builder tax(String tax);

                    public abstract Builder quantity(int quantity);

                    public abstract Builder type(String type);

                    public abstract CartTicketChargeData build();
                }
            }

            public static Builder builder() {
                return new AutoParcel_CartData_TicketGroupData_CartTicketData.Builder();
            }

            public abstract static class Builder {
                public abstract Builder quantity(int quantity);

                public abstract Builder description(String description);

                public abstract Builder id(long id);

                public abstract Builder charges(List<CartTicketChargeData> charges);

                public abstract CartTicketData build();
            }
        }

        /**
         * An area identified by a long id, with a description string.
         */
        public abstract static class CartTicketAreaData implements Parcelable {
            public abstract String description();

            public abstract long id();

            public static Builder builder() {
                return new AutoParcel_CartData_TicketGroupData_CartTicketAreaData.Builder();
            }

            public abstract static class Builder {
                public abstract Builder description(String description);

                public abstract Builder id(long id);

                public abstract CartTicketAreaData build();
            }
        }

        public static Builder builder() {
            return new AutoParcel_CartData_TicketGroupData.Builder();
        }

        /**
         * Setter order here differs from the accessor order above; this has no effect, since each
         * setter is independent.
         */
        public abstract static class Builder {
            public abstract Builder eventId(String eventId);

            public abstract Builder id(long id);

            public abstract Builder xNum(int xNum);

            public abstract Builder numSeats(int numSeats);

            public abstract Builder section(String section);

            public abstract Builder areas(List<CartTicketAreaData> areas);

            public abstract Builder totals(CartItemTotalData totals);

            public abstract Builder isGa(boolean isGa);

            public abstract Builder facilityFeeRollup(boolean facilityFeeRollup);

            public abstract Builder serviceFeeRollup(boolean serviceFeeRollup);

            public abstract Builder tickets(List<CartTicketData> tickets);

            public abstract TicketGroupData build();
        }
    }

    /**
     * A single line identified by a long id, with totals in the same shape used by ticket groups.
     */
    public abstract static class ProcessingLineItem implements Parcelable {
        public abstract long id();

        public abstract CartItemTotalData totals();

        public static Builder builder() {
            return new AutoParcel_CartData_ProcessingLineItem.Builder();
        }

        public abstract static class Builder {
            public abstract Builder id(long id);

            public abstract Builder totals(CartItemTotalData totals);

            public abstract ProcessingLineItem build();
        }
    }

    /**
     * Per-item totals. Unlike CartTotalData it carries currencyCode next to the string amounts,
     * and it has no delivery, upsell or unpaid fields.
     */
    public abstract static class CartItemTotalData implements Parcelable {
        public abstract String merchandise();

        public abstract String fee();

        public abstract String tax();

        public abstract String grand();

        public abstract String currencyCode();

        public static Builder builder() {
            return new AutoParcel_CartData_CartItemTotalData.Builder();
        }

        public abstract static class Builder {
            public abstract Builder merchandise(String merchandise);

            public abstract Builder fee(String fee);

            public abstract Builder tax(String tax);

            public abstract Builder grand(String grand);

            public abstract Builder currencyCode(String currencyCode);

            public abstract CartItemTotalData build();
        }
    }
}
