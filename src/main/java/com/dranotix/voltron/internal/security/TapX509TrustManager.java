/*
 * Wraps the platform trust manager and adds checks before server chain validation. The chain must
 * be non-null and non-empty and the auth type must be RSA or ECDHE_RSA, or CertificateException is
 * thrown. The wrapped manager then validates the chain. Client checks do nothing, and accepted
 * issuers come from the wrapped manager.
 */
package com.dranotix.voltron.internal.security;

import androidx.annotation.NonNull;

import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.X509TrustManager;

public final class TapX509TrustManager implements X509TrustManager {

    /**
     * Matching is exact and case-sensitive, so for example "ECDHE_ECDSA" or "rsa" is rejected.
     */
    private static final List<String> VALID_AUTH_TYPES = new ArrayList<>();

    static {
        VALID_AUTH_TYPES.add("RSA");
        VALID_AUTH_TYPES.add("ECDHE_RSA");
    }

    private X509TrustManager defaultTrustManager = null;

    public TapX509TrustManager(@NonNull X509TrustManager defaultTrustManager) {
        // @NonNull is not enforced at runtime, so null is rejected explicitly here.
        if (defaultTrustManager == null) throw new NullPointerException("Trust manager may not be null");
        this.defaultTrustManager = defaultTrustManager;
    }

    @Override
    public void checkClientTrusted(X509Certificate[] x509Certificates, String s) throws CertificateException {
        // ignore
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        // Checks run in order: null chain, empty chain, then auth type, each with its own message.
        if (chain == null) {
            throw new CertificateException("checkServerTrusted: X509Certificate array is null");
        }

        if (chain.length <= 0) {
            throw new CertificateException("checkServerTrusted: X509Certificate is empty");
        }

        if (!VALID_AUTH_TYPES.contains(authType)) {
            throw new CertificateException("checkServerTrusted: AuthType is not RSA");
        }

        // Validate the chain itself against the platform trust store
        defaultTrustManager.checkServerTrusted(chain, authType);
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return defaultTrustManager.getAcceptedIssuers();
    }
}
