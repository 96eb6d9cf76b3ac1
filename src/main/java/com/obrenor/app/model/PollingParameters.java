/*
 * Carries the polling data of a long-running request: the url to poll, how long to wait before
 * polling again, whether the request completed, and the description, href and rel of its
 * completion link.
 */
package com.obrenor.app.model;

import java.io.Serializable;

/**
 * Where and how long to wait before polling a long-running request again, and its outcome.
 */
public class PollingParameters implements Serializable {

	private String url;
	private String completionDescription;
	private String completionHref;
	private String completionRel;
	/**
	 * A double with no unit stored here; the class keeps whatever setWaitTime gives, and it reads
	 * 0.0 until set.
	 */
	private double waitTime;
	/**
	 * A Boolean rather than boolean, so it is null until setCompleted is called, which is distinct
	 * from false.
	 */
	private Boolean completed;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setCompletionDescription(String completionDescription) {
		this.completionDescription = completionDescription;
	}

	public void setCompletionHref(String completionHref) {
		this.completionHref = completionHref;
	}

	public void setCompletionRel(String completionRel) {
		this.completionRel = completionRel;
	}

	public double getWaitTime() {
		return waitTime;
	}

	public void setWaitTime(double waitTime) {
		this.waitTime = waitTime;
	}

	public void setCompleted(Boolean completed) {
		this.completed = completed;
	}
}
