/*
 * Immutable Parcelable value for Poll holding a ready time, a poll URL and two class-name strings,
 * plus a builder that requires all four to be set. The builder records which setters ran in a
 * BitSet, and build() passes the values to the private constructor, which rejects null strings.
 * Writing to and reading from a Parcel use the same field order, and equals and hashCode go
 * through Poll's accessors, so this compares equal to any Poll whose accessors return equal
 * values.
 */
package com.dranotix.voltron;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.BitSet;

@SuppressWarnings("unchecked")
final class AutoParcel_Poll<D extends Parcelable> extends Poll<D> {

    private final long timeThatPollIsReady;
    private final String pollUrl;
    private final String fullMapperClassQualifier;
    private final String fullResponseClassQualifier;

    /**
     * Throws NullPointerException naming the first null string argument; the long needs no check.
     */
    private AutoParcel_Poll(
            long timeThatPollIsReady,
            String pollUrl,
            String fullMapperClassQualifier,
            String fullResponseClassQualifier) {
        this.timeThatPollIsReady = timeThatPollIsReady;
        if (pollUrl == null) {
            throw new NullPointerException("Null pollUrl");
        }
        this.pollUrl = pollUrl;
        if (fullMapperClassQualifier == null) {
            throw new NullPointerException("Null fullMapperClassQualifier");
        }
        this.fullMapperClassQualifier = fullMapperClassQualifier;
        if (fullResponseClassQualifier == null) {
            throw new NullPointerException("Null fullResponseClassQualifier");
        }
        this.fullResponseClassQualifier = fullResponseClassQualifier;
    }

    @Override
    public long timeThatPollIsReady() {
        return timeThatPollIsReady;
    }

    @Override
    String pollUrl() {
        return pollUrl;
    }

    @Override
    protected String fullMapperClassQualifier() {
        return fullMapperClassQualifier;
    }

    @Override
    protected String fullResponseClassQualifier() {
        return fullResponseClassQualifier;
    }

    @Override
    public String toString() {
        return "Poll{"
                + "timeThatPollIsReady=" + timeThatPollIsReady + ", "
                + "pollUrl=" + pollUrl + ", "
                + "fullMapperClassQualifier=" + fullMapperClassQualifier + ", "
                + "fullResponseClassQualifier=" + fullResponseClassQualifier
                + "}";
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        // The type check is against Poll, not this class, and the other side is read through its
        // accessors.
        if (o instanceof Poll) {
            Poll<?> that = (Poll<?>) o;
            return (this.timeThatPollIsReady == that.timeThatPollIsReady())
                    && (this.pollUrl.equals(that.pollUrl()))
                    && (this.fullMapperClassQualifier.equals(that.fullMapperClassQualifier()))
                    && (this.fullResponseClassQualifier.equals(that.fullResponseClassQualifier()));
        }
        return false;
    }

    @Override
    public int hashCode() {
        int h$ = 1;
        // Each field is mixed in by multiplying the running value by 1000003 and XOR-ing the
        // field's hash, so the order of the fields changes the result.
        h$ *= 1000003;
        // Folds the 64-bit long into 32 bits by XOR-ing its high and low halves; for 1L << 32 that
        // gives 0x100000001, which becomes 1 when cast to int.
        h$ ^= (int) ((timeThatPollIsReady >>> 32) ^ timeThatPollIsReady);
        h$ *= 1000003;
        h$ ^= pollUrl.hashCode();
        h$ *= 1000003;
        h$ ^= fullMapperClassQualifier.hashCode();
        h$ *= 1000003;
        h$ ^= fullResponseClassQualifier.hashCode();
        return h$;
    }

    /**
     * Parcelable requires this static CREATOR, which Android uses to rebuild instances from a
     * Parcel and to allocate arrays of them.
     */
    public static final Parcelable.Creator<AutoParcel_Poll> CREATOR =
            new Parcelable.Creator<AutoParcel_Poll>() {
                @Override
                public AutoParcel_Poll createFromParcel(android.os.Parcel in) {
                    return new AutoParcel_Poll(in);
                }

                @Override
                public AutoParcel_Poll[] newArray(int size) {
                    return new AutoParcel_Poll[size];
                }
            };

    private static final ClassLoader CL = AutoParcel_Poll.class.getClassLoader();

    /**
     * Reads the four values in the order writeToParcel writes them, and the casts depend on that
     * order; a null string read back makes the main constructor throw.
     */
    private AutoParcel_Poll(Parcel in) {
        this(
                (Long) in.readValue(CL),
                (String) in.readValue(CL),
                (String) in.readValue(CL),
                (String) in.readValue(CL));
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue boxes the long and tags each value with its type, so the reading side can use
        // readValue with a class loader.
        dest.writeValue(timeThatPollIsReady);
        dest.writeValue(pollUrl);
        dest.writeValue(fullMapperClassQualifier);
        dest.writeValue(fullResponseClassQualifier);
    }

    @Override
    public int describeContents() {
        // Zero means the parcel carries no special objects such as file descriptors.
        return 0;
    }

    /**
     * Collects the four properties; any of them may be set more than once, and the last value is
     * kept.
     */
    static final class Builder<D extends Parcelable> extends Poll.Builder<D> {
        private long timeThatPollIsReady;
        private String pollUrl;
        private String fullMapperClassQualifier;
        private String fullResponseClassQualifier;
        /**
         * Bit i is set once property i has been given: 0 is the ready time, 1 the URL, 2 the
         * mapper class and 3 the response class; build() relies on these indices.
         */
        private final BitSet set$ = new BitSet();

        Builder() {
        }

        /**
         * Copies every property from an existing Poll, which sets all four bits.
         */
        Builder(Poll<D> source) {
            timeThatPollIsReady(source.timeThatPollIsReady());
            pollUrl(source.pollUrl());
            fullMapperClassQualifier(source.fullMapperClassQualifier());
            fullResponseClassQualifier(source.fullResponseClassQualifier());
        }

        @Override
        public Poll.Builder<D> timeThatPollIsReady(long timeThatPollIsReady) {
            this.timeThatPollIsReady = timeThatPollIsReady;
            set$.set(0);
            return this;
        }

        @Override
        public Poll.Builder<D> pollUrl(String pollUrl) {
            // A null is accepted here and still marks the bit as set; it is rejected only later,
            // by the constructor that build() calls.
            this.pollUrl = pollUrl;
            set$.set(1);
            return this;
        }

        @Override
        public Poll.Builder<D> fullMapperClassQualifier(String fullMapperClassQualifier) {
            this.fullMapperClassQualifier = fullMapperClassQualifier;
            set$.set(2);
            return this;
        }

        @Override
        public Poll.Builder<D> fullResponseClassQualifier(String fullResponseClassQualifier) {
            this.fullResponseClassQualifier = fullResponseClassQualifier;
            set$.set(3);
            return this;
        }

        @Override
        public Poll<D> build() {
            // Fewer than four bits means some property was never set; with only pollUrl set, the
            // message is "Missing required properties: timeThatPollIsReady
            // fullMapperClassQualifier fullResponseClassQualifier".
            if (set$.cardinality() < 4) {
                String[] propertyNames = {
                        "timeThatPollIsReady",
                        "pollUrl",
                        "fullMapperClassQualifier",
                        "fullResponseClassQualifier",
                };
                StringBuilder missing = new StringBuilder();
                for (int i = 0; i < 4; i += 1) {
                    if (!set$.get(i)) {
                        missing.append(' ').append(propertyNames[i]);
                    }
                }
                throw new IllegalStateException("Missing required properties:" + missing);
            }
            // The cast is unchecked, which the class-level warning suppression covers.
            return (Poll<D>) new AutoParcel_Poll<D>(
                    this.timeThatPollIsReady,
                    this.pollUrl,
                    this.fullMapperClassQualifier,
                    this.fullResponseClassQualifier);
        }
    }

}
