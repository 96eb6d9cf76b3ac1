/*
 * Implements CartData as a final immutable value that can be sent through a Parcel, holding a
 * poll, a hold time, a cart total, a ticket group and a processing line item. Unlike the other
 * Parcel records in this package, every reference field may be null. The constructor stores
 * whatever it receives, equals and hashCode treat null as a value, and the builder's setters
 * simply record values. CREATOR and writeToParcel must keep the same five-field order.
 */
package com.dranotix.voltron.datamodel;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

import com.dranotix.voltron.Poll;

import java.util.BitSet;

final class AutoParcel_CartData extends CartData {
    public static final Parcelable.Creator<AutoParcel_CartData> CREATOR = new Parcelable.Creator<AutoParcel_CartData>() {

        @Override
        public AutoParcel_CartData createFromParcel(Parcel in) {
            return new AutoParcel_CartData(in);
        }

        @Override
        public AutoParcel_CartData[] newArray(int size) {
            return new AutoParcel_CartData[size];
        }

    };

    /**
     * Handed to readValue so the classes of the nested values are resolved with this class's
     * loader.
     */
    private static final ClassLoader CL = AutoParcel_CartData.class.getClassLoader();

    private final Poll<CartData> poll;
    private final long holdTime;
    private final CartTotalData cartTotal;
    private final TicketGroupData ticketGroup;
    private final ProcessingLineItem processingLineItem;

    private AutoParcel_CartData(
            final Poll<CartData> poll,
            final long holdTime,
            final CartTotalData cartTotal,
            final TicketGroupData ticketGroup,
            final ProcessingLineItem processingLineItem) {
        // No null checks are made: each of the four reference fields may be null. holdTime is a
        // primitive that stays 0 when the builder never sets it.
        this.poll = poll;
        this.holdTime = holdTime;
        this.cartTotal = cartTotal;
        this.ticketGroup = ticketGroup;
        this.processingLineItem = processingLineItem;
    }

    @Override
    @Nullable
    public Poll<CartData> poll() {
        return poll;
    }

    @Override
    @Nullable
    public long holdTime() {
        return holdTime;
    }

    @Override
    @Nullable
    public CartTotalData cartTotal() {
        return cartTotal;
    }

    @Override
    @Nullable
    public TicketGroupData ticketGroup() {
        return ticketGroup;
    }

    @Override
    @Nullable
    public ProcessingLineItem processingLineItem() {
        return processingLineItem;
    }

    @Override
    public String toString() {
        return "CartData{"
                + "poll=" + poll
                + ", holdTime=" + holdTime
                + ", cartTotal=" + cartTotal
                + ", ticketGroup=" + ticketGroup
                + ", processingLineItem=" + processingLineItem
                + "}";
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof CartData) {
            CartData that = (CartData) o;
            // Each reference is compared null-safely: two nulls are equal, a null and a non-null
            // are not, and otherwise the field's equals decides.
            return ((this.poll == null) ? (that.poll() == null) : this.poll.equals(that.poll()))
                    && (this.holdTime == that.holdTime())
                    && ((this.cartTotal == null) ? (that.cartTotal() == null) : this.cartTotal.equals(that.cartTotal()))
                    && ((this.ticketGroup == null) ? (that.ticketGroup() == null) : this.ticketGroup.equals(that.ticketGroup()))
                    && ((this.processingLineItem == null) ? (that.processingLineItem() == null) : this.processingLineItem.equals(that.processingLineItem()));
        }
        return false;
    }

    @Override
    public int hashCode() {
        int h = 1000003;
        // A null field contributes 0, since XOR with 0 changes nothing. A cart with every
        // reference null and holdTime 0 therefore hashes to 1000003 raised to the fifth power,
        // wrapped to 32 bits, through the four multiplications alone.
        h ^= (poll == null) ? 0 : poll.hashCode();
        h *= 1000003;
        h ^= (int) ((holdTime >>> 32) ^ holdTime);
        h *= 1000003;
        h ^= (cartTotal == null) ? 0 : cartTotal.hashCode();
        h *= 1000003;
        h ^= (ticketGroup == null) ? 0 : ticketGroup.hashCode();
        h *= 1000003;
        h ^= (processingLineItem == null) ? 0 : processingLineItem.hashCode();
        return h;
    }

    /**
     * Reads in the order writeToParcel writes. The raw Poll cast drops the type argument, which
     * the constructor accepts as Poll<CartData> unchecked, and the (long) cast unboxes the Long
     * read for holdTime.
     */
    private AutoParcel_CartData(Parcel in) {
        this(
                (Poll) in.readValue(CL),
                (long) in.readValue(CL),
                (CartTotalData) in.readValue(CL),
                (TicketGroupData) in.readValue(CL),
                (ProcessingLineItem) in.readValue(CL)
        );
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue accepts null, so a null field is written as a null marker and read back as
        // null by readValue.
        dest.writeValue(poll());
        dest.writeValue(holdTime());
        dest.writeValue(cartTotal());
        dest.writeValue(ticketGroup());
        dest.writeValue(processingLineItem());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    static final class Builder extends CartData.Builder {
        private Poll<CartData> poll;
        private long holdTime;
        private CartTotalData cartTotal;
        private TicketGroupData ticketGroup;
        private ProcessingLineItem processingLineItem;
        private final BitSet set$ = new BitSet();

        Builder() {
        }

        /**
         * Copies a source through the setters, nulls included.
         */
        Builder(CartData source) {
            poll(source.poll());
            holdTime(source.holdTime());
            cartTotal(source.cartTotal());
            ticketGroup(source.ticketGroup());
            processingLineItem(source.processingLineItem());
        }

        /**
         * Setters overwrite and return this for chaining. Calling build again after more setters
         * gives a new instance with the updated values.
         */
        @Override
        public CartData.Builder poll(Poll<CartData> poll) {
            this.poll = poll;
            return this;
        }

        @Override
        public CartData.Builder holdTime(long holdTime) {
            this.holdTime = holdTime;
            return this;
        }

        @Override
        public CartData.Builder cartTotal(CartTotalData cartTotal) {
            this.cartTotal = cartTotal;
            return this;
        }

        @Override
        public CartData.Builder ticketGroup(TicketGroupData ticketGroup) {
            this.ticketGroup = ticketGroup;
            return this;
        }

        @Override
        public CartData.Builder processingLineItem(ProcessingLineItem processingLineItem) {
            this.processingLineItem = processingLineItem;
            return this;
        }

        @Override
        public CartData build() {
            if (set$.cardinality() < 0) {
                StringBuilder builder = new StringBuilder();
                throw new IllegalStateException("Missing required properties:" + builder);
            }
            // Builds from whatever has been set; an empty builder yields a cart whose references
            // are null and whose holdTime is 0.
            return new AutoParcel_CartData(
                    this.poll,
                    this.holdTime,
                    this.cartTotal,
                    this.ticketGroup,
                    this.processingLineItem
            );
        }

    }

}
