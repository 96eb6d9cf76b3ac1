/*
 * Reports a view of the web experience's offer card as a navigation event carrying the given
 * SharedParams' attributes and custom flags.
 */
package com.dranotix.android.shared.tracking;

import com.mparticle.MParticle;

/**
 * Quick-picks offer card of the web experience.
 */
public class OPELogViewOfferCardParams extends SharedParamProvider {
    private static final String EVENT_NAME = "OPE Log - View Offer Card";

    public OPELogViewOfferCardParams(SharedParams sharedParams) {
        super(sharedParams, EVENT_NAME, MParticle.EventType.Navigation);
    }
}
