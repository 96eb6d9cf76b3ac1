/*
 * A serializable pair of an id and the biography text, with plain accessors.
 */
package com.obrenor.app.model;

import java.io.Serializable;

public class ArtistBio implements Serializable {

	private String id;
	private String bio;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getBio() {
		return bio;
	}

	public void setBio(String bio) {
		this.bio = bio;
	}
}
