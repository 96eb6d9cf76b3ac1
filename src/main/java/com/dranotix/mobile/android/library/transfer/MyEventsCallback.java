/*
 * Runs when the user's events load and brings the stored transfer notification alarms back in line
 * with them. Alarms for events that have already started are cancelled. Upcoming events get their
 * alarm set again, for the order and time stored with it. The alarm map is read from preferences
 * once, in the constructor. The context is held weakly, and nothing is done if it has been
 * collected by the time the data arrives.
 */
package com.dranotix.mobile.android.library.transfer;

import android.content.Context;

import com.obrenor.app.DataCallback;
import com.obrenor.app.Progress;
import com.obrenor.app.model.Event;
import com.obrenor.app.model.Order;
import com.obrenor.app.model.ui.AdapterItemEvent;
import com.obrenor.app.model.ui.AdapterListEvent;
import com.dranotix.common.TmUtil;

import java.lang.ref.WeakReference;
import java.util.Date;
import java.util.Map;

/**
 * Reschedules stored Transfer Notification Alarms against the loaded events
 */

public class MyEventsCallback implements DataCallback<AdapterListEvent> {
    private WeakReference<Context> contextRef;
    /**
     * A snapshot taken at construction, which getAlarmMap also prunes of unreadable entries in
     * preferences. It is not updated when onSuccess cancels or sets alarms.
     */
    private Map<String,TransferNotificationAlarm> alarmMap;

    public MyEventsCallback(Context context) {
        contextRef = new WeakReference<>(context);
        alarmMap = TransferNotificationAlarmHelper.getAlarmMap(context);
    }

    @Override
    public void onProgress(Progress progress) {

    }

    @Override
    public void onSuccess(AdapterListEvent events) {
        // If the context was collected before the events loaded, no alarm is touched.
        if(contextRef.get() == null) {
             return;
        }

        Date now = new Date();
        // Loop through all events
        for (AdapterItemEvent item : events.getList()) {
            Event event = item.getEvent();
            // Check to see if this event has an alarm
            if(event != null && alarmMap.containsKey(event.getTapId())) {
                // If the event passed, remove the alarm
                if(event.getStartDate().before(now)) {
                    // cancelAlarm drops the tap ID from preferences and cancels its pending
                    // broadcast. An event starting exactly now is not before now, so it goes to
                    // the reschedule branch instead.
                    TransferNotificationAlarmHelper.cancelAlarm(contextRef.get(), event.getTapId());
                } else if(!event.getOrders().isEmpty()) {
                    // Re-add the alarm for the order it was stored with
                    TransferNotificationAlarm alarm = alarmMap.get(event.getTapId());
                    for(Order order : event.getOrders()) {
                        String orderId = order.getDisplayId();
                        // Only the first order whose display id equals the stored one is
                        // rescheduled, at the stored time. setAlarm ignores negative times. If no
                        // order matches, the stored entry remains but is not set again.
                        if(!TmUtil.isEmpty(orderId) && orderId.equals(alarm.orderDisplayId)) {
                            TransferNotificationAlarmHelper.setAlarm(contextRef.get(), event, order, alarm.notificationTimeMs);
                            break;
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onFailure(Throwable throwable) {

    }

    @Override
    public void onFinish() {

    }
}
