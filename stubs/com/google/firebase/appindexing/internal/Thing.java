// Stand-in for Firebase App Indexing (not served by any registry here): keeps the index on the device, sends nothing.
package com.google.firebase.appindexing.internal;

import com.google.firebase.appindexing.Indexable;

import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/** A built indexable: its type, URL, properties and offline flag. */
public final class Thing implements Indexable {
    private final String type;
    private final String url;
    private final Map<String, Object[]> properties;
    private final boolean worksOffline;

    public Thing(String type, String url, Map<String, Object[]> properties, boolean worksOffline) {
        this.type = type;
        this.url = url;
        this.properties = Collections.unmodifiableMap(new LinkedHashMap<>(properties));
        this.worksOffline = worksOffline;
    }

    /** The URL that identifies this content in the index; may be null if none was set. */
    public String getUrl() {
        return url;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(type).append('{').append("url=").append(url);
        for (Map.Entry<String, Object[]> e : properties.entrySet()) {
            sb.append(", ").append(e.getKey()).append('=').append(Arrays.toString(e.getValue()));
        }
        return sb.append(", worksOffline=").append(worksOffline).append('}').toString();
    }
}
