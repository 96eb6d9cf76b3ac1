package com.obrenor.app.model.helios;

import java.io.Serializable;
import java.util.List;

/**
 * The answer to a two-factor authentication request: its status, where to poll or verify, and
 * the errors.
 */
public class AuthRequestResponse implements Serializable {

	private String status;
	private PollingCallback polling;
	private Callback verify;
	private List<Error> errors;

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public PollingCallback getPolling() {
		return polling;
	}

	public void setPolling(PollingCallback polling) {
		this.polling = polling;
	}

	public void setVerify(Callback verify) {
		this.verify = verify;
	}

	public List<Error> getErrors() {
		return errors;
	}

	public void setErrors(List<Error> errors) {
		this.errors = errors;
	}
}
