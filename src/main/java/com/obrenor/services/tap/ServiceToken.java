package com.obrenor.services.tap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Holds a service token together with how it was obtained and, for pushed tokens, the request id
 * and encryption key needed to complete it. Instances come only from the two factories. A captcha
 * token counts as valid at any time. A pushed placeholder starts without token text and becomes
 * valid only after setToken and setTtl give it an absolute expiry in epoch milliseconds.
 */
public class ServiceToken {
	private static Logger logger = LoggerFactory.getLogger(ServiceToken.class);

	private String token;
	/**
	 * An absolute expiry time in epoch milliseconds, not a duration; at 0 a pushed token is never
	 * valid.
	 */
	private long ttlInMillis = 0;
	private boolean obtainedByCaptcha = true;
	private String requestId = null;
	private String encryptionKey = null;
	private boolean captchaRequired = true;
	private boolean serviceTokenRequired = true;

	private ServiceToken() {
	}

	public static ServiceToken createTokenFromCaptcha(String token) {
		ServiceToken serviceToken = new ServiceToken();
		serviceToken.obtainedByCaptcha = true;
		serviceToken.token = token;

		return serviceToken;
	}

	public static ServiceToken createPushedTokenPlaceholder(String encryptionKey, String requestId, boolean captchaRequired, boolean serviceTokenRequired) {
		ServiceToken serviceToken = new ServiceToken();
		serviceToken.obtainedByCaptcha = false;
		serviceToken.encryptionKey = encryptionKey;
		serviceToken.requestId = requestId;
		serviceToken.captchaRequired = captchaRequired;
		serviceToken.serviceTokenRequired = serviceTokenRequired;

		return serviceToken;
	}

	public String getToken() {
		return token;
	}

	public String getRequestId() {
		return requestId;
	}

	public String getEncryptionKey() {
		return encryptionKey;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public long getTtl() {
		return ttlInMillis;
	}

	public void setTtl(long ttlInMillis) {
		this.ttlInMillis = ttlInMillis;
	}

	public boolean isObtainedByCaptcha() {
		return obtainedByCaptcha;
	}

	public boolean isValid() {
		logger.debug(
				"servicetoken ServiceToken.isValid() obtainedByCaptcha={}, System.currentTimeMillis()={}, ttlInMillis={}",
				obtainedByCaptcha, System.currentTimeMillis(), ttlInMillis);
		if (this.obtainedByCaptcha) {
			return true;
		}

		// Example: with ttlInMillis set 5000 ms ahead of now, the token stays valid for the next 5
		// seconds and is invalid from that instant on.
		return System.currentTimeMillis() < ttlInMillis;
	}
}
