/*
 * Holds one event's detail properties as an immutable, parcelable value, all 27 of which may be
 * null. A Builder collects values through chained setters, and build() hands them to the private
 * field constructor. For Android Parcel transfer, writeToParcel writes every property with
 * Parcel.writeValue in one fixed order. CREATOR calls the Parcel constructor, which reads them
 * back with readValue in that same order, so both lists must change together. equals, hashCode and
 * toString each cover all properties in declaration order, and equals accepts any EventDetailData,
 * not just this class.
 */
package com.dranotix.voltron.datamodel;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

import com.dranotix.voltron.datamodel.common.CategoryData;
import com.dranotix.voltron.datamodel.common.EventDateData;
import com.dranotix.voltron.datamodel.common.VenueData;

import java.util.BitSet;
import java.util.List;

/**
 * The class is package-private and final, so code outside the package only sees it through the
 * EventDetailData type and its Builder, and no subclass can override the accessors that
 * writeToParcel relies on.
 */
final class AutoParcel_EventDetailData extends EventDetailData {
    /**
     * There is one final field per property, and each is assigned once in the constructor and
     * never reassigned; null stands for a value that was never supplied or was written as null
     * into the parcel.
     */
    private final String id;
    private final String name;
    private final String currencyCode;
    private final EventTypeData type;
    private final List<CategoryData> categories;
    private final VenueData venue;
    private final EventImageData image;
    private final String eventUrl;
    private final List<EventTicketData> tickets;
    private final List<EventPriceData> prices;
    private final List<EventTicketData.EventAreaGroupData> areaGroups;
    private final List<EventArtistData> artists;
    private final List<String> criteriaGroups;
    /**
     * A boxed Long lets an absent promoter id be null rather than 0, and equals and hashCode treat
     * null and 0 as different values.
     */
    private final Long promoterId;
    private final String promoterName;
    private final EventDateData eventDate;
    private final EventDateData onSale;
    private final EventDateData offSale;
    private final EventDateData publication;
    private final List<EventStatusData> statuses;
    /**
     * A boxed Integer keeps "no quantity" (null) apart from a quantity of 0; unboxing this value
     * while it is null throws NullPointerException.
     */
    private final Integer quantity;
    private final List<EventNoteData> notes;
    private final String purchaseOrganization;
    /**
     * Both rollup flags are boxed Booleans, which gives three states: true, false and null when
     * not set.
     */
    private final Boolean facilityFeeRollup;
    private final Boolean serviceFeeRollup;
    private final EventPriceRangeData priceRange;
    private final List<ChildEventData> childEvents;

    /**
     * Stores each argument exactly as given, with no null checks or validation. Lists are kept as
     * the same objects the caller passed in, so anyone still holding one of those lists and
     * changing it changes what the accessors return and what equals and hashCode compute.
     * Builder.build() and the Parcel constructor both rely on this parameter order.
     */
    private AutoParcel_EventDetailData(
            @Nullable String id,
            @Nullable String name,
            @Nullable String currencyCode,
            @Nullable EventTypeData type,
            @Nullable List<CategoryData> categories,
            @Nullable VenueData venue,
            @Nullable EventImageData image,
            @Nullable String eventUrl,
            @Nullable List<EventTicketData> tickets,
            @Nullable List<EventPriceData> prices,
            @Nullable List<EventTicketData.EventAreaGroupData> areaGroups,
            @Nullable List<EventArtistData> artists,
            @Nullable List<String> criteriaGroups,
            @Nullable Long promoterId,
            @Nullable String promoterName,
            @Nullable EventDateData eventDate,
            @Nullable EventDateData onSale,
            @Nullable EventDateData offSale,
            @Nullable EventDateData publication,
            @Nullable List<EventStatusData> statuses,
            @Nullable Integer quantity,
            @Nullable List<EventNoteData> notes,
            @Nullable String purchaseOrganization,
            @Nullable Boolean facilityFeeRollup,
            @Nullable Boolean serviceFeeRollup,
            @Nullable EventPriceRangeData priceRange,
            @Nullable List<ChildEventData> childEvents) {
        // Plain assignments to final fields; once the constructor returns, the instance's
        // references never change.
        this.id = id;
        this.name = name;
        this.currencyCode = currencyCode;
        this.type = type;
        this.categories = categories;
        this.venue = venue;
        this.image = image;
        this.eventUrl = eventUrl;
        this.tickets = tickets;
        this.prices = prices;
        this.areaGroups = areaGroups;
        this.artists = artists;
        this.criteriaGroups = criteriaGroups;
        this.promoterId = promoterId;
        this.promoterName = promoterName;
        this.eventDate = eventDate;
        this.onSale = onSale;
        this.offSale = offSale;
        this.publication = publication;
        this.statuses = statuses;
        this.quantity = quantity;
        this.notes = notes;
        this.purchaseOrganization = purchaseOrganization;
        this.facilityFeeRollup = facilityFeeRollup;
        this.serviceFeeRollup = serviceFeeRollup;
        this.priceRange = priceRange;
        this.childEvents = childEvents;
    }

    /**
     * Android looks up a public static CREATOR field by name to unmarshal a Parcelable, so this
     * field must keep its name and its static modifier.
     */
    public static final Parcelable.Creator<AutoParcel_EventDetailData> CREATOR
            = new Parcelable.Creator<AutoParcel_EventDetailData>() {
        @Override public AutoParcel_EventDetailData createFromParcel(Parcel in) {
            // Delegates to the private Parcel constructor, which reads the properties in the same
            // order writeToParcel wrote them; reading from a parcel written by anything else
            // misaligns every field after the first mismatch.
            return new AutoParcel_EventDetailData(in);
        }

        @Override public AutoParcel_EventDetailData[] newArray(int size) {
            // Returns an array of the requested size whose elements are all null; the Parcel
            // framework fills it when unmarshalling arrays.
            return new AutoParcel_EventDetailData[size];
        }
    };

    /**
     * Passed to every readValue call so that nested Parcelable or Serializable values, such as
     * VenueData or list elements, are resolved with this class's loader rather than a default one
     * that may not see app classes.
     */
    private static final ClassLoader CL = AutoParcel_EventDetailData.class.getClassLoader();

    /**
     * Each accessor returns the stored reference directly; for list properties the caller gets the
     * same list object this instance holds, not a copy.
     */
    @Override
    @Nullable
    public String id() {
        return id;
    }

    @Override
    @Nullable
    public String name() {
        return name;
    }

    @Override
    @Nullable
    public String currencyCode() {
        return currencyCode;
    }

    @Override
    @Nullable
    public EventTypeData type() {
        return type;
    }

    @Override
    @Nullable
    public List<CategoryData> categories() {
        return categories;
    }

    @Override
    @Nullable
    public VenueData venue() {
        return venue;
    }

    @Override
    @Nullable
    public EventImageData image() {
        return image;
    }

    @Override
    @Nullable
    public String eventUrl() {
        return eventUrl;
    }

    @Override
    @Nullable
    public List<EventTicketData> tickets() {
        return tickets;
    }

    @Override
    @Nullable
    public List<EventPriceData> prices() {
        return prices;
    }

    @Override
    @Nullable
    public List<EventTicketData.EventAreaGroupData> areaGroups() {
        return areaGroups;
    }

    @Override
    @Nullable
    public List<EventArtistData> artists() {
        return artists;
    }

    @Override
    @Nullable
    public List<String> criteriaGroups() {
        return criteriaGroups;
    }

    /**
     * Returns null when no promoter id was set; callers that assign this to a primitive long must
     * check for null first.
     */
    @Override
    @Nullable
    public Long promoterId() {
        return promoterId;
    }

    @Override
    @Nullable
    public String promoterName() {
        return promoterName;
    }

    @Override
    @Nullable
    public EventDateData eventDate() {
        return eventDate;
    }

    @Override
    @Nullable
    public EventDateData onSale() {
        return onSale;
    }

    @Override
    @Nullable
    public EventDateData offSale() {
        return offSale;
    }

    @Override
    @Nullable
    public EventDateData publication() {
        return publication;
    }

    @Override
    @Nullable
    public List<EventStatusData> statuses() {
        return statuses;
    }

    /**
     * Returns null when no quantity was set; auto-unboxing into an int throws NullPointerException
     * in that case.
     */
    @Override
    @Nullable
    public Integer quantity() {
        return quantity;
    }

    @Override
    @Nullable
    public List<EventNoteData> notes() {
        return notes;
    }

    @Override
    @Nullable
    public String purchaseOrganization() {
        return purchaseOrganization;
    }

    /**
     * Null means unset, so callers testing this with a plain if statement need a null check first.
     */
    @Override
    @Nullable
    public Boolean facilityFeeRollup() {
        return facilityFeeRollup;
    }

    @Override
    @Nullable
    public Boolean serviceFeeRollup() {
        return serviceFeeRollup;
    }

    @Override
    @Nullable
    public EventPriceRangeData priceRange() {
        return priceRange;
    }

    @Override
    @Nullable
    public List<ChildEventData> childEvents() {
        return childEvents;
    }

    /**
     * Concatenates every property as name=value in declaration order, using each value's own
     * toString. A null prints as "null", and lists print their elements in brackets, for example
     * "EventDetailData{id=null, name=Show, ...}". The label reads EventDetailData, not this
     * class's name.
     */
    @Override
    public String toString() {
        return "EventDetailData{"
                + "id=" + id + ", "
                + "name=" + name + ", "
                + "currencyCode=" + currencyCode + ", "
                + "type=" + type + ", "
                + "categories=" + categories + ", "
                + "venue=" + venue + ", "
                + "image=" + image + ", "
                + "eventUrl=" + eventUrl + ", "
                + "tickets=" + tickets + ", "
                + "prices=" + prices + ", "
                + "areaGroups=" + areaGroups + ", "
                + "artists=" + artists + ", "
                + "criteriaGroups=" + criteriaGroups + ", "
                + "promoterId=" + promoterId + ", "
                + "promoterName=" + promoterName + ", "
                + "eventDate=" + eventDate + ", "
                + "onSale=" + onSale + ", "
                + "offSale=" + offSale + ", "
                + "publication=" + publication + ", "
                + "statuses=" + statuses + ", "
                + "quantity=" + quantity + ", "
                + "notes=" + notes + ", "
                + "purchaseOrganization=" + purchaseOrganization + ", "
                + "facilityFeeRollup=" + facilityFeeRollup + ", "
                + "serviceFeeRollup=" + serviceFeeRollup + ", "
                + "priceRange=" + priceRange + ", "
                + "childEvents=" + childEvents
                + "}";
    }

    /**
     * Equal when the other object is any EventDetailData whose 27 accessors return equal values;
     * this instance reads its own fields while the other side is read through its accessors.
     */
    @Override
    public boolean equals(Object o) {
        // A reference-identity shortcut that skips comparing all fields when an object is compared
        // with itself.
        if (o == this) {
            return true;
        }
        // instanceof is false for null, so equals(null) falls through to return false without
        // throwing.
        if (o instanceof EventDetailData) {
            EventDetailData that = (EventDetailData) o;
            // For each property, a null field matches only a null accessor result, and a non-null
            // field uses its own equals. Lists therefore match only when they have the same
            // elements in the same order. The && chain stops at the first property that differs.
            return ((this.id == null) ? (that.id() == null) : this.id.equals(that.id()))
                    && ((this.name == null) ? (that.name() == null) : this.name.equals(that.name()))
                    && ((this.currencyCode == null) ? (that.currencyCode() == null) : this.currencyCode.equals(that.currencyCode()))
                    && ((this.type == null) ? (that.type() == null) : this.type.equals(that.type()))
                    && ((this.categories == null) ? (that.categories() == null) : this.categories.equals(that.categories()))
                    && ((this.venue == null) ? (that.venue() == null) : this.venue.equals(that.venue()))
                    && ((this.image == null) ? (that.image() == null) : this.image.equals(that.image()))
                    && ((this.eventUrl == null) ? (that.eventUrl() == null) : this.eventUrl.equals(that.eventUrl()))
                    && ((this.tickets == null) ? (that.tickets() == null) : this.tickets.equals(that.tickets()))
                    && ((this.prices == null) ? (that.prices() == null) : this.prices.equals(that.prices()))
                    && ((this.areaGroups == null) ? (that.areaGroups() == null) : this.areaGroups.equals(that.areaGroups()))
                    && ((this.artists == null) ? (that.artists() == null) : this.artists.equals(that.artists()))
                    && ((this.criteriaGroups == null) ? (that.criteriaGroups() == null) : this.criteriaGroups.equals(that.criteriaGroups()))
                    && ((this.promoterId == null) ? (that.promoterId() == null) : this.promoterId.equals(that.promoterId()))
                    && ((this.promoterName == null) ? (that.promoterName() == null) : this.promoterName.equals(that.promoterName()))
                    && ((this.eventDate == null) ? (that.eventDate() == null) : this.eventDate.equals(that.eventDate()))
                    && ((this.onSale == null) ? (that.onSale() == null) : this.onSale.equals(that.onSale()))
                    && ((this.offSale == null) ? (that.offSale() == null) : this.offSale.equals(that.offSale()))
                    && ((this.publication == null) ? (that.publication() == null) : this.publication.equals(that.publication()))
                    && ((this.statuses == null) ? (that.statuses() == null) : this.statuses.equals(that.statuses()))
                    && ((this.quantity == null) ? (that.quantity() == null) : this.quantity.equals(that.quantity()))
                    && ((this.notes == null) ? (that.notes() == null) : this.notes.equals(that.notes()))
                    && ((this.purchaseOrganization == null) ? (that.purchaseOrganization() == null) : this.purchaseOrganization.equals(that.purchaseOrganization()))
                    && ((this.facilityFeeRollup == null) ? (that.facilityFeeRollup() == null) : this.facilityFeeRollup.equals(that.facilityFeeRollup()))
                    && ((this.serviceFeeRollup == null) ? (that.serviceFeeRollup() == null) : this.serviceFeeRollup.equals(that.serviceFeeRollup()))
                    && ((this.priceRange == null) ? (that.priceRange() == null) : this.priceRange.equals(that.priceRange()))
                    && ((this.childEvents == null) ? (that.childEvents() == null) : this.childEvents.equals(that.childEvents()));
        }
        // Any object that is not an EventDetailData, null included, is never equal.
        return false;
    }

    /**
     * Combines all 27 property hashes in declaration order, multiplying by 1000003 and then
     * XOR-ing each hash, so two instances that are equal under equals get the same result.
     */
    @Override
    public int hashCode() {
        // Worked start: h = 1, then h *= 1000003 gives 1000003; a null id XORs 0 and leaves
        // 1000003; the next multiply, 1000003 * 1000003 = 1000006000009, wraps in 32-bit int
        // arithmetic to -721379959 before name is mixed in.
        int h = 1;
        h *= 1000003;
        // A null property contributes 0, matching equals, where null equals only null; a property
        // whose own hashCode is 0 hashes the same as null at that position.
        h ^= (id == null) ? 0 : id.hashCode();
        h *= 1000003;
        h ^= (name == null) ? 0 : name.hashCode();
        h *= 1000003;
        h ^= (currencyCode == null) ? 0 : currencyCode.hashCode();
        h *= 1000003;
        h ^= (type == null) ? 0 : type.hashCode();
        h *= 1000003;
        h ^= (categories == null) ? 0 : categories.hashCode();
        h *= 1000003;
        h ^= (venue == null) ? 0 : venue.hashCode();
        h *= 1000003;
        h ^= (image == null) ? 0 : image.hashCode();
        h *= 1000003;
        h ^= (eventUrl == null) ? 0 : eventUrl.hashCode();
        h *= 1000003;
        h ^= (tickets == null) ? 0 : tickets.hashCode();
        h *= 1000003;
        h ^= (prices == null) ? 0 : prices.hashCode();
        h *= 1000003;
        h ^= (areaGroups == null) ? 0 : areaGroups.hashCode();
        h *= 1000003;
        h ^= (artists == null) ? 0 : artists.hashCode();
        h *= 1000003;
        h ^= (criteriaGroups == null) ? 0 : criteriaGroups.hashCode();
        h *= 1000003;
        h ^= (promoterId == null) ? 0 : promoterId.hashCode();
        h *= 1000003;
        h ^= (promoterName == null) ? 0 : promoterName.hashCode();
        h *= 1000003;
        h ^= (eventDate == null) ? 0 : eventDate.hashCode();
        h *= 1000003;
        h ^= (onSale == null) ? 0 : onSale.hashCode();
        h *= 1000003;
        h ^= (offSale == null) ? 0 : offSale.hashCode();
        h *= 1000003;
        h ^= (publication == null) ? 0 : publication.hashCode();
        h *= 1000003;
        h ^= (statuses == null) ? 0 : statuses.hashCode();
        h *= 1000003;
        h ^= (quantity == null) ? 0 : quantity.hashCode();
        h *= 1000003;
        h ^= (notes == null) ? 0 : notes.hashCode();
        h *= 1000003;
        h ^= (purchaseOrganization == null) ? 0 : purchaseOrganization.hashCode();
        h *= 1000003;
        h ^= (facilityFeeRollup == null) ? 0 : facilityFeeRollup.hashCode();
        h *= 1000003;
        h ^= (serviceFeeRollup == null) ? 0 : serviceFeeRollup.hashCode();
        h *= 1000003;
        h ^= (priceRange == null) ? 0 : priceRange.hashCode();
        h *= 1000003;
        // List hashes depend on element order, which mirrors List.equals, so reordering a list
        // changes both the hash and equality.
        h ^= (childEvents == null) ? 0 : childEvents.hashCode();
        // Int overflow wraps silently throughout, which is expected here; only agreement with
        // equals matters.
        return h;
    }

    /**
     * Reads the 27 values back in exactly the order writeToParcel wrote them. The casts are
     * unchecked for generic lists, and a value of the wrong type or a different order throws
     * ClassCastException here.
     */
    private AutoParcel_EventDetailData(Parcel in) {
        // Calls the field constructor so reading a parcel and using the Builder end in the same
        // assignments. A value written as null comes back as null from readValue.
        this(
                (String) in.readValue(CL),
                (String) in.readValue(CL),
                (String) in.readValue(CL),
                (EventTypeData) in.readValue(CL),
                (List<CategoryData>) in.readValue(CL),
                (VenueData) in.readValue(CL),
                (EventImageData) in.readValue(CL),
                (String) in.readValue(CL),
                (List<EventTicketData>) in.readValue(CL),
                (List<EventPriceData>) in.readValue(CL),
                (List<EventTicketData.EventAreaGroupData>) in.readValue(CL),
                (List<EventArtistData>) in.readValue(CL),
                (List<String>) in.readValue(CL),
                (Long) in.readValue(CL),
                (String) in.readValue(CL),
                (EventDateData) in.readValue(CL),
                (EventDateData) in.readValue(CL),
                (EventDateData) in.readValue(CL),
                (EventDateData) in.readValue(CL),
                (List<EventStatusData>) in.readValue(CL),
                (Integer) in.readValue(CL),
                (List<EventNoteData>) in.readValue(CL),
                (String) in.readValue(CL),
                (Boolean) in.readValue(CL),
                (Boolean) in.readValue(CL),
                (EventPriceRangeData) in.readValue(CL),
                (List<ChildEventData>) in.readValue(CL));
    }

    /**
     * Writes each property with Parcel.writeValue, which prefixes a type tag and accepts null. The
     * flags argument is not used. Adding, removing or reordering a line here requires the same
     * change in the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Values are read through the accessors rather than the fields; because the class is
        // final, these return the fields unchanged.
        dest.writeValue(id());
        dest.writeValue(name());
        dest.writeValue(currencyCode());
        dest.writeValue(type());
        dest.writeValue(categories());
        dest.writeValue(venue());
        dest.writeValue(image());
        dest.writeValue(eventUrl());
        dest.writeValue(tickets());
        dest.writeValue(prices());
        dest.writeValue(areaGroups());
        dest.writeValue(artists());
        dest.writeValue(criteriaGroups());
        dest.writeValue(promoterId());
        dest.writeValue(promoterName());
        dest.writeValue(eventDate());
        dest.writeValue(onSale());
        dest.writeValue(offSale());
        dest.writeValue(publication());
        dest.writeValue(statuses());
        dest.writeValue(quantity());
        dest.writeValue(notes());
        dest.writeValue(purchaseOrganization());
        dest.writeValue(facilityFeeRollup());
        dest.writeValue(serviceFeeRollup());
        dest.writeValue(priceRange());
        dest.writeValue(childEvents());
    }

    /**
     * Returning 0 declares that the written contents carry no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * A mutable, chained builder whose fields mirror the value class one to one. Every setter
     * accepts null and overwrites any earlier value, and build() can be called any number of
     * times, each call producing a new instance from the current settings.
     */
    static final class Builder extends EventDetailData.Builder {
        private String id;
        private String name;
        private String currencyCode;
        private EventTypeData type;
        private List<CategoryData> categories;
        private VenueData venue;
        private EventImageData image;
        private String eventUrl;
        private List<EventTicketData> tickets;
        private List<EventPriceData> prices;
        private List<EventTicketData.EventAreaGroupData> areaGroups;
        private List<EventArtistData> artists;
        private List<String> criteriaGroups;
        private Long promoterId;
        private String promoterName;
        private EventDateData eventDate;
        private EventDateData onSale;
        private EventDateData offSale;
        private EventDateData publication;
        private List<EventStatusData> statuses;
        private Integer quantity;
        private List<EventNoteData> notes;
        private String purchaseOrganization;
        private Boolean facilityFeeRollup;
        private Boolean serviceFeeRollup;
        private EventPriceRangeData priceRange;
        private List<ChildEventData> childEvents;
        private final BitSet set$ = new BitSet();

        /**
         * Starts with every property null; build() on a fresh builder yields an instance whose
         * accessors all return null.
         */
        Builder() {
        }

        /**
         * Seeds a builder from an existing value so that a few properties can be changed and a new
         * instance built. The builder stores whatever references the source's accessors return, so
         * lists are shared with the source rather than copied here.
         */
        Builder(EventDetailData source) {
            id(source.id());
            name(source.name());
            currencyCode(source.currencyCode());
            type(source.type());
            categories(source.categories());
            venue(source.venue());
            image(source.image());
            eventUrl(source.eventUrl());
            tickets(source.tickets());
            prices(source.prices());
            areaGroups(source.areaGroups());
            artists(source.artists());
            criteriaGroups(source.criteriaGroups());
            promoterId(source.promoterId());
            promoterName(source.promoterName());
            eventDate(source.eventDate());
            onSale(source.onSale());
            offSale(source.offSale());
            publication(source.publication());
            statuses(source.statuses());
            quantity(source.quantity());
            notes(source.notes());
            purchaseOrganization(source.purchaseOrganization());
            facilityFeeRollup(source.facilityFeeRollup());
            serviceFeeRollup(source.serviceFeeRollup());
            priceRange(source.priceRange());
            childEvents(source.childEvents());
        }

        /**
         * Every setter stores its argument as given, null included, and returns this so calls can
         * be chained; calling the same setter twice keeps only the last value.
         */
        @Override public EventDetailData.Builder id(@Nullable String id) {
            this.id = id;
            return this;
        }

        @Override public EventDetailData.Builder name(@Nullable String name) {
            this.name = name;
            return this;
        }

        @Override public EventDetailData.Builder currencyCode(@Nullable String currencyCode) {
            this.currencyCode = currencyCode;
            return this;
        }

        @Override public EventDetailData.Builder type(@Nullable EventTypeData type) {
            this.type = type;
            return this;
        }

        /**
         * The list reference is kept, not copied; changing it after build() also changes what the
         * built instance returns.
         */
        @Override public EventDetailData.Builder categories(@Nullable List<CategoryData> categories) {
            this.categories = categories;
            return this;
        }

        @Override public EventDetailData.Builder venue(@Nullable VenueData venue) {
            this.venue = venue;
            return this;
        }

        @Override public EventDetailData.Builder image(@Nullable EventImageData image) {
            this.image = image;
            return this;
        }

        @Override public EventDetailData.Builder eventUrl(@Nullable String eventUrl) {
            this.eventUrl = eventUrl;
            return this;
        }

        @Override public EventDetailData.Builder tickets(@Nullable List<EventTicketData> tickets) {
            this.tickets = tickets;
            return this;
        }

        @Override public EventDetailData.Builder prices(@Nullable List<EventPriceData> prices) {
            this.prices = prices;
            return this;
        }

        @Override public EventDetailData.Builder areaGroups(@Nullable List<EventTicketData.EventAreaGroupData> areaGroups) {
            this.areaGroups = areaGroups;
            return this;
        }

        @Override public EventDetailData.Builder artists(@Nullable List<EventArtistData> artists) {
            this.artists = artists;
            return this;
        }

        @Override public EventDetailData.Builder criteriaGroups(@Nullable List<String> criteriaGroups) {
            this.criteriaGroups = criteriaGroups;
            return this;
        }

        /**
         * Passing null clears a previously set promoter id back to unset.
         */
        @Override public EventDetailData.Builder promoterId(@Nullable Long promoterId) {
            this.promoterId = promoterId;
            return this;
        }

        @Override public EventDetailData.Builder promoterName(@Nullable String promoterName) {
            this.promoterName = promoterName;
            return this;
        }

        @Override public EventDetailData.Builder eventDate(@Nullable EventDateData eventDate) {
            this.eventDate = eventDate;
            return this;
        }

        @Override public EventDetailData.Builder onSale(@Nullable EventDateData onSale) {
            this.onSale = onSale;
            return this;
        }

        @Override public EventDetailData.Builder offSale(@Nullable EventDateData offSale) {
            this.offSale = offSale;
            return this;
        }

        @Override public EventDetailData.Builder publication(@Nullable EventDateData publication) {
            this.publication = publication;
            return this;
        }

        @Override public EventDetailData.Builder statuses(@Nullable List<EventStatusData> statuses) {
            this.statuses = statuses;
            return this;
        }

        /**
         * Any Integer, zero or negative included, is accepted as is, since no range is checked.
         */
        @Override public EventDetailData.Builder quantity(@Nullable Integer quantity) {
            this.quantity = quantity;
            return this;
        }

        @Override public EventDetailData.Builder notes(@Nullable List<EventNoteData> notes) {
            this.notes = notes;
            return this;
        }

        @Override public EventDetailData.Builder purchaseOrganization(@Nullable String purchaseOrganization) {
            this.purchaseOrganization = purchaseOrganization;
            return this;
        }

        /**
         * Null, true and false are all stored unchanged, and null later reads back as unset.
         */
        @Override public EventDetailData.Builder facilityFeeRollup(@Nullable Boolean facilityFeeRollup) {
            this.facilityFeeRollup = facilityFeeRollup;
            return this;
        }

        @Override public EventDetailData.Builder serviceFeeRollup(@Nullable Boolean serviceFeeRollup) {
            this.serviceFeeRollup = serviceFeeRollup;
            return this;
        }

        @Override public EventDetailData.Builder priceRange(@Nullable EventPriceRangeData priceRange) {
            this.priceRange = priceRange;
            return this;
        }

        /**
         * The last setter in declaration order; its position has no effect, since build() reads
         * the fields by name.
         */
        @Override public EventDetailData.Builder childEvents(@Nullable List<ChildEventData> childEvents) {
            this.childEvents = childEvents;
            return this;
        }

        /**
         * Builds a new immutable instance from the current field values; properties never set are
         * passed as null.
         */
        @Override
        public EventDetailData build() {
            if (set$.cardinality() < 0) {
                StringBuilder missing = new StringBuilder();
                throw new IllegalStateException("Missing required properties:" + missing);
            }
            // Arguments follow the constructor's parameter order exactly. Many of them share a
            // type (String, EventDateData, Boolean), so swapping two of those would still compile
            // but silently store values in the wrong properties.
            return new AutoParcel_EventDetailData(
                    this.id,
                    this.name,
                    this.currencyCode,
                    this.type,
                    this.categories,
                    this.venue,
                    this.image,
                    this.eventUrl,
                    this.tickets,
                    this.prices,
                    this.areaGroups,
                    this.artists,
                    this.criteriaGroups,
                    this.promoterId,
                    this.promoterName,
                    this.eventDate,
                    this.onSale,
                    this.offSale,
                    this.publication,
                    this.statuses,
                    this.quantity,
                    this.notes,
                    this.purchaseOrganization,
                    this.facilityFeeRollup,
                    this.serviceFeeRollup,
                    this.priceRange,
                    this.childEvents);
        }
    }

}
