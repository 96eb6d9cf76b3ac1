package com.obrenor.app.model;

import java.io.Serializable;

/**
 * The certificate TAP gives for encrypting card data: its id and public key value.
 */
public class TAPCertificate implements Serializable {

	private String id;
	private String value;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
