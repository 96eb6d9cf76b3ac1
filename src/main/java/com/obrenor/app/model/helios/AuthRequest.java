/*
 * A serializable request body for starting two-factor authentication. It carries the user and
 * source ids, the request type, locale, domain and a deep link, all as plain strings. It does no
 * validation, and every field is null until set.
 */
package com.obrenor.app.model.helios;

import java.io.Serializable;

/**
 * The body of a two-factor authentication request.
 */
public class AuthRequest implements Serializable {

	private String userId;
	private String sourceId;
	private String type;
	private String locale;
	private String domain;
	private String deepLink;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getSourceId() {
		return sourceId;
	}

	public void setSourceId(String sourceId) {
		this.sourceId = sourceId;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getLocale() {
		return locale;
	}

	public void setLocale(String locale) {
		this.locale = locale;
	}

	public String getDomain() {
		return domain;
	}

	public void setDomain(String domain) {
		this.domain = domain;
	}

	public String getDeepLink() {
		return deepLink;
	}

	public void setDeepLink(String deepLink) {
		this.deepLink = deepLink;
	}
}
