// Stand-in for the Salesforce Marketing Cloud SDK 6.x (not served by any registry here): keeps state, logs, sends nothing.
package com.salesforce.marketingcloud.notifications;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * A received push message; travels between components as a Parcelable extra. Read from the push's
 * data as the Marketing Cloud sends it: "_m" the message id, "_od" the url to open, "_mediaUrl" the
 * image, "alert" and "title" the texts; every other key not starting with "_" is a custom key.
 */
public final class NotificationMessage implements Parcelable {
    private final String id;
    private final String url;
    private final Map<String, String> customKeys;
    private final Map<String, String> payload;

    private NotificationMessage(Map<String, String> data) {
        id = data.get("_m");
        url = data.get("_od");
        Map<String, String> keys = new HashMap<>();
        for (Map.Entry<String, String> e : data.entrySet()) {
            String key = e.getKey();
            if (!key.startsWith("_") && !key.equals("alert") && !key.equals("title")
                    && !key.equals("subtitle") && !key.equals("sound")) {
                keys.put(key, e.getValue());
            }
        }
        customKeys = Collections.unmodifiableMap(keys);
        payload = Collections.unmodifiableMap(new HashMap<>(data));
    }

    /** The message a push carries, as the SDK reads it from the push's data. */
    public static NotificationMessage fromPushData(Map<String, String> data) {
        return new NotificationMessage(data);
    }

    private NotificationMessage(Parcel in) {
        id = in.readString();
        url = in.readString();
        customKeys = readMap(in.readBundle(NotificationMessage.class.getClassLoader()));
        payload = readMap(in.readBundle(NotificationMessage.class.getClassLoader()));
    }

    public String id() {
        return id;
    }

    public String url() {
        return url;
    }

    /** Never null; empty when the message carried no custom keys. */
    public Map<String, String> customKeys() {
        return customKeys;
    }

    /** The whole push payload, including the alert ("alert") and title ("title"). */
    public Map<String, String> payload() {
        return payload;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(url);
        dest.writeBundle(toBundle(customKeys));
        dest.writeBundle(toBundle(payload));
    }

    private static Bundle toBundle(Map<String, String> map) {
        Bundle bundle = new Bundle();
        for (Map.Entry<String, String> e : map.entrySet()) {
            bundle.putString(e.getKey(), e.getValue());
        }
        return bundle;
    }

    private static Map<String, String> readMap(Bundle bundle) {
        Map<String, String> map = new HashMap<>();
        if (bundle != null) {
            for (String key : bundle.keySet()) {
                map.put(key, bundle.getString(key));
            }
        }
        return Collections.unmodifiableMap(map);
    }

    public static final Creator<NotificationMessage> CREATOR = new Creator<NotificationMessage>() {
        @Override
        public NotificationMessage createFromParcel(Parcel in) {
            return new NotificationMessage(in);
        }

        @Override
        public NotificationMessage[] newArray(int size) {
            return new NotificationMessage[size];
        }
    };
}
