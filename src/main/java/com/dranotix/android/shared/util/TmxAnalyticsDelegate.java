/*
 * Forwards the tickets SDK's analytics broadcasts to the Tracker through one static receiver. The
 * register and unregister calls are synchronized and guarded by that receiver field, so a repeated
 * call of either does nothing. The intent filter is built by reflection over the SDK's action
 * constants, so it follows whatever constants that class declares.
 */
package com.dranotix.android.shared.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dranotix.android.shared.SharedToolkit;
import com.dranotix.android.shared.tracking.Tracker;
import com.dranotix.presencesdk.eventanalytic.PresenceEventAnalytics;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import timber.log.Timber;

/**
 * Relays the tickets SDK's analytics broadcasts (PresenceEventAnalytics.Action, sent through the
 * LocalBroadcastManager) to the app's Tracker while the app is in the foreground. Each action is
 * reported as an event named after the action's last segment, in category "Presence SDK", with the
 * broadcast's extras as label.
 */
public final class TmxAnalyticsDelegate {

    static final String CATEGORY = "Presence SDK";

    /**
     * Non-null exactly while a receiver is registered; unregisterReceiver needs this same
     * instance, so it is cleared only after unregistering.
     */
    private static BroadcastReceiver receiver;

    private TmxAnalyticsDelegate() {
    }

    public static synchronized void registerAnalyticEvents(Context context) {
        if (receiver != null) {
            return;
        }
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context ctx, Intent intent) {
                Tracker tracker = SharedToolkit.getTracker();
                // A broadcast arriving before a tracker exists is dropped, not queued.
                if (tracker == null || intent.getAction() == null) {
                    return;
                }
                String action = intent.getAction();
                // Keeps the text after the last dot, so "a.b.TicketViewed" gives "TicketViewed";
                // with no dot lastIndexOf returns -1 and the whole action is used.
                String eventName = action.substring(action.lastIndexOf('.') + 1);
                Bundle extras = intent.getExtras();
                tracker.trackEvent(eventName, CATEGORY, extras != null ? extras.toString() : null, null);
            }
        };
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, buildFilter());
    }

    public static synchronized void unRegisterAnalyticEvents(Context context) {
        if (receiver == null) {
            return;
        }
        LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
        receiver = null;
    }

    /** Every action string declared in PresenceEventAnalytics.Action. */
    private static IntentFilter buildFilter() {
        IntentFilter filter = new IntentFilter();
        for (Field field : PresenceEventAnalytics.Action.class.getFields()) {
            // Only static String fields are taken as actions, which is also why field.get can be
            // passed a null target.
            if (Modifier.isStatic(field.getModifiers()) && field.getType() == String.class) {
                try {
                    filter.addAction((String) field.get(null));
                } catch (IllegalAccessException e) {
                    Timber.w(e, "Tmx analytics: action %s not readable", field.getName());
                }
            }
        }
        return filter;
    }
}
