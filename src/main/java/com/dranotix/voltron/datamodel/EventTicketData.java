/*
 * Immutable, Parcelable AutoParcel model of one ticket offer, together with nested types that
 * other records reuse. An EventTicketData has an id, an optional description, quantity rules, a
 * list of prices and a list of area references. Each price breaks into typed detail amounts.
 * AreaReferenceData and EventAreaGroupData are also used by EventDetailData for its price levels
 * and area groups. Each type is built through its own builder(), and every nested builder follows
 * the same pattern.
 */
package com.dranotix.voltron.datamodel;

import android.os.Parcelable;

import androidx.annotation.Nullable;

import java.util.List;

import auto.parcel.AutoParcel;

@AutoParcel
public abstract class EventTicketData implements Parcelable {

    public static Builder builder() {
        return new AutoParcel_EventTicketData.Builder();
    }

    public abstract String id();

    @Nullable
    public abstract String description();

    public abstract TicketQuantity quantity();

    public abstract List<TicketPriceData> prices();

    public abstract List<AreaReferenceData> areas();

    @AutoParcel.Builder
    public abstract static class Builder {
        public abstract Builder id(String id);

        public abstract Builder description(String description);

        public abstract Builder quantity(TicketQuantity quantity);

        public abstract Builder prices(List<TicketPriceData> prices);

        public abstract Builder areas(List<AreaReferenceData> areas);

        public abstract EventTicketData build();
    }

    /**
     * Four int quantity rules: limit, minimum, multiple and exact. As primitives they are never
     * null. Nothing here checks how they relate, for example that minimum does not exceed limit.
     */
    @AutoParcel
    public abstract static class TicketQuantity implements Parcelable {

        public abstract int limit();

        public abstract int minimum();

        public abstract int multiple();

        public abstract int exact();

        public static Builder builder() {
            return new AutoParcel_EventTicketData_TicketQuantity.Builder();
        }

        @AutoParcel.Builder
        public abstract static class Builder {
            public abstract Builder limit(int limit);

            public abstract Builder minimum(int minimum);

            public abstract Builder multiple(int multiple);

            public abstract Builder exact(int exact);

            public abstract TicketQuantity build();
        }
    }

    /**
     * A price with a long id, a display string, a raw amount string and itemised details. All
     * amounts are strings, so no total is computed from the details here.
     */
    @AutoParcel
    public abstract static class TicketPriceData implements Parcelable {

        public abstract long id();

        public abstract String displayAmount();

        public abstract String amount();

        public abstract List<PriceDetailData> details();

        public static Builder builder() {
            return new AutoParcel_EventTicketData_TicketPriceData.Builder();
        }

        @AutoParcel.Builder
        public abstract static class Builder {
            public abstract Builder id(long id);

            public abstract Builder displayAmount(String displayAmount);

            public abstract Builder amount(String amount);

            public abstract Builder details(List<PriceDetailData> details);

            public abstract TicketPriceData build();
        }

        /**
         * One typed component of a price. Its value is a nested PriceAmountData that holds
         * currency and amount strings.
         */
        @AutoParcel
        public abstract static class PriceDetailData implements Parcelable {

            public abstract String type();

            public abstract PriceAmountData amount();

            public static Builder builder() {
                return new AutoParcel_EventTicketData_TicketPriceData_PriceDetailData.Builder();
            }

            @AutoParcel.Builder
            public abstract static class Builder {
                public abstract Builder type(String type);

                /**
                 * This takes a whole PriceAmountData object, not a string, unlike
                 * TicketPriceData's amount(String).
                 */
                public abstract Builder amount(PriceAmountData priceAmountData);

                public abstract PriceDetailData build();
            }

            @AutoParcel
            public abstract static class PriceAmountData implements Parcelable {

                public abstract String currency();

                public abstract String amount();

                public static Builder builder() {
                    return new AutoParcel_EventTicketData_TicketPriceData_PriceDetailData_PriceAmountData.Builder();
                }

                @AutoParcel.Builder
                public abstract static class Builder {
                    public abstract Builder currency(String currency);

                    /**
                     * Sets the amount string. The builder pairs it with amount() by method name,
                     * so the priceAmountData parameter name has no bearing on which property it
                     * sets.
                     */
                    public abstract Builder amount(String priceAmountData);

                    public abstract PriceAmountData build();
                }
            }
        }
    }

    /**
     * Holds only a long id for an area. EventDetailData.EventPriceData lists these in areas().
     */
    @AutoParcel
    public abstract static class AreaReferenceData implements Parcelable {

        public abstract long id();

        public static Builder builder() {
            return new AutoParcel_EventTicketData_AreaReferenceData.Builder();
        }

        @AutoParcel.Builder
        public abstract static class Builder {
            public abstract Builder id(long id);

            public abstract AreaReferenceData build();
        }
    }

    /**
     * A labelled group of areas. Each GroupAreaData has its own id, description and list of
     * PriceReferenceData, so the nesting runs from group to area to price reference.
     */
    @AutoParcel
    public abstract static class EventAreaGroupData implements Parcelable {

        public abstract String label();

        public abstract List<GroupAreaData> areas();

        public static Builder builder() {
            return new AutoParcel_EventTicketData_EventAreaGroupData.Builder();
        }

        @AutoParcel.Builder
        public abstract static class Builder {
            public abstract Builder label(String label);

            public abstract Builder areas(List<GroupAreaData> areas);

            public abstract EventAreaGroupData build();
        }

        @AutoParcel
        public abstract static class GroupAreaData implements Parcelable {
            public abstract long id();

            public abstract String description();

            public abstract List<PriceReferenceData> prices();

            public static Builder builder() {
                return new AutoParcel_EventTicketData_EventAreaGroupData_GroupAreaData.Builder();
            }

            @AutoParcel.Builder
            public abstract static class Builder {
                public abstract Builder id(long id);

                public abstract Builder description(String description);

                public abstract Builder prices(List<PriceReferenceData> prices);

                public abstract GroupAreaData build();
            }

            /**
             * Carries only a long id; no price object is held here.
             */
            @AutoParcel
            public abstract static class PriceReferenceData implements Parcelable {
                public abstract long id();

                public static Builder builder() {
                    return new AutoParcel_EventTicketData_EventAreaGroupData_GroupAreaData_PriceReferenceData.Builder();
                }

                @AutoParcel.Builder
                public abstract static class Builder {
                    public abstract Builder id(long id);

                    public abstract PriceReferenceData build();
                }
            }
        }
    }
}
