/*
 * A serializable category node with an id, a label, a parent id, a selection flag and a top-level
 * flag. toString returns the label, so any string view of a category shows it.
 */
package com.obrenor.app.model.category;

import java.io.Serializable;

/**
 * An event category or subcategory; a subcategory names its parent's id.
 */
public class Category implements Serializable {

	private String label;
	private int id;
	/**
	 * 0 when never set. CategoryImageHelper treats 0 as having no parent and then uses the
	 * category's own id.
	 */
	private int parentId;
	private boolean selected;

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getParentId() {
		return parentId;
	}

	public void setParentId(int parentId) {
		this.parentId = parentId;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	private boolean parentCategory;

	public Category() {
	}

	public Category(int id, String label) {
		this.id = id;
		this.label = label;
	}

	public boolean isParentCategory() {
		return parentCategory;
	}

	/** Marks this category as a top-level category. */
	public void setParentCategory() {
		// One-way: no method here clears the flag once it is set.
		this.parentCategory = true;
	}

	@Override
	public String toString() {
		// Returns null when no label was set.
		return label;
	}
}
