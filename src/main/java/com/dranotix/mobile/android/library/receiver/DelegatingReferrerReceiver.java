/*
 * Passes each referrer broadcast through four third-party receivers in a fixed order, then logs
 * the referrer extra.
 */
package com.dranotix.mobile.android.library.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.adjust.sdk.AdjustReferrerReceiver;
import com.mparticle.ReferrerReceiver;
import com.rallelio.sdk.internal.receivers.InstallReferrerReceiver;

import io.branch.referral.InstallListener;

import timber.log.Timber;

// DelegatingReferrerReceiver forwards the install referral broadcast to the Button InstallReferrerReceiver,
// the Branch InstallListener, the mParticle ReferrerReceiver and the Adjust AdjustReferrerReceiver.
public class DelegatingReferrerReceiver extends BroadcastReceiver {

    // Log Tag
    private static final String TAG = "InstallReceiver";

    /**
     * Each delegate is a new instance called synchronously with the same context and intent, so an
     * exception from one stops the delegates after it and the log line.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        InstallReferrerReceiver referrerReceiver = new InstallReferrerReceiver();
        referrerReceiver.onReceive(context, intent);

        InstallListener installListener = new InstallListener();
        installListener.onReceive(context, intent);

        ReferrerReceiver referrerReceiver_mparticle = new ReferrerReceiver();
        referrerReceiver_mparticle.onReceive(context, intent);

        AdjustReferrerReceiver adjustReferrerReceiver = new AdjustReferrerReceiver();
        adjustReferrerReceiver.onReceive(context, intent);
        // getStringExtra returns null when the broadcast carries no referrer extra, so the log
        // then reads Referrer = null.
        Timber.d("Install Referrer Received, Referrer = " + intent.getStringExtra("referrer"));
    }
}
