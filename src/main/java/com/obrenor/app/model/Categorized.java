package com.obrenor.app.model;

/**
 * An element that CategorizedMap can file under a category name.
 */
public interface Categorized {


	String getId();

	/** The name of the category this element belongs to under the given criteria. */
	String getCategoryName(String criteria);
}
