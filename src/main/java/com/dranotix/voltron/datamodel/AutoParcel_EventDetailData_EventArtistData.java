/*
 * An immutable artist record for EventDetailData.EventArtistData, holding a name, a long id, an
 * int rank, a list of EventImageData and a single-performer flag, that can pass through an Android
 * Parcel. The nested Builder tracks which of the five properties were set and builds only when
 * every one was. CREATOR rebuilds an instance from a parcel by reading the values in the order
 * writeToParcel wrote them. Both the Builder and CREATOR end in the private five-argument
 * constructor, which rejects a null name or images list. Equality and hashing cover all five
 * fields.
 */
package com.dranotix.voltron.datamodel;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.BitSet;
import java.util.List;

final class AutoParcel_EventDetailData_EventArtistData extends EventDetailData.EventArtistData {

    private final String name;
    private final long id;
    private final int rank;
    private final List<EventDetailData.EventImageData> images;
    private final boolean isSinglePerformerOrBand;

    private AutoParcel_EventDetailData_EventArtistData(
            String name,
            long id,
            int rank,
            List<EventDetailData.EventImageData> images,
            boolean isSinglePerformerOrBand) {
        // Only the two reference fields are checked; id, rank and the flag are primitives and
        // always have a value.
        if (name == null) {
            throw new NullPointerException("Null name");
        }
        this.name = name;
        this.id = id;
        this.rank = rank;
        if (images == null) {
            throw new NullPointerException("Null images");
        }
        // The list reference is kept as given, so changes made to that list by its owner show up
        // through images().
        this.images = images;
        this.isSinglePerformerOrBand = isSinglePerformerOrBand;
    }

    @Override
    public String name() {
        return name;
    }

    @Override
    public long id() {
        return id;
    }

    @Override
    public int rank() {
        return rank;
    }

    @Override
    public List<EventDetailData.EventImageData> images() {
        return images;
    }

    @Override
    public boolean isSinglePerformerOrBand() {
        return isSinglePerformerOrBand;
    }

    @Override
    public String toString() {
        return "EventArtistData{"
                + "name=" + name + ", "
                + "id=" + id + ", "
                + "rank=" + rank + ", "
                + "images=" + images + ", "
                + "isSinglePerformerOrBand=" + isSinglePerformerOrBand
                + "}";
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof EventDetailData.EventArtistData) {
            EventDetailData.EventArtistData that = (EventDetailData.EventArtistData) o;
            // Accepts any EventArtistData implementation and compares primitives with == and the
            // name and list with equals, so two lists with equal images in the same order match.
            return ((this.name.equals(that.name()))
                    && (this.id == that.id())
                    && (this.rank == that.rank())
                    && (this.images.equals(that.images()))
                    && (this.isSinglePerformerOrBand == that.isSinglePerformerOrBand()));
        }
        return false;
    }

    @Override
    public int hashCode() {
        int h = 1;
        h *= 1000003;
        h ^= this.name.hashCode();
        h *= 1000003;
        // Folds the 64-bit id into the int hash: for id 0x100000002, (id >>> 32) is 1, the XOR
        // gives 0x100000003, and the compound assignment keeps the low 32 bits, 3.
        h ^= (this.id >>> 32) ^ this.id;
        h *= 1000003;
        h ^= this.rank;
        h *= 1000003;
        h ^= this.images.hashCode();
        h *= 1000003;
        // 1231 and 1237 are the same values Boolean.hashCode uses for true and false.
        h ^= this.isSinglePerformerOrBand ? 1231 : 1237;
        return h;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Class loader passed to readValue so it can resolve EventImageData elements inside the list.
     */
    private static final ClassLoader CL = AutoParcel_EventDetailData_EventArtistData.class.getClassLoader();

    public static final Parcelable.Creator<AutoParcel_EventDetailData_EventArtistData> CREATOR =
            new Parcelable.Creator<AutoParcel_EventDetailData_EventArtistData>() {
                public AutoParcel_EventDetailData_EventArtistData createFromParcel(Parcel in) {
                    return new AutoParcel_EventDetailData_EventArtistData(in);
                }

                public AutoParcel_EventDetailData_EventArtistData[] newArray(int size) {
                    return new AutoParcel_EventDetailData_EventArtistData[size];
                }
            };

    /**
     * writeValue boxes the primitives, so they come back as Long, Integer and Boolean and are
     * unboxed when passed to the main constructor; the read order must match writeToParcel
     * exactly.
     */
    private AutoParcel_EventDetailData_EventArtistData(Parcel in) {
        this(
                (String) in.readValue(CL),
                (Long) in.readValue(CL),
                (Integer) in.readValue(CL),
                (List<EventDetailData.EventImageData>) in.readValue(CL),
                (Boolean) in.readValue(CL));
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(name);
        dest.writeValue(id);
        dest.writeValue(rank);
        dest.writeValue(images);
        dest.writeValue(isSinglePerformerOrBand);
    }

    static final class Builder extends EventDetailData.EventArtistData.Builder {
        private String name;
        private long id;
        private int rank;
        private List<EventDetailData.EventImageData> images;
        private boolean isSinglePerformerOrBand;
        /**
         * Bits 0 to 4 follow name, id, rank, images and isSinglePerformerOrBand. They are needed
         * because a primitive field such as rank cannot show by its own value whether it was set.
         */
        private final BitSet set$ = new BitSet();

        Builder() {
        }

        /**
         * Copies through the setters so every bit is set; the images list is passed on as a
         * reference, so the copy and the source share it.
         */
        Builder(EventDetailData.EventArtistData source) {
            name(source.name());
            id(source.id());
            rank(source.rank());
            images(source.images());
            isSinglePerformerOrBand(source.isSinglePerformerOrBand());
        }

        @Override
        public EventDetailData.EventArtistData.Builder name(String name) {
            this.name = name;
            set$.set(0);
            return this;
        }

        @Override
        public EventDetailData.EventArtistData.Builder id(long id) {
            this.id = id;
            set$.set(1);
            return this;
        }

        @Override
        public EventDetailData.EventArtistData.Builder rank(int rank) {
            this.rank = rank;
            set$.set(2);
            return this;
        }

        @Override
        public EventDetailData.EventArtistData.Builder images(List<EventDetailData.EventImageData> images) {
            this.images = images;
            set$.set(3);
            return this;
        }

        @Override
        public EventDetailData.EventArtistData.Builder isSinglePerformerOrBand(boolean isSinglePerformerOrBand) {
            this.isSinglePerformerOrBand = isSinglePerformerOrBand;
            set$.set(4);
            return this;
        }

        @Override
        public EventDetailData.EventArtistData build() {
            // Any clear bit is reported by name, e.g. setting only name and images gives "Missing
            // required properties: id rank isSinglePerformerOrBand".
            if (set$.cardinality() < 5) {
                String[] propertyNames = {"name", "id", "rank", "images", "isSinglePerformerOrBand"};
                StringBuilder missing = new StringBuilder();
                for (int i = 0; i < 5; i++) {
                    if (!set$.get(i)) {
                        missing.append(' ').append(propertyNames[i]);
                    }
                }
                throw new IllegalStateException("Missing required properties:" + missing);
            }
            return new AutoParcel_EventDetailData_EventArtistData(
                    this.name,
                    this.id,
                    this.rank,
                    this.images,
                    this.isSinglePerformerOrBand);
        }
    }
}
