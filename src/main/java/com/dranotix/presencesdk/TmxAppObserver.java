/*
 * Watches the host app's lifecycle so the SDK can follow time changes and NTP sync events and keep
 * its config fresh. On create, one receiver is registered twice: with the local broadcast manager
 * for system time changes plus four NTP sync actions, and with the context for system time and
 * timezone broadcasts. Destroy removes both registrations, so it expects create to have run first.
 * Each received event is reported to the analytics API. A time or timezone change also starts a
 * clock resync that tries to show a dialog if the resync fails.
 */
package com.dranotix.presencesdk;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;
import android.view.WindowManager;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dranotix.presence.time.SecureEntryClock;
import com.dranotix.presencesdk.login.ConfigManager;
import com.dranotix.presencesdk.network.TmxNetworkUtil;

import java.util.Date;

/**
 * This is used to observe lifecycle events of the app utilizing this SDK.
 */
class TmxAppObserver implements LifecycleObserver {
  private static final String TAG =
      TmxAppObserver.class
          .getSimpleName();

  /*
   * Reacts to local time/date changes and NTP sync events and reports them to analytics
   */
  private final BroadcastReceiver mTimeChangedReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(final Context context, final Intent intent) {

      Log.d(TAG, "onReceive() called with: context = [" + context + "], intent = [" + intent + "]");
      final String action = intent.getAction();
      // Connectivity is read once per broadcast, before the analytics check, and is passed only to
      // the four NTP branches.
      final boolean isConnected = TmxNetworkUtil.isDeviceConnected(context);

      // With no analytics API, the broadcast is dropped entirely, so a time change then triggers
      // no clock resync either.
      if (PresenceSDK.getPresenceSDK(context).getAnalyticsApi() == null) {
        return;
      }

      if (Intent.ACTION_TIME_CHANGED.equals(action) || Intent.ACTION_TIMEZONE_CHANGED
          .equals(action)) {
        PresenceSDK.getPresenceSDK(context).getAnalyticsApi().trackDatetimeChanged();
        // The success result is ignored; only a failed resync has a visible effect.
        SecureEntryClock.getInstance(context).syncTime(new SecureEntryClock.Callback() {
          @Override
          public void onComplete(final long l, final Date date) {
          }

          @Override
          public void onError() {
            // show dialog saying time is wrong and obtaining the real time failed.
            // The receiver's context is the application context, which has no window token.
            try {
              new AlertDialog.Builder(context).setTitle(R.string.presence_sdk_update_time_title)
                  .setMessage(R.string.presence_sdk_update_time_message)
                  .setPositiveButton(R.string.presence_sdk_okay, null).create().show();
            } catch (WindowManager.BadTokenException e) {
              Log.e(TAG, "Cannot show the time update dialog without an activity", e);
            }
          }
        });
      } else if ((action != null) && (action
          .equals("com.dranotix.presence.time.SecureEntryClock.NTP_SYNC_OFFLINE"))) {
        // Offline and failed syncs are reported the same way, with the default host and a false
        // success flag.
        PresenceSDK.getPresenceSDK(context).getAnalyticsApi()
            .trackNtpTimeSync(
                TmxConstants.sNtpHost, false, isConnected);
      } else if ((action != null) && action
          .equals("com.dranotix.presence.time.SecureEntryClock.NTP_SYNC_INITIATE")) {
        // Starts with the default host; when the intent carries extras, the URL stored under the
        // sync-URL key replaces it.
        String ntpHost = TmxConstants.sNtpHost;

        if (intent.getExtras() != null) {
          ntpHost = intent.getExtras()
              .getString("com.dranotix.presence.time.SecureEntryClock.NTP_SYNC_URL");
        }
        PresenceSDK.getPresenceSDK(context).getAnalyticsApi()
            .trackNtpTimeSync(ntpHost, true, isConnected);
      } else if ((action != null) && (action
          .equals("com.dranotix.presence.time.SecureEntryClock.NTP_SYNC_FAIL"))) {
        PresenceSDK.getPresenceSDK(context).getAnalyticsApi()
            .trackNtpTimeSync(
                TmxConstants.sNtpHost, false, isConnected);
      } else if ((action != null) && (action
          .equals("com.dranotix.presence.time.SecureEntryClock.NTP_SYNC_COMPLETE"))) {
        // A completed sync is reported against the default host, even if the initiate event named
        // another one.
        PresenceSDK.getPresenceSDK(context).getAnalyticsApi().trackNtpTimeSync(
            TmxConstants.sNtpHost, true, isConnected);
      }
    }
  };

  /**
   * May be null, in which case the start, create and destroy hooks all do nothing.
   */
  private Context context;

  TmxAppObserver(final Context context) {
    this.context = context;
  }

  /**
   * Runs every time the app comes to the foreground, not just once, so the config refresh repeats
   * on each return.
   */
  @OnLifecycleEvent(Lifecycle.Event.ON_START)
  void onStarted() {
    // App in foreground
    if (context != null) {
      ConfigManager.forceRefreshApigeeConfig(context);
    }
  }

  //called when the app starts
  @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
  void onCreated() {
    registerTimeChangeReceiver(context);
  }

  //called when the user exits the app
  @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
  void onDestroyed() {
    unRegisterTimeChangeReceiver(context);
  }

  /**
   * Registers the receiver for time/date changes and NTP sync events.
   */
  private void registerTimeChangeReceiver(final Context context) {
    if (context != null) {
      final IntentFilter filter = new IntentFilter();
      filter.addAction(Intent.ACTION_TIME_CHANGED);
      filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
      filter.addAction("com.dranotix.presence.time.SecureEntryClock.NTP_SYNC_OFFLINE");
      filter.addAction("com.dranotix.presence.time.SecureEntryClock.NTP_SYNC_FAIL");
      filter.addAction("com.dranotix.presence.time.SecureEntryClock.NTP_SYNC_INITIATE");
      filter.addAction("com.dranotix.presence.time.SecureEntryClock.NTP_SYNC_COMPLETE");

      // Local registration covers all six actions, since the NTP events are sent only through the
      // local broadcast manager.
      LocalBroadcastManager.getInstance(context)
          .registerReceiver(mTimeChangedReceiver, filter);

      final IntentFilter systemFilter = new IntentFilter();
      systemFilter.addAction(Intent.ACTION_TIME_CHANGED);
      systemFilter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
      // System time broadcasts reach the app only through a context registration, so the same
      // receiver is registered here too. A time change can therefore arrive on both paths and be
      // handled twice.
      context.registerReceiver(mTimeChangedReceiver, systemFilter);
    }
  }

  /**
   * Unregisters the receiver for time/date changes and NTP sync events.
   */
  private void unRegisterTimeChangeReceiver(final Context context) {
    if (context != null) {
      LocalBroadcastManager.getInstance(context)
          .unregisterReceiver(mTimeChangedReceiver);
      // Both registrations must be removed. Context.unregisterReceiver throws
      // IllegalArgumentException for a receiver that was never registered, so destroy must follow
      // a create that registered it.
      context.unregisterReceiver(mTimeChangedReceiver);
    }
  }
}
