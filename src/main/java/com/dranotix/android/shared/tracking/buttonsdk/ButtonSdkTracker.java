/*
 * Contract for a tracker that is set up with a Context and then records orders from TrackerParams.
 */
package com.dranotix.android.shared.tracking.buttonsdk;

import android.content.Context;

import com.dranotix.android.shared.tracking.TrackerParams;

public interface ButtonSdkTracker {

    void trackButtonSdkOrder(TrackerParams trackerParams);

    void init(Context context);

}
