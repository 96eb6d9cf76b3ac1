/*
 * Reports the web checkout's upsells step as a transaction event carrying the given SharedParams'
 * attributes and custom flags.
 */
package com.dranotix.android.shared.tracking;

import com.mparticle.MParticle;

/**
 * Upsells step of the web checkout.
 */
public class OPELogUpsellsParams extends SharedParamProvider {
    private static final String EVENT_NAME = "OPE Log - Upsells";

    public OPELogUpsellsParams(SharedParams sharedParams) {
        super(sharedParams, EVENT_NAME, MParticle.EventType.Transaction);
    }
}
