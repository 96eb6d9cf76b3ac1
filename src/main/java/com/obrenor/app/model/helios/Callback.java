package com.obrenor.app.model.helios;

import java.io.Serializable;

/**
 * A link the auth service returns: the URL to call and the HTTP verb to call it with.
 */
public class Callback implements Serializable {


	private final String url;
	private final String httpVerb;

	public Callback(String url, String httpVerb) {
		this.url = url;
		this.httpVerb = httpVerb;
	}

	public String getUrl() {
		return url;
	}

	public String getHttpVerb() {
		return httpVerb;
	}
}
