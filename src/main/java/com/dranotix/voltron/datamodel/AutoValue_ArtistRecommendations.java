/*
 * Immutable record of one artist recommendation. It always holds backfilled, artistId, score and
 * eventList, and it may hold an explanation, artist name, legacy id, image URL and artist URL.
 * Callers fill the nested Builder, and its build() either throws IllegalStateException naming
 * every missing required property or passes all nine values to the private constructor. Because
 * build() guarantees the four required values, equals and hashCode use them without null checks
 * and handle the other five null-safely.
 */
package com.dranotix.voltron.datamodel;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

final class AutoValue_ArtistRecommendations extends ArtistRecommendations {

    private final String backfilled;
    private final ExplanationRecommendations explanation;
    private final String artistName;
    private final Integer legacyId;
    private final String artistImageUrl;
    private final String artistId;
    private final Double score;
    private final String artistUrl;
    private final List<EventRecommendations> eventList;

    /**
     * Private, so within this file only Builder.build creates instances, after the required-value
     * checks have passed.
     */
    private AutoValue_ArtistRecommendations(
            String backfilled,
            @Nullable ExplanationRecommendations explanation,
            @Nullable String artistName,
            @Nullable Integer legacyId,
            @Nullable String artistImageUrl,
            String artistId,
            Double score,
            @Nullable String artistUrl,
            List<EventRecommendations> eventList) {
        this.backfilled = backfilled;
        this.explanation = explanation;
        this.artistName = artistName;
        this.legacyId = legacyId;
        this.artistImageUrl = artistImageUrl;
        this.artistId = artistId;
        this.score = score;
        this.artistUrl = artistUrl;
        this.eventList = eventList;
    }

    @NonNull
    @Override
    public String backfilled() {
        return backfilled;
    }

    @Nullable
    @Override
    public ExplanationRecommendations explanation() {
        return explanation;
    }

    @Nullable
    @Override
    public String artistName() {
        return artistName;
    }

    @Nullable
    @Override
    public Integer legacyId() {
        return legacyId;
    }

    @Nullable
    @Override
    public String artistImageUrl() {
        return artistImageUrl;
    }

    @NonNull
    @Override
    public String artistId() {
        return artistId;
    }

    @NonNull
    @Override
    public Double score() {
        return score;
    }

    @Nullable
    @Override
    public String artistUrl() {
        return artistUrl;
    }

    @NonNull
    @Override
    public List<EventRecommendations> eventList() {
        return eventList;
    }

    /**
     * Prints all nine properties in declaration order, with absent optional ones shown as "null".
     */
    @Override
    public String toString() {
        return "ArtistRecommendations{"
                + "backfilled=" + backfilled + ", "
                + "explanation=" + explanation + ", "
                + "artistName=" + artistName + ", "
                + "legacyId=" + legacyId + ", "
                + "artistImageUrl=" + artistImageUrl + ", "
                + "artistId=" + artistId + ", "
                + "score=" + score + ", "
                + "artistUrl=" + artistUrl + ", "
                + "eventList=" + eventList
                + "}";
    }

    /**
     * Accepts any ArtistRecommendations implementation. Required properties are compared with a
     * direct equals because build() ensures they are non-null; optional ones are compared
     * null-safely.
     */
    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof ArtistRecommendations) {
            ArtistRecommendations that = (ArtistRecommendations) o;
            // score uses Double.equals, so NaN equals NaN while 0.0 and -0.0 are unequal;
            // eventList uses List.equals, which is order-sensitive.
            return (this.backfilled.equals(that.backfilled()))
                    && ((this.explanation == null) ? (that.explanation() == null) : this.explanation.equals(that.explanation()))
                    && ((this.artistName == null) ? (that.artistName() == null) : this.artistName.equals(that.artistName()))
                    && ((this.legacyId == null) ? (that.legacyId() == null) : this.legacyId.equals(that.legacyId()))
                    && ((this.artistImageUrl == null) ? (that.artistImageUrl() == null) : this.artistImageUrl.equals(that.artistImageUrl()))
                    && (this.artistId.equals(that.artistId()))
                    && (this.score.equals(that.score()))
                    && ((this.artistUrl == null) ? (that.artistUrl() == null) : this.artistUrl.equals(that.artistUrl()))
                    && (this.eventList.equals(that.eventList()));
        }
        return false;
    }

    /**
     * Same multiply-by-1000003 then XOR scheme as equals order; optional properties contribute 0
     * when null, and required ones are hashed directly.
     */
    @Override
    public int hashCode() {
        int h = 1;
        h *= 1000003;
        h ^= this.backfilled.hashCode();
        h *= 1000003;
        h ^= (explanation == null) ? 0 : this.explanation.hashCode();
        h *= 1000003;
        h ^= (artistName == null) ? 0 : this.artistName.hashCode();
        h *= 1000003;
        h ^= (legacyId == null) ? 0 : this.legacyId.hashCode();
        h *= 1000003;
        h ^= (artistImageUrl == null) ? 0 : this.artistImageUrl.hashCode();
        h *= 1000003;
        h ^= this.artistId.hashCode();
        h *= 1000003;
        h ^= this.score.hashCode();
        h *= 1000003;
        h ^= (artistUrl == null) ? 0 : this.artistUrl.hashCode();
        h *= 1000003;
        h ^= this.eventList.hashCode();
        return h;
    }

    /**
     * Mutable collector; setters accept any value, including null for required properties, and
     * checking is deferred to build().
     */
    static final class Builder extends ArtistRecommendations.Builder {
        private String backfilled;
        private ExplanationRecommendations explanation;
        private String artistName;
        private Integer legacyId;
        private String artistImageUrl;
        private String artistId;
        private Double score;
        private String artistUrl;
        private List<EventRecommendations> eventList;

        Builder() {
        }

        /**
         * Copies all nine properties from an existing value by direct field assignment, so the
         * copy shares the same event list reference.
         */
        Builder(ArtistRecommendations source) {
            this.backfilled = source.backfilled();
            this.explanation = source.explanation();
            this.artistName = source.artistName();
            this.legacyId = source.legacyId();
            this.artistImageUrl = source.artistImageUrl();
            this.artistId = source.artistId();
            this.score = source.score();
            this.artistUrl = source.artistUrl();
            this.eventList = source.eventList();
        }

        @Override
        public ArtistRecommendations.Builder backfilled(String backfilled) {
            this.backfilled = backfilled;
            return this;
        }

        @Override
        public ArtistRecommendations.Builder explanation(@Nullable ExplanationRecommendations explanation) {
            this.explanation = explanation;
            return this;
        }

        @Override
        public ArtistRecommendations.Builder artistName(@Nullable String artistName) {
            this.artistName = artistName;
            return this;
        }

        @Override
        public ArtistRecommendations.Builder legacyId(@Nullable Integer legacyId) {
            this.legacyId = legacyId;
            return this;
        }

        @Override
        public ArtistRecommendations.Builder artistImageUrl(@Nullable String artistImageUrl) {
            this.artistImageUrl = artistImageUrl;
            return this;
        }

        @Override
        public ArtistRecommendations.Builder artistId(String artistId) {
            this.artistId = artistId;
            return this;
        }

        @Override
        public ArtistRecommendations.Builder score(Double score) {
            this.score = score;
            return this;
        }

        @Override
        public ArtistRecommendations.Builder artistUrl(@Nullable String artistUrl) {
            this.artistUrl = artistUrl;
            return this;
        }

        @Override
        public ArtistRecommendations.Builder eventList(List<EventRecommendations> eventList) {
            this.eventList = eventList;
            return this;
        }

        /**
         * Collects the name of every required property that is still null before deciding, so one
         * exception reports all of them.
         */
        @Override
        public ArtistRecommendations build() {
            String missing = "";
            if (this.backfilled == null) {
                missing += " backfilled";
            }
            if (this.artistId == null) {
                missing += " artistId";
            }
            if (this.score == null) {
                missing += " score";
            }
            if (this.eventList == null) {
                missing += " eventList";
            }
            // Each missing name carries a leading space; for example, if only artistId and
            // eventList were set, the message is "Missing required properties: backfilled score".
            if (!missing.isEmpty()) {
                throw new IllegalStateException("Missing required properties:" + missing);
            }
            return new AutoValue_ArtistRecommendations(
                    this.backfilled,
                    this.explanation,
                    this.artistName,
                    this.legacyId,
                    this.artistImageUrl,
                    this.artistId,
                    this.score,
                    this.artistUrl,
                    this.eventList);
        }
    }

}
