package com.obrenor.app.model.helios;

/**
 * A polling link: call it again after the given wait (seconds).
 */
public class PollingCallback extends Callback {


	private final Double wait;

	public PollingCallback(String url, String httpVerb, Double wait) {
		super(url, httpVerb);
		this.wait = wait;
	}

	public Double getWait() {
		return wait;
	}
}
