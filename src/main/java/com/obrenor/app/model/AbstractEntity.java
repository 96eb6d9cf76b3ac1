package com.obrenor.app.model;

import java.io.Serializable;

/**
 * Base of the cached model objects: the local id, the TAP and discovery ids, when the record was
 * last modified locally and whether it is marked deleted.
 */
public abstract class AbstractEntity implements Serializable, Cloneable {


	protected String id;
	protected String tapId;
	protected String discoveryID;
	protected long lastModified;
	protected boolean deleted;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTapId() {
		return tapId;
	}

	public void setTapId(String tapId) {
		this.tapId = tapId;
	}

	public String getDiscoveryID() {
		return discoveryID;
	}

	public void setDiscoveryID(String discoveryID) {
		this.discoveryID = discoveryID;
	}

	public long getLastModified() {
		return lastModified;
	}

	public void setLastModified(long lastModified) {
		this.lastModified = lastModified;
	}

	public boolean isDeleted() {
		return deleted;
	}

	public void setDeleted(boolean deleted) {
		this.deleted = deleted;
	}

	@Override
	protected Object clone() throws CloneNotSupportedException {
		return super.clone();
	}
}
