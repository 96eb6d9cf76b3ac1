// Stand-in for the Salesforce Marketing Cloud SDK 6.x (not served by any registry here): keeps state, logs, sends nothing.
package com.salesforce.marketingcloud;

import android.content.Context;

import com.salesforce.marketingcloud.notifications.NotificationCustomizationOptions;

/** The settings the app starts the SDK with. */
public final class MarketingCloudConfig {
    final String applicationId;
    final String accessToken;
    final String senderId;
    final boolean analyticsEnabled;
    final boolean geofencingEnabled;
    final boolean piAnalyticsEnabled;
    final boolean proximityEnabled;
    final boolean inboxEnabled;
    final String marketingCloudServerUrl;
    final String mid;
    final NotificationCustomizationOptions notificationCustomizationOptions;

    private MarketingCloudConfig(Builder b) {
        applicationId = b.applicationId;
        accessToken = b.accessToken;
        senderId = b.senderId;
        analyticsEnabled = b.analyticsEnabled;
        geofencingEnabled = b.geofencingEnabled;
        piAnalyticsEnabled = b.piAnalyticsEnabled;
        proximityEnabled = b.proximityEnabled;
        inboxEnabled = b.inboxEnabled;
        marketingCloudServerUrl = b.marketingCloudServerUrl;
        mid = b.mid;
        notificationCustomizationOptions = b.notificationCustomizationOptions;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder {
        private String applicationId;
        private String accessToken;
        private String senderId;
        private boolean analyticsEnabled;
        private boolean geofencingEnabled;
        private boolean piAnalyticsEnabled;
        private boolean proximityEnabled;
        private boolean inboxEnabled;
        private String marketingCloudServerUrl;
        private String mid;
        private NotificationCustomizationOptions notificationCustomizationOptions;

        Builder() {
        }

        public Builder setApplicationId(String applicationId) {
            this.applicationId = applicationId;
            return this;
        }

        public Builder setAccessToken(String accessToken) {
            this.accessToken = accessToken;
            return this;
        }

        public Builder setSenderId(String senderId) {
            this.senderId = senderId;
            return this;
        }

        public Builder setAnalyticsEnabled(boolean analyticsEnabled) {
            this.analyticsEnabled = analyticsEnabled;
            return this;
        }

        public Builder setGeofencingEnabled(boolean geofencingEnabled) {
            this.geofencingEnabled = geofencingEnabled;
            return this;
        }

        public Builder setPiAnalyticsEnabled(boolean piAnalyticsEnabled) {
            this.piAnalyticsEnabled = piAnalyticsEnabled;
            return this;
        }

        public Builder setProximityEnabled(boolean proximityEnabled) {
            this.proximityEnabled = proximityEnabled;
            return this;
        }

        public Builder setInboxEnabled(boolean inboxEnabled) {
            this.inboxEnabled = inboxEnabled;
            return this;
        }

        public Builder setMarketingCloudServerUrl(String marketingCloudServerUrl) {
            this.marketingCloudServerUrl = marketingCloudServerUrl;
            return this;
        }

        public Builder setMid(String mid) {
            this.mid = mid;
            return this;
        }

        public Builder setNotificationCustomizationOptions(NotificationCustomizationOptions options) {
            this.notificationCustomizationOptions = options;
            return this;
        }

        /**
         * In this stub, build ignores the context and checks nothing, so a config with no
         * application id, access token or server URL still builds. The SDK's own builder rejects a
         * config that lacks its required settings.
         */
        public MarketingCloudConfig build(Context context) {
            return new MarketingCloudConfig(this);
        }
    }
}
