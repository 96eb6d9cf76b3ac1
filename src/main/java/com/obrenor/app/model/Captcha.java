/*
 * Holds one captcha challenge: its id, an image url, the solution entered for it, whether a
 * captcha is required and a required version number. It implements Serializable, so Java
 * serialization can pass it as a whole.
 */
package com.obrenor.app.model;

import java.io.Serializable;

public class Captcha implements Serializable {

	private String id;
	private String url;
	private String solution;
	private boolean captchaRequired;
	private int requiredCaptchaVersionFromTap;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getSolution() {
		return solution;
	}

	public void setSolution(String solution) {
		this.solution = solution;
	}

	public boolean isCaptchaRequired() {
		return captchaRequired;
	}

	public void setCaptchaRequired(boolean captchaRequired) {
		this.captchaRequired = captchaRequired;
	}

	public int getRequiredCaptchaVersionFromTap() {
		return requiredCaptchaVersionFromTap;
	}
}
