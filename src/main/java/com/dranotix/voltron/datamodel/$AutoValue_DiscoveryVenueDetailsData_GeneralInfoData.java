/*
 * Holds two nullable text values, generalRule and childRule, with equals, hashCode and toString
 * covering both of them in that order. The Builder sets them in any order, or copies both from an
 * existing instance. build() checks nothing, so either value or both may be null in the result.
 */
package com.dranotix.voltron.datamodel;

import androidx.annotation.Nullable;

abstract class $AutoValue_DiscoveryVenueDetailsData_GeneralInfoData extends DiscoveryVenueDetailsData.GeneralInfoData {

    /**
     * Both fields are final and assigned only in the constructor, which takes generalRule first
     * and childRule second.
     */
    private final String generalRule;
    private final String childRule;

    $AutoValue_DiscoveryVenueDetailsData_GeneralInfoData(
            @Nullable String generalRule,
            @Nullable String childRule) {
        this.generalRule = generalRule;
        this.childRule = childRule;
    }

    @Nullable
    @Override
    public String generalRule() {
        return generalRule;
    }

    @Nullable
    @Override
    public String childRule() {
        return childRule;
    }

    @Override
    public String toString() {
        return "GeneralInfoData{"
                + "generalRule=" + generalRule + ", "
                + "childRule=" + childRule
                + "}";
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        // Accepts any GeneralInfoData implementation and compares both values through its
        // accessors. A pair matches when both sides are null or when the strings are equal.
        if (o instanceof DiscoveryVenueDetailsData.GeneralInfoData) {
            DiscoveryVenueDetailsData.GeneralInfoData that = (DiscoveryVenueDetailsData.GeneralInfoData) o;
            return ((this.generalRule == null) ? (that.generalRule() == null) : this.generalRule.equals(that.generalRule()))
                    && ((this.childRule == null) ? (that.childRule() == null) : this.childRule.equals(that.childRule()));
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Combines the values in the same order as equals: h = (1000003 XOR hash(generalRule)) *
        // 1000003, then XOR hash(childRule). With both null this gives 1000003 * 1000003, wrapped
        // to int. Because the two values enter at different positions, the same strings held in
        // swapped roles generally hash differently.
        int h = 1;
        h *= 1000003;
        h ^= (generalRule == null) ? 0 : this.generalRule.hashCode();
        h *= 1000003;
        h ^= (childRule == null) ? 0 : this.childRule.hashCode();
        return h;
    }

    static final class Builder extends DiscoveryVenueDetailsData.GeneralInfoData.Builder {
        private String generalRule;
        private String childRule;

        Builder() {
        }

        /**
         * Copies both values from an existing instance, so a caller can change one and keep the
         * other.
         */
        Builder(DiscoveryVenueDetailsData.GeneralInfoData source) {
            this.generalRule = source.generalRule();
            this.childRule = source.childRule();
        }

        @Override
        public DiscoveryVenueDetailsData.GeneralInfoData.Builder generalRule(@Nullable String generalRule) {
            this.generalRule = generalRule;
            return this;
        }

        @Override
        public DiscoveryVenueDetailsData.GeneralInfoData.Builder childRule(@Nullable String childRule) {
            this.childRule = childRule;
            return this;
        }

        /**
         * No required-property check applies, so this never throws; the values are passed in
         * constructor order.
         */
        @Override
        public DiscoveryVenueDetailsData.GeneralInfoData build() {
            return new AutoValue_DiscoveryVenueDetailsData_GeneralInfoData(
                    this.generalRule,
                    this.childRule);
        }
    }

}
