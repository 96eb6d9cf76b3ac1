package com.obrenor.app.model;

import java.io.Serializable;

/**
 * A message shown to app versions up to the given version.
 */
public class DropdownMessageItem implements Serializable, Comparable<DropdownMessageItem> {


	private double version;
	private String message;

	public DropdownMessageItem(double version, String message) {
		this.version = version;
		this.message = message;
	}

	public double getVersion() {
		return version;
	}

	public String getMessage() {
		return message;
	}

	/** Items sort by version, lowest first. */
	@Override
	public int compareTo(DropdownMessageItem another) {
		return Double.compare(version, another.version);
	}
}
