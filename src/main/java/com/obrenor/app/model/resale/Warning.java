/*
 * Holds one warning as a key, a message, a type string and a list of untyped data values.
 */
package com.obrenor.app.model.resale;

import java.io.Serializable;
import java.util.List;

public class Warning implements Serializable {

	private String key;
	private String message;
	private String type;
	/**
	 * Elements are plain Objects, so readers cast each element themselves.
	 */
	private List<Object> data;

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public List<Object> getData() {
		return data;
	}

	public void setData(List<Object> data) {
		this.data = data;
	}
}
