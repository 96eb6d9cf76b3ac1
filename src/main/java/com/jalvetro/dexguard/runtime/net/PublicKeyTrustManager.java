/*
 * Checks TLS server chains in two stages: the platform's default X509 trust manager must accept
 * the chain, and then the SHA-256 of at least one certificate's encoded public key must equal a
 * stored pin. Pins arrive either as packed ints or as Base64 strings; both constructors turn them
 * into 32-byte arrays and look up the platform manager once. Client checks and accepted issuers go
 * straight to the platform manager.
 */
package com.jalvetro.dexguard.runtime.net;

import android.util.Base64;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Accepts a server chain only if the platform trusts it and one of its certificates carries a
 * pinned public key: the SHA-256 digest of the certificate's SubjectPublicKeyInfo.
 */
public class PublicKeyTrustManager implements X509TrustManager {
    private static final String PIN_PREFIX = "sha256/";

    private final List<byte[]> pinnedHashes;
    private final X509TrustManager platformTrustManager;

    /**
     * Each pin is a 32-byte digest given as eight big-endian ints, one pin after the other.
     */
    public PublicKeyTrustManager(int[] pinnedKeys) {
        // A length of 16 gives two pins, while 12 is rejected because the second pin would be four
        // ints short.
        if (pinnedKeys.length == 0 || pinnedKeys.length % 8 != 0) {
            throw new IllegalArgumentException("pins must be whole SHA-256 digests of 8 ints each");
        }
        pinnedHashes = new ArrayList<>();
        for (int pin = 0; pin < pinnedKeys.length; pin += 8) {
            byte[] hash = new byte[32];
            for (int i = 0; i < 32; i++) {
                // Byte i comes from int i/4 with its high byte first. For i = 5 that is int 1
                // shifted right by 16, and the cast keeps the low 8 bits.
                hash[i] = (byte) (pinnedKeys[pin + i / 4] >>> (24 - 8 * (i % 4)));
            }
            pinnedHashes.add(hash);
        }
        platformTrustManager = platformTrustManager();
    }

    /**
     * Each pin is the Base64 form of the digest, optionally written as "sha256/...".
     */
    public PublicKeyTrustManager(String[] pinnedKeys) {
        if (pinnedKeys.length == 0) {
            throw new IllegalArgumentException("no pins given");
        }
        pinnedHashes = new ArrayList<>();
        for (String key : pinnedKeys) {
            String encoded = key.startsWith(PIN_PREFIX) ? key.substring(PIN_PREFIX.length()) : key;
            // Any decoded length other than 32 means the text was not a SHA-256 digest, and the
            // constructor fails.
            byte[] hash = Base64.decode(encoded.trim(), Base64.DEFAULT);
            if (hash.length != 32) {
                throw new IllegalArgumentException("not a SHA-256 pin: " + key);
            }
            pinnedHashes.add(hash);
        }
        platformTrustManager = platformTrustManager();
    }

    private static X509TrustManager platformTrustManager() {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory use the platform's default set of trusted
            // certificates.
            factory.init((KeyStore) null);
            for (TrustManager manager : factory.getTrustManagers()) {
                // The first X509 manager is taken, since the factory may also list managers of
                // other kinds.
                if (manager instanceof X509TrustManager) {
                    return (X509TrustManager) manager;
                }
            }
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException("no platform trust manager", e);
        }
        throw new IllegalStateException("no platform X509 trust manager");
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        platformTrustManager.checkClientTrusted(chain, authType);
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        // This runs first, so an untrusted chain fails with the platform's exception before any
        // pin is looked at, and a pin match alone never accepts a chain.
        platformTrustManager.checkServerTrusted(chain, authType);
        MessageDigest digest;
        try {
            digest = MessageDigest.getInstance("SHA-256");
        } catch (NoSuchAlgorithmException e) {
            throw new CertificateException(e);
        }
        for (X509Certificate certificate : chain) {
            // getEncoded yields the DER SubjectPublicKeyInfo, and digest() resets the
            // MessageDigest after each call, so one instance serves the whole chain.
            byte[] hash = digest.digest(certificate.getPublicKey().getEncoded());
            for (byte[] pinned : pinnedHashes) {
                // isEqual takes the same time wherever the bytes differ.
                if (MessageDigest.isEqual(pinned, hash)) {
                    return;
                }
            }
        }
        // Reached only when no certificate in the chain, whether leaf or issuer, matches any pin.
        throw new CertificateException("no pinned public key in the server chain");
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return platformTrustManager.getAcceptedIssuers();
    }
}
