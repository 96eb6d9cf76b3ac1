// Stand-in for the Salesforce Marketing Cloud SDK 6.x (not served by any registry here): keeps state, logs, sends nothing.
package com.salesforce.marketingcloud.registration;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/** A snapshot of the device's registration as last committed. */
public final class Registration {
    private final String deviceId;
    private final String systemToken;
    private final String contactKey;
    private final Map<String, String> attributes;
    private final Set<String> tags;
    private final String locale;

    Registration(String deviceId, String systemToken, String contactKey, Map<String, String> attributes,
            Set<String> tags, String locale) {
        this.deviceId = deviceId;
        this.systemToken = systemToken;
        this.contactKey = contactKey;
        this.attributes = Collections.unmodifiableMap(new LinkedHashMap<>(attributes));
        this.tags = Collections.unmodifiableSet(new LinkedHashSet<>(tags));
        this.locale = locale;
    }

    public String deviceId() {
        return deviceId;
    }

    /** The push token; null while no push provider has issued one. */
    public String systemToken() {
        return systemToken;
    }

    public String contactKey() {
        return contactKey;
    }

    public Map<String, String> attributes() {
        return attributes;
    }

    public Set<String> tags() {
        return tags;
    }

    public String locale() {
        return locale;
    }

    @Override
    public String toString() {
        return "Registration{deviceId=" + deviceId + ", contactKey=" + contactKey + ", attributes="
                + attributes + ", tags=" + tags + ", locale=" + locale + "}";
    }
}
