/*
 * Broadcast receiver that starts MediaScraperService on each broadcast it gets; the start intent
 * carries no scrape extras, so it queues no new scrapers.
 */
package com.dranotix.mobile.android.library.dataservices;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import timber.log.Timber;

public class MediaScraperServiceReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Timber.d("MediaScraperServiceReceiver onReceive, intent=" + intent + " starting service....");
        context.startService(new Intent(context, MediaScraperService.class));
    }
}
