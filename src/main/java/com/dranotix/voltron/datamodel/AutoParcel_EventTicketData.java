/*
 * Holds an immutable ticket record: a required id, an optional description, required lists of
 * prices and area references, and a required quantity. The Builder marks a bit for each of the
 * four required properties, build names any unset ones, and the private constructor rejects nulls
 * among them. writeToParcel and the Parcel constructor move all five values in one fixed order,
 * and equals and hashCode cover all five, with a null description equal only to null.
 */
package com.dranotix.voltron.datamodel;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

import java.util.BitSet;
import java.util.List;

@SuppressWarnings({"SimplifiableIfStatement", "ConstantConditions"})
final class AutoParcel_EventTicketData extends EventTicketData {

    public static final Parcelable.Creator<AutoParcel_EventTicketData> CREATOR
            = new Parcelable.Creator<AutoParcel_EventTicketData>() {
        @Override
        public AutoParcel_EventTicketData createFromParcel(Parcel source) {
            return new AutoParcel_EventTicketData(source);
        }
        @Override
        public AutoParcel_EventTicketData[] newArray(int size) {
            return new AutoParcel_EventTicketData[size];
        }
    };

    // Passed to readValue so that any Parcelable values among the list elements and the quantity
    // can be resolved through this class's loader.
    private static final ClassLoader CL = AutoParcel_EventTicketData.class.getClassLoader();

    private final String id;
    private final String description;
    // The constructor keeps the list references it receives, so equals and hashCode follow
    // whatever those lists contain at the time of the call.
    private final List<EventTicketData.TicketPriceData> prices;
    private final List<EventTicketData.AreaReferenceData> areas;
    private final EventTicketData.TicketQuantity quantity;

    private AutoParcel_EventTicketData(
            String id, 
            String description, 
            List<EventTicketData.TicketPriceData> prices, 
            List<EventTicketData.AreaReferenceData> areas, 
            EventTicketData.TicketQuantity quantity) {
        if (id == null) {
            throw new NullPointerException("Null id");
        }
        this.id = id;
        // description is the one optional property and is stored without a check, unlike the four
        // fields around it.
        this.description = description;
        if (prices == null) {
            throw new NullPointerException("Null prices");
        }
        this.prices = prices;
        if (areas == null) {
            throw new NullPointerException("Null areas");
        }
        this.areas = areas;
        if (quantity == null) {
            throw new NullPointerException("Null quantity");
        }
        this.quantity = quantity;
    }

    @Override
    public String id() {
        return id;
    }

    @Nullable
    @Override
    public String description() {
        return description;
    }

    @Override
    public List<EventTicketData.TicketPriceData> prices() {
        return prices;
    }

    @Override
    public List<EventTicketData.AreaReferenceData> areas() {
        return areas;
    }

    @Override
    public EventTicketData.TicketQuantity quantity() {
        return quantity;
    }

    @Override
    public String toString() {
        return "EventTicketData{"
                + "id=" + id + ", "
                + "description=" + description + ", "
                + "prices=" + prices + ", "
                + "areas=" + areas + ", "
                + "quantity=" + quantity
                + "}";
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof EventTicketData) {
            EventTicketData that = (EventTicketData) o;
            // Compares through the other object's accessors; the lists are compared with
            // List.equals, which requires the same elements in the same order.
            return (this.id.equals(that.id()))
                 && ((this.description == null) ? (that.description() == null) : this.description.equals(that.description()))
                 && (this.prices.equals(that.prices()))
                 && (this.areas.equals(that.areas()))
                 && (this.quantity.equals(that.quantity()));
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Multiplies by 1000003 and XORs in each field's hash in the order id, description,
        // prices, areas, quantity, using 0 for a null description; List.hashCode depends on
        // element order, in step with equals.
        int h = 1;
        h *= 1000003;
        h ^= this.id.hashCode();
        h *= 1000003;
        h ^= (this.description == null) ? 0 : this.description.hashCode();
        h *= 1000003;
        h ^= this.prices.hashCode();
        h *= 1000003;
        h ^= this.areas.hashCode();
        h *= 1000003;
        h ^= this.quantity.hashCode();
        return h;
    }

    // The unchecked casts rely on writeToParcel writing id, description, prices, areas and
    // quantity in exactly this order; a null read for any required value throws in the checking
    // constructor.
    private AutoParcel_EventTicketData(Parcel in) {
        
        this(
                (String) in.readValue(CL), 
                (String) in.readValue(CL), 
                (List<EventTicketData.TicketPriceData>) in.readValue(CL), 
                (List<EventTicketData.AreaReferenceData>) in.readValue(CL), 
                (EventTicketData.TicketQuantity) in.readValue(CL));
    }

    @Override
    public int describeContents() { return 0; }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(id);
        dest.writeValue(description);
        dest.writeValue(prices);
        dest.writeValue(areas);
        dest.writeValue(quantity);
    }

    static final class Builder extends EventTicketData.Builder {
        
        private String id;
        private String description;
        private List<EventTicketData.TicketPriceData> prices;
        private List<EventTicketData.AreaReferenceData> areas;
        private EventTicketData.TicketQuantity quantity;
        
        /**
         * Bits 0 to 3 stand for id, prices, areas and quantity, in propertyNames order;
         * description has no bit since it is optional.
         */
        private final BitSet set$ = new BitSet();

        Builder() {
        }

        /**
         * Copying through the setters marks all four required bits, so a builder made from an
         * existing ticket can build without further calls.
         */
        Builder(EventTicketData source) {
            this.id(source.id());
            this.description(source.description());
            this.prices(source.prices());
            this.areas(source.areas());
            this.quantity(source.quantity());
        }

        @Override
        public EventTicketData.Builder id(String id) {
            this.id = id;
            this.set$.set(0);
            return this;
        }

        /**
         * Leaves the bit set untouched, so skipping description never blocks build.
         */
        @Override
        public EventTicketData.Builder description(String description) {
            this.description = description;
            return this;
        }

        @Override
        public EventTicketData.Builder prices(List<EventTicketData.TicketPriceData> prices) {
            this.prices = prices;
            this.set$.set(1);
            return this;
        }

        @Override
        public EventTicketData.Builder areas(List<EventTicketData.AreaReferenceData> areas) {
            this.areas = areas;
            this.set$.set(2);
            return this;
        }

        @Override
        public EventTicketData.Builder quantity(EventTicketData.TicketQuantity quantity) {
            this.quantity = quantity;
            this.set$.set(3);
            return this;
        }

        @Override
        public EventTicketData build() {
            // Example: if only id and quantity were set, bits 1 and 2 are clear, cardinality is 2,
            // and the message reads "Missing required properties: prices areas".
            if (this.set$.cardinality() < 4) {
                String[] propertyNames = {"id","prices","areas","quantity",};
                StringBuilder missing = new StringBuilder();
                for (int i = 0; i < 4; i++) {
                    if (!this.set$.get(i)) {
                        missing.append(' ').append(propertyNames[i]);
                    }
                }
                throw new IllegalStateException("Missing required properties:" + missing);
            }
            return new AutoParcel_EventTicketData(
                    this.id, 
                    this.description, 
                    this.prices, 
                    this.areas, 
                    this.quantity);
        }
    }

}
