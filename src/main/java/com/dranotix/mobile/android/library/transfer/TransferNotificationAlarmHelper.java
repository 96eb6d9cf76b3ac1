package com.dranotix.mobile.android.library.transfer;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.obrenor.app.model.Event;
import com.obrenor.app.model.Member;
import com.obrenor.app.model.Order;
import com.dranotix.android.shared.preferences.MemberPreference;
import com.dranotix.mobile.android.library.dataservices.DataServices;
import com.dranotix.mobile.android.library.receiver.TransferNotificationReceiver;

import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import timber.log.Timber;

/**
 * Prefs layout: the set of tap IDs under "EventIds", plus one alarm JSON string per tap ID, keyed
 * by the tap ID itself, in the same file.
 */
public class TransferNotificationAlarmHelper {
    private final static String PREFS_TRANSFER_ALARMS = "TransferAlarmPrefs";
    private final static String KEY_EVENT_IDS = "EventIds";
    private final static String KEY_ENABLED = "Enabled";

    public static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(PREFS_TRANSFER_ALARMS, Context.MODE_PRIVATE);
    }

    public static void setNotificationEnabled(Context context, boolean enabled) {
        getPrefs(context).edit().putBoolean(KEY_ENABLED, enabled).apply();
    }

    public static boolean notificationsEnabled(Context context) {
        // Enabled by default until it is explicitly set.
        return getPrefs(context).getBoolean(KEY_ENABLED, true);
    }

    public static void setAlarm(Context context, Event event, Order order) {
        setAlarm(context, event, order, getNotificationTimeForEvent(event));
    }

    /**
     * Sets alarm and stores event in SharedPrefs
     *
     * @param context
     * @param event
     * @param order
     * @param notificationTime
     */
    public static void setAlarm(Context context, Event event, Order order, long notificationTime) {
        // A negative time (-1 from getNotificationTimeForEvent) means no valid window, so nothing
        // is stored or scheduled.
        if(notificationTime < 0) {
            return;
        }
        // Add event to the stored set of tap IDs for later restore
        SharedPreferences prefs = getPrefs(context);
        // Copied because the set returned by getStringSet must not be modified.
        Set<String> eventIds = new HashSet<>(prefs.getStringSet(KEY_EVENT_IDS, new HashSet<String>()));
        // Only one alarm is kept per tap ID. A later order for the same event replaces the stored
        // order id.
        eventIds.add(event.getTapId());

        // Create the alarm with the data it needs to re-attach to an order when rescheduling
        TransferNotificationAlarm alarm = new TransferNotificationAlarm(order.getDisplayId(), notificationTime);
        // Save the event IDs and an alarm JSON entry keyed by tap ID
        prefs.edit().putStringSet(KEY_EVENT_IDS, eventIds).putString(event.getTapId(), alarm.toJson()).apply();

        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // The request code is the tap ID hash, and FLAG_UPDATE_CURRENT means re-setting an event
        // replaces the earlier intent's extras.
        PendingIntent pi = getTransferNotificationPendingIntent(context, event, order);
        // RTC fires at wall-clock time without waking the device.
        am.set(AlarmManager.RTC, notificationTime, pi);
    }

    public static void cancelAlarm(Context context, String eventId) {
        SharedPreferences prefs = getPrefs(context);
        // Remove event from the stored set of tap IDs
        Set<String> eventIds = new HashSet<>(prefs.getStringSet(KEY_EVENT_IDS, new HashSet<String>()));
        eventIds.remove(eventId);
        // Remove tap ID from events and remove the alarm
        prefs.edit().putStringSet(KEY_EVENT_IDS, eventIds).remove(eventId).apply();

        // Create alarm intent and cancel it
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Cancel matches on the same receiver and request code. Extras are not part of the match,
        // so this bare intent finds the scheduled one.
        PendingIntent pi = getCancelTransferNotificationPendingIntent(context, eventId);
        am.cancel(pi);
    }

    public static HashMap<String, TransferNotificationAlarm> getAlarmMap(Context context) {
        HashMap<String, TransferNotificationAlarm> alarmMap = new HashMap<>();
        SharedPreferences prefs = getPrefs(context);
        // Get the set of tap IDs that have been stored as alarm events
        Set<String> eventIds = new HashSet<>(prefs.getStringSet(KEY_EVENT_IDS, new HashSet<String>()));
        // Loop through each tap ID
        for (String tapId : new HashSet<>(eventIds)) {
            // Get the string that contains the alarm config and order ID used to restore alarm for this tap ID
            String alarmStr = prefs.getString(tapId, null);
            // Missing or unparseable entries are dropped from the id set, and the pruned set is
            // written back below.
            TransferNotificationAlarm alarm = alarmStr != null ? TransferNotificationAlarm.fromJson(alarmStr) : null;
            // Check to ensure event params can be deserialized and were not null
            if (alarmStr == null || alarm == null) {
                eventIds.remove(tapId);
            } else {
                alarmMap.put(tapId, alarm);
            }
        }

        // Reset prefs just in case some events are no longer valid
        prefs.edit().putStringSet(KEY_EVENT_IDS, eventIds).apply();

        return alarmMap;
    }

    public static void rescheduleAlarms(Context context) {
        Member member = MemberPreference.getMember(context);
        // Nothing to reschedule without a stored member
        if (member == null) {
            return;
        }
        // MyEventsCallback cancels alarms for past events and re-sets the rest from the loaded
        // events.
        DataServices.getMyEventsFromDB(member.getEmail(), member.getPassword(), new MyEventsCallback(context));
    }

    private static long getNotificationTimeForEvent(Event event) {
        Calendar now = Calendar.getInstance(Locale.getDefault());
        Calendar dayBeforeEvent = Calendar.getInstance(Locale.getDefault());
        dayBeforeEvent.setTime(event.getStartDate());
        dayBeforeEvent.add(Calendar.DAY_OF_YEAR, -1);

        // Halfway between now and the day before the event
        Calendar midTime = Calendar.getInstance(Locale.getDefault());
        // Example: now is Mon 10:00 and the event is Fri 20:00. The day before is Thu 20:00, which
        // is 82h away. Half of that is 41h, giving Wed 03:00.
        midTime.setTimeInMillis(now.getTimeInMillis() + (dayBeforeEvent.getTimeInMillis() - now.getTimeInMillis()) / 2);

        // Hours from 11 to 15 are kept as they are. Earlier hours move to 16:00 the day before
        // (Wed 03:00 becomes Tue 16:00), and later hours move to 16:00 the same day.
        int curHour = midTime.get(Calendar.HOUR_OF_DAY);
        // Before 11:00, move the alarm to 16:00 of the previous day
        if (curHour < 11) {
            midTime.add(Calendar.DAY_OF_YEAR, -1);
            midTime.set(Calendar.HOUR_OF_DAY, 16);
            midTime.set(Calendar.MINUTE, 0);
            midTime.set(Calendar.SECOND, 0);
            midTime.set(Calendar.MILLISECOND, 0);
        } else if (curHour > 15) {
            // After 15:59, move the alarm to 16:00 of the same day
            midTime.set(Calendar.HOUR_OF_DAY, 16);
            midTime.set(Calendar.MINUTE, 0);
            midTime.set(Calendar.SECOND, 0);
            midTime.set(Calendar.MILLISECOND, 0);
        }

        // Only use the time if it falls between now and the day before the event
        long notificationTime = -1;
        // Gives -1 when the event is less than a day away, or when the shift moves the time
        // outside the window.
        if (!midTime.before(now) && !midTime.after(dayBeforeEvent)) {
            notificationTime = midTime.getTimeInMillis();
            // Calendar.MONTH starts at zero, so the logged month is one less than the calendar
            // month.
            Timber.d("Transfer Notification Alarm Time: " + midTime.get(Calendar.MONTH) + "/" + midTime.get(Calendar.DAY_OF_MONTH) + "/" + midTime.get(Calendar.YEAR) + " " + midTime.get(Calendar.HOUR_OF_DAY) + ":" + midTime.get(Calendar.MINUTE));
        }

        return notificationTime;
    }

    private static PendingIntent getTransferNotificationPendingIntent(Context context, Event event, Order order) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("BUNDLE_KEY_EVENT", event);
        bundle.putSerializable("BUNDLE_KEY_ORDER", order);
        // Create the broadcast intent carrying the event and order
        Intent intent = new Intent(context, TransferNotificationReceiver.class);
        intent.putExtra("com.dranotix.mobile.EXTRA_BUNDLE", bundle);

        return PendingIntent.getBroadcast(context, event.getTapId().hashCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    private static PendingIntent getCancelTransferNotificationPendingIntent(Context context, String eventId) {
        Intent intent = new Intent(context, TransferNotificationReceiver.class);
        return PendingIntent.getBroadcast(context, eventId.hashCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }
}
