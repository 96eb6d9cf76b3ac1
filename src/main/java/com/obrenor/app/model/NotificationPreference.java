package com.obrenor.app.model;

import java.io.Serializable;

/**
 * A notification setting of the account: its id and type, texts and whether it is on.
 */
public class NotificationPreference implements Serializable {

	private String id;
	private String name;
	private String description;
	private String header;
	private boolean active;

	public void setId(String id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setHeader(String header) {
		this.header = header;
	}

	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public String getType() {
		return id;
	}
}
