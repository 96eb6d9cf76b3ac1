/*
 * Holds the image of an insurance offer: its path, a placement text, a width and a height, all
 * written through setters only.
 */
package com.obrenor.app.model;

import java.io.Serializable;

public class InsuranceImage implements Serializable {

	private String path;
	private String placement;
	private int width;
	private int height;

	public void setPath(String path) {
		this.path = path;
	}

	public void setPlacement(String placement) {
		this.placement = placement;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public void setHeight(int height) {
		this.height = height;
	}
}
