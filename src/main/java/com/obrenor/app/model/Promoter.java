/*
 * A promoter's numeric id and name, stored as given; the id reads 0 until set.
 */
package com.obrenor.app.model;

import java.io.Serializable;

public class Promoter implements Serializable {

	private int id;
	private String name;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
