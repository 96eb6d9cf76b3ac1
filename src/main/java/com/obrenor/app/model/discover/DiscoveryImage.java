/*
 * A Jackson-bound image entry from the Discovery API with its ratio label, URL and pixel size.
 * JSON members not listed here are ignored.
 */
package com.obrenor.app.model.discover;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import java.io.Serializable;

/**
 * An image of a Discovery API entity, bound from JSON.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class DiscoveryImage implements Serializable {

	/**
	 * Compared as text. For example, DiscoveryEvent.get16_9Images keeps only the entries whose
	 * ratio equals "16_9".
	 */
	private String ratio;
	private String url;
	/**
	 * Width and height stay 0 when the JSON leaves them out.
	 */
	private int width;
	private int height;

	public String getRatio() {
		return ratio;
	}

	public void setRatio(String ratio) {
		this.ratio = ratio;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}
}
