/*
 * Holds one search-result event as an immutable value of eleven properties, of which only id and
 * name must be non-null, and lets it pass through an Android Parcel. Instances come from two
 * places. The nested Builder's build checks that id and name were supplied before calling the
 * private constructor. CREATOR reads the fields back in the same order writeToParcel wrote them.
 * equals and hashCode cover every property and read the other object through its accessors, so any
 * SearchResultsEventData with the same values matches.
 */
package com.dranotix.voltron.datamodel;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

import com.dranotix.voltron.datamodel.common.DiscoveryImageData;

import java.util.BitSet;
import java.util.List;

final class AutoParcel_SearchResultsEventData extends SearchResultsEventData {
    private final String id;
    private final String discoveryId;
    private final String name;
    private final List<SearchResultsAttractionData> attractions;
    private final String startDate;
    private final String endDate;
    private final String dateFormat;
    private final String externalUrl;
    private final List<DiscoveryImageData> images;
    private final SearchResultsVenueData venue;
    private final List<SearchResultsCategoryData> categories;

    private AutoParcel_SearchResultsEventData(
            String id,
            String discoveryId,
            String name,
            List<SearchResultsAttractionData> attractions,
            String startDate,
            String endDate,
            String dateFormat,
            String externalUrl,
            List<DiscoveryImageData> images,
            SearchResultsVenueData venue,
            List<SearchResultsCategoryData> categories) {
        if (id == null) {
            throw new NullPointerException("Null id");
        }
        this.id = id;
        this.discoveryId = discoveryId;
        if (name == null) {
            throw new NullPointerException("Null name");
        }
        this.name = name;
        this.attractions = attractions;
        this.startDate = startDate;
        this.endDate = endDate;
        this.dateFormat = dateFormat;
        this.externalUrl = externalUrl;
        this.images = images;
        this.venue = venue;
        this.categories = categories;
    }

    @Override
    public String id() {
        return id;
    }

    @Nullable
    @Override
    public String discoveryId() {
        return discoveryId;
    }

    @Override
    public String name() {
        return name;
    }

    @Nullable
    @Override
    public List<SearchResultsAttractionData> attractions() {
        return attractions;
    }

    @Nullable
    @Override
    public String startDate() {
        return startDate;
    }

    @Nullable
    @Override
    public String endDate() {
        return endDate;
    }

    @Nullable
    @Override
    public String dateFormat() {
        return dateFormat;
    }

    @Nullable
    @Override
    public String externalUrl() {
        return externalUrl;
    }

    @Nullable
    @Override
    public List<DiscoveryImageData> images() {
        return images;
    }

    @Nullable
    @Override
    public SearchResultsVenueData venue() {
        return venue;
    }

    @Nullable
    @Override
    public List<SearchResultsCategoryData> categories() {
        return categories;
    }

    @Override
    public String toString() {
        return "SearchResultsEventData{"
                + "id=" + id
                + ", discoveryId=" + discoveryId
                + ", name=" + name
                + ", attractions=" + attractions
                + ", startDate=" + startDate
                + ", endDate=" + endDate
                + ", dateFormat=" + dateFormat
                + ", externalUrl=" + externalUrl
                + ", images=" + images
                + ", venue=" + venue
                + ", categories=" + categories
                + "}";
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof SearchResultsEventData) {
            SearchResultsEventData that = (SearchResultsEventData) o;
            // id and name are compared directly because the constructor guarantees they are
            // non-null. Each other property counts as equal when both sides are null or when
            // equals holds. The other object is read through its accessors, so any
            // SearchResultsEventData subclass holding the same values compares equal.
            return (this.id.equals(that.id()))
                    && ((this.discoveryId == null) ? (that.discoveryId() == null) : this.discoveryId.equals(that.discoveryId()))
                    && (this.name.equals(that.name()))
                    && ((this.attractions == null) ? (that.attractions() == null) : this.attractions.equals(that.attractions()))
                    && ((this.startDate == null) ? (that.startDate() == null) : this.startDate.equals(that.startDate()))
                    && ((this.endDate == null) ? (that.endDate() == null) : this.endDate.equals(that.endDate()))
                    && ((this.dateFormat == null) ? (that.dateFormat() == null) : this.dateFormat.equals(that.dateFormat()))
                    && ((this.externalUrl == null) ? (that.externalUrl() == null) : this.externalUrl.equals(that.externalUrl()))
                    && ((this.images == null) ? (that.images() == null) : this.images.equals(that.images()))
                    && ((this.venue == null) ? (that.venue() == null) : this.venue.equals(that.venue()))
                    && ((this.categories == null) ? (that.categories() == null) : this.categories.equals(that.categories()));
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Each step multiplies by 1000003 and XORs in one property's hash, in field order, using 0
        // for a null. If id hashes to 5, the first steps give 1 * 1000003 = 1000003, then 1000003
        // ^ 5 = 1000006. Later multiplications wrap around in int, which Java defines, so the
        // result stays deterministic. It uses the same properties as equals, so equal instances
        // hash alike.
        int h = 1;
        h *= 1000003;
        h ^= this.id.hashCode();
        h *= 1000003;
        h ^= (discoveryId == null) ? 0 : this.discoveryId.hashCode();
        h *= 1000003;
        h ^= this.name.hashCode();
        h *= 1000003;
        h ^= (attractions == null) ? 0 : this.attractions.hashCode();
        h *= 1000003;
        h ^= (startDate == null) ? 0 : this.startDate.hashCode();
        h *= 1000003;
        h ^= (endDate == null) ? 0 : this.endDate.hashCode();
        h *= 1000003;
        h ^= (dateFormat == null) ? 0 : this.dateFormat.hashCode();
        h *= 1000003;
        h ^= (externalUrl == null) ? 0 : this.externalUrl.hashCode();
        h *= 1000003;
        h ^= (images == null) ? 0 : this.images.hashCode();
        h *= 1000003;
        h ^= (venue == null) ? 0 : this.venue.hashCode();
        h *= 1000003;
        h ^= (categories == null) ? 0 : this.categories.hashCode();
        return h;
    }

    /**
     * Reads the eleven values in exactly the order writeToParcel writes them; changing one order
     * without the other puts values into the wrong fields or fails a cast. Delegating to the main
     * constructor means a parcel carrying a null id or name throws NullPointerException here too.
     */
    private AutoParcel_SearchResultsEventData(Parcel in) {
        this((String) in.readValue(CL),
                (String) in.readValue(CL),
                (String) in.readValue(CL),
                (List<SearchResultsAttractionData>) in.readValue(CL),
                (String) in.readValue(CL),
                (String) in.readValue(CL),
                (String) in.readValue(CL),
                (String) in.readValue(CL),
                (List<DiscoveryImageData>) in.readValue(CL),
                (SearchResultsVenueData) in.readValue(CL),
                (List<SearchResultsCategoryData>) in.readValue(CL));
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue tags each value with its type, so nulls survive the round trip. The list
        // elements and the venue must be kinds writeValue accepts, such as a Parcelable, or
        // writing fails at runtime.
        dest.writeValue(this.id);
        dest.writeValue(this.discoveryId);
        dest.writeValue(this.name);
        dest.writeValue(this.attractions);
        dest.writeValue(this.startDate);
        dest.writeValue(this.endDate);
        dest.writeValue(this.dateFormat);
        dest.writeValue(this.externalUrl);
        dest.writeValue(this.images);
        dest.writeValue(this.venue);
        dest.writeValue(this.categories);
    }

    @Override
    public int describeContents() {
        // 0 declares that the written content holds no file descriptors needing special handling.
        return 0;
    }

    /**
     * Android finds this public static CREATOR field by name to rebuild instances from a Parcel;
     * newArray only allocates an empty array of the requested size.
     */
    public static final Parcelable.Creator<AutoParcel_SearchResultsEventData> CREATOR = new Parcelable.Creator<AutoParcel_SearchResultsEventData>() {
        @Override
        public AutoParcel_SearchResultsEventData createFromParcel(Parcel in) {
            return new AutoParcel_SearchResultsEventData(in);
        }

        @Override
        public AutoParcel_SearchResultsEventData[] newArray(int size) {
            return new AutoParcel_SearchResultsEventData[size];
        }
    };
    /**
     * Class loader handed to readValue so nested values of this app's own classes can be resolved.
     * It is initialized after CREATOR, which does no harm because it is only read when
     * createFromParcel runs.
     */
    private static final ClassLoader CL = AutoParcel_SearchResultsEventData.class.getClassLoader();

    /**
     * Bit 0 of set records that id was supplied and bit 1 that name was supplied, even when the
     * value passed is null.
     */
    static final class Builder extends SearchResultsEventData.Builder {
        private final BitSet set = new BitSet();
        private String id;
        private String discoveryId;
        private String name;
        private List<SearchResultsAttractionData> attractions;
        private String startDate;
        private String endDate;
        private String dateFormat;
        private String externalUrl;
        private List<DiscoveryImageData> images;
        private SearchResultsVenueData venue;
        private List<SearchResultsCategoryData> categories;

        Builder() {
        }

        /**
         * Copies every property from an existing instance through the setters, so both required
         * bits get set. build then succeeds as long as source returns a non-null id and name.
         */
        Builder(SearchResultsEventData source) {
            id(source.id());
            discoveryId(source.discoveryId());
            name(source.name());
            attractions(source.attractions());
            startDate(source.startDate());
            endDate(source.endDate());
            dateFormat(source.dateFormat());
            externalUrl(source.externalUrl());
            images(source.images());
            venue(source.venue());
            categories(source.categories());
        }

        @Override
        public SearchResultsEventData.Builder id(String id) {
            this.id = id;
            // build checks this bit, not the value, so id(null) passes that check and only fails
            // later in the constructor.
            set.set(0);
            return this;
        }

        @Override
        public SearchResultsEventData.Builder discoveryId(String discoveryId) {
            this.discoveryId = discoveryId;
            return this;
        }

        @Override
        public SearchResultsEventData.Builder name(String name) {
            this.name = name;
            // Bit 1 tracks name the same way bit 0 tracks id.
            set.set(1);
            return this;
        }

        @Override
        public SearchResultsEventData.Builder attractions(List<SearchResultsAttractionData> attractions) {
            this.attractions = attractions;
            return this;
        }

        @Override
        public SearchResultsEventData.Builder startDate(String startDate) {
            this.startDate = startDate;
            return this;
        }

        @Override
        public SearchResultsEventData.Builder endDate(String endDate) {
            this.endDate = endDate;
            return this;
        }

        @Override
        public SearchResultsEventData.Builder dateFormat(String dateFormat) {
            this.dateFormat = dateFormat;
            return this;
        }

        @Override
        public SearchResultsEventData.Builder externalUrl(String externalUrl) {
            this.externalUrl = externalUrl;
            return this;
        }

        @Override
        public SearchResultsEventData.Builder images(List<DiscoveryImageData> images) {
            this.images = images;
            return this;
        }

        @Override
        public SearchResultsEventData.Builder venue(SearchResultsVenueData venue) {
            this.venue = venue;
            return this;
        }

        @Override
        public SearchResultsEventData.Builder categories(List<SearchResultsCategoryData> categories) {
            this.categories = categories;
            return this;
        }

        @Override
        public SearchResultsEventData build() {
            // Fewer than two set bits means id, name or both were never supplied. With only name
            // set, the loop skips index 1 and appends " id" for index 0, so the message reads
            // "Missing required properties: id".
            if (set.cardinality() < 2) {
                String[] names = {"id", "name"};
                StringBuilder missing = new StringBuilder();
                for (int i = 0; i < 2; i++) {
                    if (!set.get(i)) {
                        missing.append(' ');
                        missing.append(names[i]);
                    }
                }
                throw new IllegalStateException("Missing required properties:" + missing);
            }
            // Builder fields go straight into the final fields of the new instance. Later setter
            // calls on this builder don't change an already built object, but a list passed in
            // stays shared with the caller.
            return new AutoParcel_SearchResultsEventData(
                    this.id,
                    this.discoveryId,
                    this.name,
                    this.attractions,
                    this.startDate,
                    this.endDate,
                    this.dateFormat,
                    this.externalUrl,
                    this.images,
                    this.venue,
                    this.categories);
        }
    }

}
