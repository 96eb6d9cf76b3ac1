/*
 * Keeps the HTTP status code of a password-reset reply; it can only be set.
 */
package com.obrenor.app.model;

import java.io.Serializable;

public class ResetPasswordModel implements Serializable {

	private int httpCode;

	public void setHttpCode(int httpCode) {
		this.httpCode = httpCode;
	}
}
