package com.dranotix.mobile.android.library.transfer;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * Custom class to allow easily associating an alarm to a unique order ID
 * <p>
 * Transfer Notifications are associated to a specific tap ID and order ID combo.
 * Each event may have several orders associated with it.
 * <p>
 * The tap ID is the key in the SharedPreferences.
 * <p>
 * The order ID is part of this class and is used to match the order when re-scheduling alarms
 */

public class TransferNotificationAlarm {
    /**
     * These key names are the stored format. Renaming them makes existing entries unparseable, and
     * getAlarmMap then drops them.
     */
    private final static String KEY_ORDER_ID = "OrderId";
    private final static String KEY_NOTIFICATION_TIME = "NotificationTime";

    public String orderDisplayId;
    public long notificationTimeMs;

    public TransferNotificationAlarm(String orderDisplayId, long notificationTimeMs) {
        this.orderDisplayId = orderDisplayId;
        this.notificationTimeMs = notificationTimeMs;
    }

    /**
     * Returns null on malformed JSON or a missing key. Example of valid input:
     * {"OrderId":"A1","NotificationTime":1700000000000}.
     */
    public static TransferNotificationAlarm fromJson(String serializedAlarm) {
        TransferNotificationAlarm alarm = null;

        try {
            JSONObject json = new JSONObject(serializedAlarm);
            String orderId = json.getString(KEY_ORDER_ID);
            long notificationTime = json.getLong(KEY_NOTIFICATION_TIME);
            alarm = new TransferNotificationAlarm(orderId, notificationTime);
        } catch (JSONException e) {
            Timber.d("Failed to deserialize alarm JSON:  " + serializedAlarm);
        }
        return alarm;
    }

    /**
     * Returns null if serialization fails, so callers may store null.
     */
    public String toJson() {
        String result = null;
        try {
            JSONObject json = new JSONObject();
            json.put(KEY_ORDER_ID, orderDisplayId);
            json.put(KEY_NOTIFICATION_TIME, notificationTimeMs);
            result = json.toString();
        } catch (JSONException e) {
            Timber.d("Failed to serialize alarm orderDisplayId: " + orderDisplayId + " time: " + notificationTimeMs);
        }

        return result;
    }
}
