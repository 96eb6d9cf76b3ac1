package com.dranotix.voltron.internal.response;

/**
 * Fan wallet client token response.
 */
public class ClientTokenResponse {
    public String clientToken;
}
