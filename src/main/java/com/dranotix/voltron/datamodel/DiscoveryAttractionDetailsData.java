/*
 * Immutable, Parcelable description of one attraction: its ids, name, type, url, locale, two
 * flags, images and classification entries. builder() returns the Builder nested in
 * $AutoValue_DiscoveryAttractionDetailsData, and that builder is the only way to create an
 * instance. Every reference property is nullable, so a partly filled attraction can be built.
 */
package com.dranotix.voltron.datamodel;

import android.os.Parcelable;

import androidx.annotation.Nullable;

import com.google.auto.value.AutoValue;
import com.dranotix.voltron.datamodel.classification.DiscoveryClassificationData;
import com.dranotix.voltron.datamodel.common.DiscoveryImageData;

import java.util.List;

@AutoValue
public abstract class DiscoveryAttractionDetailsData implements Parcelable {

    @Nullable
    public abstract String id();

    @Nullable
    public abstract String legacyId();

    @Nullable
    public abstract String name();

    @Nullable
    public abstract String type();

    @Nullable
    public abstract String url();

    /**
     * This flag is a primitive, so unlike the nullable fields it has no unset state. build()
     * throws IllegalStateException unless active(...) was called, and test() follows the same
     * rule, even when every other property is left empty.
     */
    public abstract boolean active();

    public abstract boolean test();

    @Nullable
    public abstract String locale();

    @Nullable
    public abstract List<DiscoveryImageData> images();

    @Nullable
    public abstract List<DiscoveryClassificationData> classification();

    public static Builder builder() {
        return new $AutoValue_DiscoveryAttractionDetailsData.Builder();
    }

    @AutoValue.Builder
    public abstract static class Builder {
        public abstract Builder id(String id);

        public abstract Builder legacyId(String legacyId);

        public abstract Builder name(String name);

        public abstract Builder type(String type);

        public abstract Builder url(String url);

        public abstract Builder active(boolean active);

        public abstract Builder test(boolean test);

        public abstract Builder locale(String locale);

        public abstract Builder images(List<DiscoveryImageData> images);

        public abstract Builder classification(List<DiscoveryClassificationData> classification);

        public abstract DiscoveryAttractionDetailsData build();
    }
}
