/*
 * Reports a resale section expansion as a navigation event whose attributes live in a caller's
 * SharedParams. The Builder writes the section number and price straight into that object's
 * attribute map, and build wraps the same object. The event therefore sees keys added both before
 * and after build.
 */
package com.dranotix.android.shared.tracking;

import com.mparticle.MParticle;

/**
 * The user expanded a resale listing to see its section.
 */
public class ExpandSectionViewParams extends SharedParamProvider {
    private static final String EVENT_NAME = "Expand Section View";

    private ExpandSectionViewParams(SharedParams sharedParams) {
        super(sharedParams, EVENT_NAME, MParticle.EventType.Navigation);
    }

    /**
     * Writes into the given SharedParams in place.
     */
    public static class Builder {
        private static final String SECTION_NUMBER = "Section Number";
        private static final String SECTION_PRICE = "Section Price";

        /**
         * Held, not copied, and getParams() is called with no null check, so the SharedParams must
         * already carry an attribute map; a second Builder on the same object overwrites these two
         * keys.
         */
        private final SharedParams sharedParams;

        public Builder(SharedParams sharedParams) {
            this.sharedParams = sharedParams;
        }

        public Builder sectionNumber(String sectionNumber) {
            sharedParams.getParams().put(SECTION_NUMBER, sectionNumber);
            return this;
        }

        /** The price as decimal text, e.g. 45.5 gives "45.5". */
        public Builder sectionPrice(double sectionPrice) {
            sharedParams.getParams().put(SECTION_PRICE, String.valueOf(sectionPrice));
            return this;
        }

        public ExpandSectionViewParams build() {
            return new ExpandSectionViewParams(sharedParams);
        }
    }
}
