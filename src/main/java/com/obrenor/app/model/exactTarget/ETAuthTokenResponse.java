package com.obrenor.app.model.exactTarget;

import java.io.Serializable;

/**
 * An access token of the marketing-cloud service and its lifetime in seconds.
 * expiresIn: the time (epoch millis) the token expires, 0 when unknown.
 */
public class ETAuthTokenResponse implements Serializable {

	private String accessToken;
	private long expiresIn;

	public String getAccessToken() {
		return accessToken;
	}

	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}

	public long getExpiresIn() {
		return expiresIn;
	}

	public void setExpiresIn(long expiresIn) {
		this.expiresIn = expiresIn;
	}
}
