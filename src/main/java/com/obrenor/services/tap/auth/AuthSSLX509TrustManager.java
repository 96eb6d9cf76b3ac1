package com.obrenor.services.tap.auth;

import com.obrenor.services.tap.TAPWebService;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.interfaces.RSAPublicKey;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Trust manager for the auth host. With pinning on, it runs the platform's default checks and then
 * compares the server's public key with a bundled certificate.
 */
public class AuthSSLX509TrustManager implements X509TrustManager {
	private static Logger logger = LoggerFactory.getLogger(AuthSSLX509TrustManager.class);
	
    private X509TrustManager defaultTrustManager = null;

    /**
     * Constructor for AuthSSLX509TrustManager.
     */
    public AuthSSLX509TrustManager(final X509TrustManager trustmanager) {
        super();
        if (trustmanager == null) {
            throw new IllegalArgumentException("Trust manager may not be null");
        }
        this.defaultTrustManager = trustmanager;
    }

    @Override
	public void checkClientTrusted(X509Certificate[] cert, String authType) throws CertificateException {
    }

    @Override
	public void checkServerTrusted(X509Certificate certificates[], String authType) throws CertificateException {
    	logger.debug("SSL Pinning certicate (AuthSSLX509TrustManager) host {}", TAPWebService.getAuthHost());
    	logger.debug("SSL Pinning certicate (AuthSSLX509TrustManager) cert {}", TAPWebService.getAuthHostPinningCertificate());
    	
    	
    	// without pinning, fall back to the wrapped trust manager's checks
    	if(!TAPWebService.isPinningCertificateEnabled()) {
    		defaultTrustManager.checkServerTrusted(certificates, authType);
    		return;
    	}
    	
    	// A null or empty chain throws IllegalArgumentException rather than CertificateException.
    	if (certificates == null) {
			logger.debug("SSL Pinning certicate  (AuthSSLX509TrustManager) cert  X509Certificate array is null");
			throw new IllegalArgumentException("checkServerTrusted: X509Certificate array is null");
		}

		if (certificates.length <= 0) {
			logger.debug("SSL Pinning certicate cert (AuthSSLX509TrustManager) X509Certificate is empty");
			throw new IllegalArgumentException("checkServerTrusted: X509Certificate is empty");
		}

		logger.debug("SSL Pinning certicate (AuthSSLX509TrustManager) authType {}", authType);
		// Only an RSA leaf key passes, since the leaf key is cast to RSAPublicKey
		// below.
		if (!(certificates[0].getPublicKey() instanceof RSAPublicKey)) {
			logger.debug("SSL Pinning certicate server key is not RSA");
			throw new CertificateException("checkServerTrusted: server key is not RSA");
		}

		// Perform customary SSL/TLS checks
		try {
			// Uses the platform default trust store (null KeyStore), not the wrapped manager.
			// Every returned manager must accept the chain, and any failure is rethrown as
			// CertificateException.
			TrustManagerFactory tmf = TrustManagerFactory.getInstance("X509");
			tmf.init((KeyStore) null);

			for (TrustManager trustManager : tmf.getTrustManagers()) {
				((X509TrustManager) trustManager).checkServerTrusted(certificates, authType);
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw new CertificateException(e);
		}

		// Hack ahead: BigInteger and toString(). We know a DER encoded Public
		// Key begins
		// with 0x30 (48 decimal) or 0x31 (49 decimal). BigInteger includes the 
		//Sign bit byte used
		// for BigInteger byte alignment (it wasn't needed, you could chomp the
		// first byte).
		// BigInteger is positive so the sign byte will be 0x00. String(16) is
		// used to properly
		// display the byte array.
		RSAPublicKey pubkey = (RSAPublicKey) certificates[0].getPublicKey();
		// Compares the hex of the leaf certificate's (index 0) DER-encoded public key, so a
		// renewed certificate with the same key still matches.
		String encoded = new BigInteger(1 /* positive */, pubkey.getEncoded()).toString(16);
		logger.debug("SSL Pinning certicate  (AuthSSLX509TrustManager) server public key: {}", encoded);
		// Now, we have to pin... Expected is the pinned certificate in the
		// bundle. Read it from the class path,
		// extract the public key, and then DER/hex encode it.
		//
		if (TAPWebService.getAuthHostPinningCertificate() != null && TAPWebService.isPinningCertificateEnabled()) {
			CertificateFactory cf = CertificateFactory.getInstance("X.509");
			// The setting is a class path resource name, resolved through this class's loader.
			InputStream pinnedCertStream = new BufferedInputStream(AuthSSLX509TrustManager.class.getClassLoader().getResourceAsStream(TAPWebService.getAuthHostPinningCertificate()));
			RSAPublicKey expectedKey;
			try {
				expectedKey = (RSAPublicKey) cf.generateCertificate(pinnedCertStream).getPublicKey();
			} finally {
				try {
					pinnedCertStream.close();
				} catch (IOException ignored) {
				}
			}
			String expected = new BigInteger(1 /* positive */, expectedKey.getEncoded()).toString(16);
			logger.debug("SSL Pinning certicate  (AuthSSLX509TrustManager) local public key: {}", expected);
			// Both sides come from BigInteger.toString(16), so leading zero bytes drop the same
			// way on each.
			boolean match = expected.equalsIgnoreCase(encoded);
			logger.debug("SSL Pinning certicate  (AuthSSLX509TrustManager) match {}", match);
			if (!match) {
				throw new CertificateException("checkServerTrusted: Expected public key: " + expectedKey.toString() + ", got public key:" + encoded);
			}
		}
    }

    @Override
	public X509Certificate[] getAcceptedIssuers() {
        return this.defaultTrustManager.getAcceptedIssuers();
    }
}
