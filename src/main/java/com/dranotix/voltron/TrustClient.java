/*
 * TrustClient builds an OkHttp client that presents the Ticketmaster unit's certificate over TLS.
 * It does this by loading the certificate's private key and chain into an in-memory keystore. From
 * that keystore it derives key managers and trust managers, wrapping each X509 trust manager in
 * TapX509TrustManager. overrideDefaultOkHttpClient copies a given client and adds the Tap
 * interceptor, logging, the SSL setup, a cookie jar and a disk cache. Ticketmaster must already be
 * registered with Voltron, since the keystore reads its certificate through
 * Ticketmaster.getInstance.
 */
package com.dranotix.voltron;

import android.content.Context;

import androidx.annotation.NonNull;

import com.dranotix.voltron.datamodel.TapCookieJar;
import com.dranotix.voltron.exception.AuthException;
import com.dranotix.voltron.internal.security.TapX509TrustManager;

import java.io.File;
import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;

import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.Cache;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

class TrustClient {

    protected static final String ALIAS = "";
    protected static final char[] PASSWORD = "".toCharArray();
    private static final String SSL_PROTOCOL = "TLS";
    private static final String CACHE_DIRECTORY = "lksdfi7783lhjkadf90";
    /**
     * OkHttp's Cache takes its maximum size in bytes, so this is about 5 MB on disk.
     */
    private static final int CACHE_SIZE = 5_000_000;

    /**
     * This is created lazily by getHttpCache; getInstance returns a new TrustClient each time, so
     * instances do not share it.
     */
    private Cache httpCache;

    private TrustClient() throws AuthException {
    }

    public static TrustClient getInstance() {
        return new TrustClient();
    }

    /**
     * Key and trust managers come from the same keystore; passing null as the random source makes
     * SSLContext use its default.
     */
    private SSLContext sslContextForTrustedCertificates() throws AuthException {
        try {
            KeyStore keyStore = createKeystore();
            TrustManager[] trustManagers = createTrustManagers(keyStore);
            KeyManager[] keyManagers = createKeyManagers(keyStore);

            SSLContext sslContext = SSLContext.getInstance(SSL_PROTOCOL);
            sslContext.init(keyManagers, trustManagers, null);
            return sslContext;
        } catch (GeneralSecurityException | IOException e) {
            // Both keystore I/O errors and security errors surface as AuthException.
            throw new AuthException("There is something wrong with the keystore. This should never happen in production.", e);
        }
    }

    protected KeyStore createKeystore() throws GeneralSecurityException, IOException {
        TapCertificate cert = Ticketmaster.getInstance().getTapCertificate();

        PrivateKey privateKey = cert.getPrivateKey();
        Certificate[] certChain = cert.getCertificateChain();

        KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
        // Loading from a null stream creates an empty keystore, which then holds exactly one key
        // entry.
        keyStore.load(null, PASSWORD);
        keyStore.setKeyEntry(ALIAS, privateKey, PASSWORD, certChain);
        return keyStore;
    }

    @NonNull
    protected KeyManager[] createKeyManagers(@NonNull KeyStore keyStore) throws KeyStoreException,
            NoSuchAlgorithmException, UnrecoverableKeyException {
        String kmfAlgorithm = KeyManagerFactory.getDefaultAlgorithm();
        KeyManagerFactory keyManagerFactory = KeyManagerFactory.getInstance(kmfAlgorithm);
        keyManagerFactory.init(keyStore, PASSWORD);
        return keyManagerFactory.getKeyManagers();
    }

    /**
     * Creates trust managers from the given keystore, wrapping each X509 trust manager in a
     * {@link TapX509TrustManager}.
     */
    @NonNull
    protected TrustManager[] createTrustManagers(@NonNull KeyStore keyStore) throws KeyStoreException,
            NoSuchAlgorithmException {

        String tmfAlgorithm = TrustManagerFactory.getDefaultAlgorithm();
        TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(tmfAlgorithm);
        // The factory reads its trust material from the supplied keystore instead of the platform
        // default store.
        trustManagerFactory.init(keyStore);
        TrustManager[] trustManagers = trustManagerFactory.getTrustManagers();
        // Entries are replaced in place, so any non-X509 trust managers keep their original
        // positions.
        for (int i = 0; i < trustManagers.length; i++) {
            TrustManager trustManager = trustManagers[i];
            if (trustManager instanceof X509TrustManager) {
                trustManagers[i] = new TapX509TrustManager((X509TrustManager) trustManager);
            }
        }
        return trustManagers;
    }

    /**
     * Builds a client from the given {@link OkHttpClient} with the Tap SSL setup, interceptors,
     * cookie jar and cache.
     */
    public OkHttpClient overrideDefaultOkHttpClient(OkHttpClient okHttpClient) {

        // This is built first, so a keystore failure throws AuthException before any builder work
        // starts.
        SSLContext sslContext = sslContextForTrustedCertificates();

        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        logging.setLevel(Voltron.getConfig().isLoggingEnabled() ? HttpLoggingInterceptor.Level.BODY :
                HttpLoggingInterceptor.Level.NONE);

        TrustManager[] trustManagers = new TrustManager[0];
        try {
            // OkHttp's sslSocketFactory needs the X509TrustManager explicitly, so a trust manager
            // set is built here to pass alongside the socket factory.
            trustManagers = createTrustManagers(createKeystore());
        } catch (GeneralSecurityException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        OkHttpClient.Builder clientBuilder = okHttpClient.newBuilder();
        // Application interceptors run in the order they are added, so logging sees requests after
        // TapWSProxyInterceptor has handled them.
        clientBuilder.addInterceptor(new TapWSProxyInterceptor())
                .addInterceptor(logging)
                .sslSocketFactory(sslContext.getSocketFactory(), (X509TrustManager) trustManagers[0])
                .cookieJar(new TapCookieJar())
        .cache(getHttpCache());

        return clientBuilder.build();
    }

    /**
     * The cache directory sits under the app's cache dir, so Voltron must be initialized before
     * the first call.
     */
    private Cache getHttpCache(){
        if(httpCache == null){
            Context context = Voltron.getAppContext();
            httpCache = new Cache(new File(context.getCacheDir(), CACHE_DIRECTORY), CACHE_SIZE);
        }
        return httpCache;
    }

}
