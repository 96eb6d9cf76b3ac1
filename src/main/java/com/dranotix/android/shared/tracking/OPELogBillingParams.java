/*
 * Reports the web checkout's billing step as a transaction event carrying the given SharedParams'
 * attributes and custom flags.
 */
package com.dranotix.android.shared.tracking;

import com.mparticle.MParticle;

/**
 * Billing step of the web checkout.
 */
public class OPELogBillingParams extends SharedParamProvider {
    private static final String EVENT_NAME = "OPE Log - Billing";

    public OPELogBillingParams(SharedParams sharedParams) {
        super(sharedParams, EVENT_NAME, MParticle.EventType.Transaction);
    }
}
