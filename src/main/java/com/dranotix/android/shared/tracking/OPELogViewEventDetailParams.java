package com.dranotix.android.shared.tracking;

import com.mparticle.MParticle;

/**
 * Event detail page (list or seat-map view) of the web experience.
 */
public class OPELogViewEventDetailParams extends SharedParamProvider {
    private static final String EVENT_NAME = "OPE Log - View Event Detail";

    public OPELogViewEventDetailParams(SharedParams sharedParams) {
        super(sharedParams, EVENT_NAME, MParticle.EventType.Navigation);
    }
}
