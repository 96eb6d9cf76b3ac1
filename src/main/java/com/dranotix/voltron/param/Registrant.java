/*
 * Carries a registrant's name, device id, refresh token, device info and location for Gson
 * serialization. Instances come only from the nested Builder: callers chain its setters, then
 * build copies each collected value into a new Registrant through private setters, leaving no
 * public way to change it afterward.
 */
package com.dranotix.voltron.param;

import com.google.gson.annotations.SerializedName;

@SuppressWarnings({"WeakerAccess", "unused"})
public class Registrant {
    private String firstName;
    private String lastName;
    private String deviceId;
    private String refreshToken;
    private String deviceInfo;
    // Gson takes this dotted name as one flat key, not a nested location object; the boxed Double
    // lets an unset coordinate stay null, which default Gson leaves out of the output.
    @SerializedName("location.latitude")
    private Double latitude;
    @SerializedName("location.longitude")
    private Double longitude;

    // instances are created through Builder
    private Registrant() {
    }

    // Reached only from Builder.build, keeping assignment out of the public API.
    private void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    private void setLastName(String lastName) {
        this.lastName = lastName;
    }

    private void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    private void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    private void setDeviceInfo(String deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    private void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    private void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public static Builder getBuilder() {
        return new Builder();
    }

    // Holds its own copy of each value, so one Builder can build several Registrants, and setters
    // called after build do not reach earlier results.
    public static class Builder {
        private String firstName;
        private String lastName;
        private String deviceId;
        private String refreshToken;
        private String deviceInfo;
        private Double latitude;
        private Double longitude;

        public Builder setFirstName(String firstName) {
            this.firstName = firstName;
            return this;
        }

        public Builder setLastName(String lastName) {
            this.lastName = lastName;
            return this;
        }

        public Builder setDeviceId(String deviceId) {
            this.deviceId = deviceId;
            return this;
        }

        public Builder setRefreshToken(String refreshToken) {
            this.refreshToken = refreshToken;
            return this;
        }

        public Builder setDeviceInfo(String deviceInfo) {
            this.deviceInfo = deviceInfo;
            return this;
        }

        public Builder setLocationLatitude(Double latitude) {
            this.latitude = latitude;
            return this;
        }

        public Builder setLocationLongitude(Double longitude) {
            this.longitude = longitude;
            return this;
        }

        /**
         * Performs no checks: a builder given only a first name yields a Registrant with six null
         * fields.
         */
        public Registrant build() {
            Registrant registrant = new Registrant();
            registrant.setFirstName(firstName);
            registrant.setLastName(lastName);
            registrant.setDeviceId(deviceId);
            registrant.setRefreshToken(refreshToken);
            registrant.setDeviceInfo(deviceInfo);
            registrant.setLatitude(latitude);
            registrant.setLongitude(longitude);
            return registrant;
        }
    }
}
