/*
 * Holds the display parts of an insurance offer, each a list of UIElement (header, intro, body,
 * footer and disclaimer), plus an InsuranceImage. Setters keep the list passed in, not a copy, so
 * later changes to that list show here. The header and the image can be set but have no getter in
 * this class.
 */
package com.obrenor.app.model;

import java.io.Serializable;
import java.util.ArrayList;

public class InsuranceOffer implements Serializable {

	private ArrayList<UIElement> header;
	private ArrayList<UIElement> intro;
	private ArrayList<UIElement> body;
	private ArrayList<UIElement> footer;
	private ArrayList<UIElement> disclaimer;
	private InsuranceImage image;

	public void setHeader(ArrayList<UIElement> header) {
		this.header = header;
	}

	public ArrayList<UIElement> getIntro() {
		return intro;
	}

	public void setIntro(ArrayList<UIElement> intro) {
		this.intro = intro;
	}

	public ArrayList<UIElement> getBody() {
		return body;
	}

	public void setBody(ArrayList<UIElement> body) {
		this.body = body;
	}

	public ArrayList<UIElement> getFooter() {
		return footer;
	}

	public void setFooter(ArrayList<UIElement> footer) {
		this.footer = footer;
	}

	public ArrayList<UIElement> getDisclaimer() {
		return disclaimer;
	}

	public void setDisclaimer(ArrayList<UIElement> disclaimer) {
		this.disclaimer = disclaimer;
	}

	public void setImage(InsuranceImage image) {
		this.image = image;
	}
}
