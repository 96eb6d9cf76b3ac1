/*
 * Builds one TLSv1.2 context per factory. The key side comes from the given keystore, unlocked
 * with the configured client-cert password. The trust side wraps the platform's default X509 trust
 * manager in AuthSSLX509TrustManager. Both socket-creating methods are overridden to hand out
 * sockets from this context.
 */
package com.obrenor.services.tap.auth;

import com.obrenor.services.tap.TAPWebService;

import java.io.IOException;
import java.net.Socket;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.apache.http.conn.ssl.SSLSocketFactory;

/**
 * Socket factory for the auth host: presents the TAP client certificate held in the keystore
 * (opened with the client-cert password) and checks the server with AuthSSLX509TrustManager,
 * which pins the auth host when pinning is on.
 */
public class TAPSSLSocketFactory extends SSLSocketFactory {

	private final SSLContext sslContext;

	public TAPSSLSocketFactory(KeyStore keyStore) throws NoSuchAlgorithmException, KeyManagementException,
			KeyStoreException, UnrecoverableKeyException {
		// The superclass constructor takes the keystore, but the sockets below come from
		// sslContext.
		super(keyStore);

		String password = TAPWebService.getClientCertPassword();
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		// A null password is passed to the key manager factory as a null char array.
		kmf.init(keyStore, password != null ? password.toCharArray() : null);

		TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		// A null keystore initializes the factory with the platform's default trusted
		// certificates.
		tmf.init((KeyStore) null);
		X509TrustManager defaultTrustManager = null;
		// The first X509TrustManager found is the one wrapped; without one, construction fails.
		for (TrustManager tm : tmf.getTrustManagers()) {
			if (tm instanceof X509TrustManager) {
				defaultTrustManager = (X509TrustManager) tm;
				break;
			}
		}
		if (defaultTrustManager == null)
			throw new AuthSSLInitializationError("No X509TrustManager available");

		sslContext = SSLContext.getInstance("TLSv1.2");
		// A null SecureRandom lets the platform pick its default source.
		sslContext.init(kmf.getKeyManagers(), new TrustManager[] { new AuthSSLX509TrustManager(defaultTrustManager) }, null);
	}

	@Override
	public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException, UnknownHostException {
		// Layers TLS over an already connected socket; with autoClose, closing the TLS socket also
		// closes the underlying one.
		return sslContext.getSocketFactory().createSocket(socket, host, port, autoClose);
	}

	@Override
	public Socket createSocket() throws IOException {
		// Returns an unconnected socket for the connection manager to connect.
		return sslContext.getSocketFactory().createSocket();
	}
}
