// Stand-in for the Salesforce Marketing Cloud SDK 6.x (not served by any registry here): keeps state, logs, sends nothing.
package com.salesforce.marketingcloud.registration;

import android.os.Handler;
import android.os.Looper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Holds the contact key, attributes and tags. Edits take effect on {@link Editor#commit()}; a
 * commit that changes the registration notifies the listeners on the main thread, as the SDK does
 * once a registration has been sent.
 */
public final class RegistrationManager {
    private final String deviceId;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<RegistrationEventListener> listeners = new CopyOnWriteArrayList<>();
    private final Map<String, String> attributes = new LinkedHashMap<>();
    private final Set<String> tags = new LinkedHashSet<>();
    private String contactKey;

    public RegistrationManager(String deviceId) {
        this.deviceId = deviceId;
    }

    public interface RegistrationEventListener {
        void onRegistrationReceived(Registration registration);
    }

    public Editor edit() {
        return new Editor();
    }

    public void registerForRegistrationEvents(RegistrationEventListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /** The registration as it stands now. */
    public synchronized Registration getRegistration() {
        return new Registration(deviceId, null, contactKey, attributes, tags, Locale.getDefault().toString());
    }

    /** Tells the listeners about the current registration, on the main thread. */
    public void notifyRegistration() {
        final Registration registration = getRegistration();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (RegistrationEventListener listener : listeners) {
                    listener.onRegistrationReceived(registration);
                }
            }
        });
    }

    private synchronized boolean apply(String newContactKey, boolean contactKeySet,
            Map<String, String> newAttributes, Set<String> newTags) {
        boolean changed = false;
        if (contactKeySet && !equal(contactKey, newContactKey)) {
            contactKey = newContactKey;
            changed = true;
        }
        for (Map.Entry<String, String> e : newAttributes.entrySet()) {
            if (!equal(attributes.get(e.getKey()), e.getValue())) {
                attributes.put(e.getKey(), e.getValue());
                changed = true;
            }
        }
        changed |= tags.addAll(newTags);
        return changed;
    }

    private static boolean equal(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }

    /** Collects changes; nothing is kept until {@link #commit()}. */
    public final class Editor {
        private final Map<String, String> pendingAttributes = new HashMap<>();
        private final Set<String> pendingTags = new LinkedHashSet<>();
        private String pendingContactKey;
        private boolean contactKeySet;

        Editor() {
        }

        /** A null key is ignored; a null value is stored as an empty string. */
        public Editor setAttribute(String key, String value) {
            if (key != null && !key.trim().isEmpty()) {
                pendingAttributes.put(key.trim(), value == null ? "" : value);
            }
            return this;
        }

        public Editor setContactKey(String contactKey) {
            pendingContactKey = contactKey;
            contactKeySet = true;
            return this;
        }

        public Editor addTags(String... tags) {
            if (tags != null) {
                for (String tag : Arrays.asList(tags)) {
                    if (tag != null && !tag.trim().isEmpty()) {
                        pendingTags.add(tag.trim());
                    }
                }
            }
            return this;
        }

        /** Keeps the edits; listeners hear of it only when something actually changed. */
        public boolean commit() {
            if (apply(pendingContactKey, contactKeySet, pendingAttributes, pendingTags)) {
                notifyRegistration();
            }
            return true;
        }
    }
}
