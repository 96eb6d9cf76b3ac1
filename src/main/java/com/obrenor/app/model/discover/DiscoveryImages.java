/*
 * Pairs a Discovery entity id with its image list. It is the element type that
 * DiscoveryEmbeddedMultipleImages returns for events or attractions.
 */
package com.obrenor.app.model.discover;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import java.io.Serializable;
import java.util.List;

/**
 * The images of one Discovery API entity, bound from JSON.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class DiscoveryImages implements Serializable {

	private String id;
	/**
	 * Null when the JSON has no images member.
	 */
	private List<DiscoveryImage> images;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public List<DiscoveryImage> getImages() {
		return images;
	}

	public void setImages(List<DiscoveryImage> images) {
		this.images = images;
	}
}
