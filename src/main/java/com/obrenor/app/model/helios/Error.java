package com.obrenor.app.model.helios;

import java.io.Serializable;

/**
 * An error entry of an auth response: its status code and its links as JSON text.
 */
public class Error implements Serializable {


	private final String status;
	private final String links;

	public Error(String status, String links) {
		this.status = status;
		this.links = links;
	}

	public String getStatus() {
		return status;
	}

	public String getLinks() {
		return links;
	}
}
