// Stand-in for the Play Install Referrer library (see InstallReferrerClient): an install without a referrer.
package com.android.installreferrer.api;

public class ReferrerDetails {
    ReferrerDetails() {
    }

    public String getInstallReferrer() {
        return "";
    }

    public long getReferrerClickTimestampSeconds() {
        return 0;
    }

    public long getInstallBeginTimestampSeconds() {
        return 0;
    }
}
