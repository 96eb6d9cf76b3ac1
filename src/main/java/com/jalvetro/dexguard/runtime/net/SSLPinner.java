package com.jalvetro.dexguard.runtime.net;

import java.io.IOException;
import java.net.URL;
import java.security.GeneralSecurityException;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

/**
 * Opens HTTPS connections whose TLS handshake is checked by the given PublicKeyTrustManager.
 */
public class SSLPinner {
    private final SSLSocketFactory socketFactory;

    public SSLPinner(PublicKeyTrustManager trustManager) {
        try {
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(null, new TrustManager[] {trustManager}, null);
            socketFactory = context.getSocketFactory();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException("cannot set up pinned TLS", e);
        }
    }

    /**
     * HTTPS URLs get the pinned socket factory; any other URL must not reach here, as it could not
     * be pinned.
     */
    public HttpsURLConnection openConnection(URL url) throws IOException {
        if (!"https".equalsIgnoreCase(url.getProtocol())) {
            throw new IOException("cannot pin a non-HTTPS URL: " + url);
        }
        HttpsURLConnection connection = (HttpsURLConnection) url.openConnection();
        connection.setSSLSocketFactory(socketFactory);
        return connection;
    }
}
