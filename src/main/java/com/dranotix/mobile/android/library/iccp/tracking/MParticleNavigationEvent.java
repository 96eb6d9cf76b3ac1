package com.dranotix.mobile.android.library.iccp.tracking;

import com.dranotix.android.shared.tracking.SharedParamProvider;
import com.dranotix.android.shared.tracking.SharedParams;
import com.mparticle.MParticle;

/**
 * A navigation event named after the ICCP page that was shown.
 */
class MParticleNavigationEvent extends SharedParamProvider {

    MParticleNavigationEvent(String pageName, SharedParams sharedParams) {
        super(sharedParams, pageName, MParticle.EventType.Navigation);
    }
}
