/*
 * Holds captcha state without an image url: the challenge id, the solution, a required flag and
 * the required version number. Unlike Captcha, it has a setter for the version, so each of its
 * four fields can be filled through its accessors.
 */
package com.obrenor.app.model;

import java.io.Serializable;

public class CaptchaV2 implements Serializable {

	private String id;
	private String solution;
	private boolean captchaRequired;
	private int requiredCaptchaVersionFromTap;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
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

	public void setRequiredCaptchaVersionFromTap(int requiredCaptchaVersionFromTap) {
		this.requiredCaptchaVersionFromTap = requiredCaptchaVersionFromTap;
	}
}
