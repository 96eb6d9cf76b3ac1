/*
 * Reports the web checkout's shipping confirmation step as a transaction event carrying the given
 * SharedParams' attributes and custom flags.
 */
package com.dranotix.android.shared.tracking;

import com.mparticle.MParticle;

/**
 * Shipping confirmation step of the web checkout.
 */
public class OPELogShippingConfirmationParams extends SharedParamProvider {
    private static final String EVENT_NAME = "OPE Log - Shipping Confirmation";

    public OPELogShippingConfirmationParams(SharedParams sharedParams) {
        super(sharedParams, EVENT_NAME, MParticle.EventType.Transaction);
    }
}
