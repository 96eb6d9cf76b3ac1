// Stand-in for the Salesforce Marketing Cloud SDK 6.x (not served by any registry here): keeps state, logs, sends nothing.
package com.salesforce.marketingcloud.messages.inbox;

import java.util.Date;
import java.util.Map;

/** One inbox message as delivered by the Marketing Cloud server. */
public final class InboxMessage {
    private final String id;
    private final String subject;
    private final String url;
    private final Date startDateUtc;
    private final Map<String, String> customKeys;
    private final Media media;
    private volatile boolean read;

    InboxMessage(String id, String subject, String url, Date startDateUtc,
            Map<String, String> customKeys, Media media) {
        this.id = id;
        this.subject = subject;
        this.url = url;
        this.startDateUtc = startDateUtc;
        this.customKeys = customKeys;
        this.media = media;
    }

    public String subject() {
        return subject;
    }

    public String url() {
        return url;
    }

    public Date startDateUtc() {
        return startDateUtc;
    }

    public boolean read() {
        return read;
    }

    void markRead() {
        read = true;
    }

    public String id() {
        return id;
    }

    public Map<String, String> customKeys() {
        return customKeys;
    }

    /** The message's image, or null. */
    public Media media() {
        return media;
    }

    public static final class Media {
        private final String url;

        Media(String url) {
            this.url = url;
        }

        public String url() {
            return url;
        }
    }
}
