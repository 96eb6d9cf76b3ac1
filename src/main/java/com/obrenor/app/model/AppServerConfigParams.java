package com.obrenor.app.model;

import java.io.Serializable;

/**
 * Settings of the app server (IAS): its URL, credentials, the region id sent with each request
 * and the app version.
 */
public class AppServerConfigParams implements Serializable {

	private String url;
	private String username;
	private String password;
	private String region;
	private String version;

	public String getUrl() {
		return url;
	}

	public String getPassword() {
		return password;
	}

	public String getRegion() {
		return region;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public AppServerConfigParams(String url, String username, String password, String region, String version) {
		this.url = url;
		this.username = username;
		this.password = password;
		this.region = region;
		this.version = version;
	}

	/** The scheme of the server URL ("https"), or null when the URL is empty or malformed. */
	public String getUriScheme() {
		java.net.URI uri = toUri();
		return (uri == null) ? null : uri.getScheme();
	}

	/** The host (with ":port" when the URL names one), or null when the URL is empty or malformed. */
	public String getUriHost() {
		java.net.URI uri = toUri();
		if (uri == null || uri.getHost() == null) {
			return null;
		}
		return uri.getHost();
	}

	/** The port the URL names, or -1 for the scheme's default. */
	public int getUriPort() {
		java.net.URI uri = toUri();
		return (uri == null) ? -1 : uri.getPort();
	}

	private java.net.URI toUri() {
		if (url == null || url.length() == 0) {
			return null;
		}
		try {
			return new java.net.URI(url.trim());
		} catch (java.net.URISyntaxException e) {
			return null;
		}
	}

	@Override
	public String toString() {
		// The password is left out.
		return "<url=" + url + ", username=" + username + ", region=" + region + ", version=" + version + ">";
	}
}
