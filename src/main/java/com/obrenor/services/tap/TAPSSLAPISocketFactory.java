/*
 * Supplies TLS 1.2 sockets to an Apache HttpClient through an SSLContext whose only trust manager
 * adds optional public-key pinning on top of the platform's default certificate checks. With
 * pinning off in TAPWebService, server chains get only the default checks. With pinning on, the
 * chain must be non-empty and the auth type RSA, and the chain must pass the default checks. If a
 * pinned certificate resource is also configured, the leaf's public key must equal the key in that
 * bundled certificate. Both createSocket overrides take sockets from this context instead of the
 * superclass's own factory.
 */
package com.obrenor.services.tap;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.net.Socket;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.interfaces.RSAPublicKey;
import java.util.Locale;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.apache.http.conn.ssl.SSLSocketFactory;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TAPSSLAPISocketFactory extends SSLSocketFactory {
	private static Logger logger = LoggerFactory
			.getLogger(TAPSSLAPISocketFactory.class);

	private SSLContext sslContext;

	public TAPSSLAPISocketFactory(KeyStore truststore)
			throws NoSuchAlgorithmException, KeyManagementException,
			KeyStoreException, UnrecoverableKeyException {
		super(truststore);

		// getInstance throws NoSuchAlgorithmException where TLSv1.2 isn't supported.
		sslContext = SSLContext.getInstance("TLSv1.2");

		TrustManager tm = new X509TrustManager() {
						@Override
						public void checkClientTrusted(
								java.security.cert.X509Certificate[] chain,
								String authType) throws CertificateException {
						}

						
			@Override
			public void checkServerTrusted(X509Certificate[] chain,
					String authType) throws CertificateException {
				
				logger.debug(
						"SSL Pinning certicate (TAPSSLAPISocketFactory) host {}",
						TAPWebService.getURIHost());
				logger.debug(
						"SSL Pinning certicate (TAPSSLAPISocketFactory) cert {}",
						TAPWebService.getHostPinningCertificate());
				
				if (!TAPWebService.isPinningCertificateEnabled()) {
					// Without pinning, still perform customary SSL/TLS checks
					try {
						TrustManagerFactory tmf = TrustManagerFactory
								.getInstance("X509");
						// A null KeyStore makes the factory load the system's default trust
						// anchors.
						tmf.init((KeyStore) null);

						// Every default trust manager must accept the chain; any exception it
						// throws is wrapped as a CertificateException.
						for (TrustManager trustManager : tmf.getTrustManagers())
							((X509TrustManager) trustManager).checkServerTrusted(
									chain, authType);
					} catch (Exception e) {
						throw new CertificateException(e);
					}
					return;
				}

				if (chain == null) {
					logger.debug(
							"SSL Pinning  (TAPSSLAPISocketFactory) certicate X509Certificate array is null");
					throw new IllegalArgumentException(
							"checkServerTrusted: X509Certificate array is null");
				}

				if (!(chain.length > 0)) {
					logger.debug(
							"SSL Pinning certicate (TAPSSLAPISocketFactory) X509Certificate is empty");
					throw new IllegalArgumentException(
							"checkServerTrusted: X509Certificate is empty");
				}
				
				logger.debug(
						"SSL Pinning certicate (TAPSSLAPISocketFactory) authType {}"
								+ authType);

				// Example: "ECDHE_RSA" passes, while "ECDHE_ECDSA" is rejected.
				if (!(null != authType && authType.toUpperCase(Locale.ROOT).endsWith("RSA"))) {
					logger.debug(
							"SSL Pinning certicate (TAPSSLAPISocketFactory) AuthType is not RSA");
					throw new CertificateException(
							"checkServerTrusted: AuthType is not RSA");
				}

				// Perform customary SSL/TLS checks
				try {
					TrustManagerFactory tmf = TrustManagerFactory
							.getInstance("X509");
					tmf.init((KeyStore) null);

					for (TrustManager trustManager : tmf.getTrustManagers())
						((X509TrustManager) trustManager).checkServerTrusted(
								chain, authType);
				} catch (Exception e) {
					e.printStackTrace();
					throw new CertificateException(e);
				}

				// Public keys are compared as hex strings of their encoded form
				RSAPublicKey pubkey = (RSAPublicKey) chain[0].getPublicKey();
				String encoded = new BigInteger(1, pubkey.getEncoded())
						.toString(16);
				logger.debug(
						"SSL Pinning certicate (TAPSSLAPISocketFactory) server public key: {}",
						encoded);

				// With no pinned certificate configured, passing the default checks is enough even
				// when pinning is enabled.
				if (TAPWebService.getHostPinningCertificate() != null) {
					InputStream in = null;
					CertificateFactory cf = CertificateFactory
							.getInstance("X.509");

					ClassLoader classLoader = TAPSSLAPISocketFactory.class
							.getClassLoader();
					in = classLoader
							.getResourceAsStream(TAPWebService
									.getHostPinningCertificate());
					in = new BufferedInputStream(in);

					java.security.cert.Certificate ca;
					try {
						ca = cf.generateCertificate(in);
					} finally {
						try {
							in.close();
						} catch (IOException e) {
							logger.debug(
									"SSL Pinning certicate (TAPSSLAPISocketFactory) close failed {}",
									e.getMessage());
						}
					}

					RSAPublicKey localPubKey = (RSAPublicKey) ca.getPublicKey();
					String localEncoded = new BigInteger(1,
							localPubKey.getEncoded()).toString(16);
					logger.debug(
							"SSL Pinning certicate (TAPSSLAPISocketFactory) local public key: {}",
							localEncoded);

					boolean expected = localEncoded
							.equalsIgnoreCase(encoded);
					logger.debug(
							"SSL Pinning certicate (TAPSSLAPISocketFactory) match {}",
							expected);
					// A key mismatch rejects the server and fails the handshake.
					if (!expected) {
						throw new CertificateException(
								"SLL checkServerTrusted: Expected public key: "
										+ localPubKey.toString()
										+ ", got public key:"
										+ encoded);
					}
				}

				// Ok, the certificate and pubkey it carries is as expected.
			}


			@Override
			public X509Certificate[] getAcceptedIssuers() {
				return null;
			}
		};

		// Null key managers mean no client certificate is offered, and a null SecureRandom means
		// the default source is used.
		sslContext.init(null, new TrustManager[] { tm }, null);
	}

	@Override
	public Socket createSocket(Socket socket, String host, int port,
			boolean autoClose) throws IOException, UnknownHostException {
		// Layers TLS over an already connected socket, closing it with the TLS socket when
		// autoClose is true.
		return sslContext.getSocketFactory().createSocket(socket, host, port,
				autoClose);
	}

	@Override
	public Socket createSocket() throws IOException {
		return this.sslContext.getSocketFactory().createSocket();
	}
}
