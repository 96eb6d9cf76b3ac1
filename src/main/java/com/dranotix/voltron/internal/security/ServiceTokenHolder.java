/*
 * Wraps a service token string and treats it as valid when it is neither null nor empty.
 */
package com.dranotix.voltron.internal.security;

import android.text.TextUtils;

public class ServiceTokenHolder {
    private final String serviceToken;

    public ServiceTokenHolder(String serviceToken) {
        this.serviceToken = serviceToken;
    }

    public boolean isTokenValid() {
        return !TextUtils.isEmpty(serviceToken);
    }

    public String getServiceToken() {
        return serviceToken;
    }
}
