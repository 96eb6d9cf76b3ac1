/*
 * Immutable, Parcelable record of one event, annotated with AutoParcel. It groups venue, date,
 * type, artists, image, child events, statuses, fee flags, categories, tickets, area groups, price
 * levels, promoter, sale dates, notes and a price range. Every top-level property is @Nullable, so
 * a builder may fill only the parts a caller has. The nested types hold sub-records, and most of
 * their properties carry no nullability annotation. Ticket-related lists reuse types from
 * EventTicketData: areaGroups() holds EventAreaGroupData, and each EventPriceData lists its areas
 * as AreaReferenceData ids.
 */
package com.dranotix.voltron.datamodel;

import android.os.Parcelable;

import androidx.annotation.Nullable;

import com.dranotix.voltron.datamodel.common.CategoryData;
import com.dranotix.voltron.datamodel.common.EventDateData;
import com.dranotix.voltron.datamodel.common.VenueData;

import java.util.List;

import auto.parcel.AutoParcel;

@AutoParcel
public abstract class EventDetailData implements Parcelable {

    /**
     * Each call returns a new, empty builder. Because all top-level properties are nullable,
     * build() can succeed even when only a few setters were called.
     */
    public static Builder builder() {
        return new AutoParcel_EventDetailData.Builder();
    }

    @Nullable
    public abstract String id();

    @Nullable
    public abstract String name();

    @Nullable
    public abstract VenueData venue();

    @Nullable
    public abstract EventDateData eventDate();

    @Nullable
    public abstract EventTypeData type();

    @Nullable
    public abstract String eventUrl();

    @Nullable
    public abstract List<EventArtistData> artists();

    @Nullable
    public abstract EventImageData image();

    @Nullable
    public abstract List<ChildEventData> childEvents();

    @Nullable
    public abstract List<EventStatusData> statuses();

    @Nullable
    public abstract String currencyCode();

    /**
     * Boxed, so null marks a value that was never set, distinct from false. serviceFeeRollup(),
     * quantity() and promoterId() are boxed in the same way.
     */
    @Nullable
    public abstract Boolean facilityFeeRollup();

    @Nullable
    public abstract Boolean serviceFeeRollup();

    @Nullable
    public abstract Integer quantity();

    @Nullable
    public abstract List<CategoryData> categories();

    @Nullable
    public abstract String purchaseOrganization();

    @Nullable
    public abstract List<EventTicketData> tickets();

    /**
     * This reuses EventTicketData's nested type, so any change to EventAreaGroupData also changes
     * the shape of this record.
     */
    @Nullable
    public abstract List<EventTicketData.EventAreaGroupData> areaGroups();

    /**
     * Price levels for the event. Each EventPriceData names its areas only by AreaReferenceData id
     * and does not hold full area objects.
     */
    @Nullable
    public abstract List<EventPriceData> prices();

    @Nullable
    public abstract Long promoterId();

    @Nullable
    public abstract String promoterName();

    /**
     * publication, onSale and offSale reuse EventDateData, the same type as eventDate(), and each
     * is set independently. Nothing here checks that onSale comes before offSale, or that any of
     * them is present.
     */
    @Nullable
    public abstract EventDateData publication();

    @Nullable
    public abstract EventDateData onSale();

    @Nullable
    public abstract EventDateData offSale();

    @Nullable
    public abstract List<EventNoteData> notes();

    @Nullable
    public abstract List<String> criteriaGroups();

    /**
     * A separate summary with a minimum and a maximum. It is not computed from prices() or
     * tickets() here, so it can disagree with them.
     */
    @Nullable
    public abstract EventPriceRangeData priceRange();

    @AutoParcel.Builder
    public abstract static class Builder {
        public abstract Builder id(String id);

        public abstract Builder name(String name);

        public abstract Builder venue(VenueData venue);

        public abstract Builder eventDate(EventDateData eventDate);

        public abstract Builder type(EventTypeData type);

        public abstract Builder eventUrl(String eventUrl);

        public abstract Builder artists(List<EventArtistData> artists);

        public abstract Builder image(EventImageData image);

        public abstract Builder childEvents(List<ChildEventData> childEvents);

        public abstract Builder statuses(List<EventStatusData> statuses);

        public abstract Builder currencyCode(String currencyCode);

        public abstract Builder facilityFeeRollup(Boolean facilityFeeRollup);

        public abstract Builder serviceFeeRollup(Boolean serviceFeeRollup);

        public abstract Builder quantity(Integer quantity);

        public abstract Builder categories(List<CategoryData> categories);

        public abstract Builder purchaseOrganization(String purchaseOrganization);

        public abstract Builder tickets(List<EventTicketData> tickets);

        public abstract Builder areaGroups(List<EventTicketData.EventAreaGroupData> areaGroups);

        public abstract Builder prices(List<EventPriceData> prices);

        public abstract Builder promoterId(Long promoterId);

        public abstract Builder promoterName(String promoterName);

        public abstract Builder publication(EventDateData publication);

        public abstract Builder onSale(EventDateData onSale);

        public abstract Builder offSale(EventDateData offSale);

        public abstract Builder notes(List<EventNoteData> notes);

        public abstract Builder criteriaGroups(List<String> criteriaGroups);

        public abstract Builder priceRange(EventPriceRangeData priceRange);

        public abstract EventDetailData build();
    }

    @AutoParcel
    public abstract static class EventArtistData implements Parcelable {

        public abstract long id();

        public abstract String name();

        public abstract int rank();

        /**
         * Both this accessor and its builder setter keep the same is-prefixed name, so the two
         * must be renamed together.
         */
        public abstract boolean isSinglePerformerOrBand();

        public abstract List<EventImageData> images();

        public static Builder builder() {
            return new AutoParcel_EventDetailData_EventArtistData.Builder();
        }

        @AutoParcel.Builder
        public abstract static class Builder {
            public abstract Builder id(long id);

            public abstract Builder name(String name);

            public abstract Builder rank(int rank);

            public abstract Builder isSinglePerformerOrBand(boolean isSinglePerformerOrBand);

            public abstract Builder images(List<EventImageData> images);

            public abstract EventArtistData build();
        }
    }

    /**
     * An image location with integer pixel width and height and a rank; only type is optional.
     * This type serves both as the event's single image() and as each entry of an artist's images
     * list.
     */
    @AutoParcel
    public abstract static class EventImageData implements Parcelable {
        public abstract String location();

        public abstract int width();

        public abstract int height();

        @Nullable
        public abstract String type();

        public abstract int rank();

        public static Builder builder() {
            return new AutoParcel_EventDetailData_EventImageData.Builder();
        }

        @AutoParcel.Builder
        public abstract static class Builder {
            public abstract Builder location(String location);

            public abstract Builder width(int width);

            public abstract Builder height(int height);

            public abstract Builder type(String type);

            public abstract Builder rank(int rank);

            public abstract EventImageData build();
        }
    }

    /**
     * A sub-event nested under this event, with its own id, name and EventDateData. The builder
     * declares the eventDate setter first, but setter order does not matter before build().
     */
    @AutoParcel
    public abstract static class ChildEventData implements Parcelable {

        public abstract String id();

        public abstract String name();

        public abstract EventDateData eventDate();

        public static Builder builder() {
            return new AutoParcel_EventDetailData_ChildEventData.Builder();
        }

        @AutoParcel.Builder
        public abstract static class Builder {
            public abstract Builder eventDate(EventDateData eventDate);

            public abstract Builder id(String id);

            public abstract Builder name(String name);

            public abstract ChildEventData build();
        }
    }

    /**
     * A status given as a type and value string pair. The event holds a list of these, so several
     * statuses can sit side by side.
     */
    @AutoParcel
    public abstract static class EventStatusData implements Parcelable {
        public abstract String type();

        public abstract String value();

        public static Builder builder() {
            return new AutoParcel_EventDetailData_EventStatusData.Builder();
        }

        @AutoParcel.Builder
        public abstract static class Builder {
            public abstract Builder type(String type);

            public abstract Builder value(String value);

            public abstract EventStatusData build();
        }
    }

    /**
     * A text note with a type. linkText and linkUrl are separate nullable fields, so either one
     * may be set without the other.
     */
    @AutoParcel
    public abstract static class EventNoteData implements Parcelable {

        public abstract String type();

        public abstract String text();

        @Nullable
        public abstract String linkText();

        @Nullable
        public abstract String linkUrl();

        public static Builder builder() {
            return new AutoParcel_EventDetailData_EventNoteData.Builder();
        }

        @AutoParcel.Builder
        public abstract static class Builder {
            public abstract Builder type(String type);

            public abstract Builder text(String text);

            public abstract Builder linkUrl(String linkUrl);

            public abstract Builder linkText(String linkText);

            public abstract EventNoteData build();
        }
    }

    @AutoParcel
    public abstract static class EventPriceRangeData implements Parcelable {

        public abstract String description();

        @Nullable
        public abstract PricePointData min();

        @Nullable
        public abstract PricePointData max();

        public static Builder builder() {
            return new AutoParcel_EventDetailData_EventPriceRangeData.Builder();
        }

        @AutoParcel.Builder
        public abstract static class Builder {
            public abstract Builder description(String description);

            public abstract Builder min(PricePointData min);

            public abstract Builder max(PricePointData max);

            public abstract EventPriceRangeData build();
        }

        /**
         * One end of the range, split into face value, fees and a display amount. All three are
         * strings, so no arithmetic or currency handling happens here.
         */
        @AutoParcel
        public abstract static class PricePointData implements Parcelable {

            public abstract String faceValue();

            public abstract String fees();

            public abstract String displayAmount();

            public static Builder builder() {
                return new AutoParcel_EventDetailData_EventPriceRangeData_PricePointData.Builder();
            }

            @AutoParcel.Builder
            public abstract static class Builder {
                public abstract Builder faceValue(String faceValue);

                public abstract Builder fees(String fees);

                public abstract Builder displayAmount(String displayAmount);

                public abstract PricePointData build();
            }
        }
    }

    /**
     * The event type, reduced to a single primitive long id.
     */
    @AutoParcel
    public abstract static class EventTypeData implements Parcelable {

        public abstract long id();

        public static Builder builder() {
            return new AutoParcel_EventDetailData_EventTypeData.Builder();
        }

        @AutoParcel.Builder
        public abstract static class Builder {
            public abstract Builder id(long id);

            public abstract EventTypeData build();
        }
    }

    @AutoParcel
    public abstract static class EventPriceData implements Parcelable {

        public abstract int id();

        public abstract String description();

        public abstract List<String> amounts();

        public abstract List<EventTicketData.AreaReferenceData> areas();

        public static Builder builder() {
            return new AutoParcel_EventDetailData_EventPriceData.Builder();
        }

        @AutoParcel.Builder
        public abstract static class Builder {
            public abstract Builder id(int id);

            public abstract Builder description(String description);

            public abstract Builder amounts(List<String> amounts);

            public abstract Builder areas(List<EventTicketData.AreaReferenceData> areas);

            public abstract EventPriceData build();
        }
    }
}
