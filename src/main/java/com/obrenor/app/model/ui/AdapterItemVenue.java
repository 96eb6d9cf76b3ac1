/*
 * Each row is a header or a venue, fixed at construction. compareTo orders rows by section, then
 * header before venues, then by the venue's sorting and filtering name. compareSections is
 * package-visible and also orders AdapterItemArtist, so changing it reorders both lists.
 */
package com.obrenor.app.model.ui;

import com.obrenor.app.model.Venue;

/**
 * A row in a sectioned venue list: a section header or a venue. Rows sort by section, the header
 * first within its section, then by the venue's sorting name.
 */
public class AdapterItemVenue implements Comparable<AdapterItemVenue> {


	public static final int TYPE_SECTION_HEADER = 0;
	public static final int TYPE_SECTION_ELEMENT = 1;

	private final int type;
	private final Venue venue;
	private final String sectionName;
	private final String section;

	public AdapterItemVenue(Venue venue, String section) {
		this.type = TYPE_SECTION_ELEMENT;
		this.venue = venue;
		this.sectionName = null;
		this.section = section;
	}

	public AdapterItemVenue(String sectionName, String section) {
		this.type = TYPE_SECTION_HEADER;
		this.venue = null;
		this.sectionName = sectionName;
		this.section = section;
	}

	public int getType() {
		return type;
	}

	public Venue getVenue() {
		return venue;
	}

	public String getSectionName() {
		return sectionName;
	}

	public String getSection() {
		return section;
	}

	public boolean isSectionHeader() {
		return type == TYPE_SECTION_HEADER;
	}

	/** Null sections match each other. */
	public boolean isSectionSame(String section) {
		return (this.section == null) ? section == null : this.section.equals(section);
	}

	private String getName() {
		if (venue == null) {
			return "";
		}
		// A null venue or a null name counts as "", so nameless venues sort before named ones
		// within a section.
		String name = venue.getSortingAndFilteringName();
		return (name == null) ? "" : name;
	}

	@Override
	public int compareTo(AdapterItemVenue another) {
		int c = compareSections(section, another.section);
		if (c != 0) {
			return c;
		}
		if (isSectionHeader() != another.isSectionHeader()) {
			// Within one section the header comes first, whatever the venue names are.
			return isSectionHeader() ? -1 : 1;
		}
		return getName().compareToIgnoreCase(another.getName());
	}

	static int compareSections(String a, String b) {
		if (a == null || b == null) {
			// Null sorts first: (null, "B") gives -1, ("B", null) gives 1, and (null, null) gives
			// 0.
			return (a == null) ? ((b == null) ? 0 : -1) : 1;
		}
		// Case is ignored, so "a" and "A" compare as 0, and "a" comes before "B".
		return a.compareToIgnoreCase(b);
	}

	@Override
	public String toString() {
		return isSectionHeader() ? "[header: section=" + section + "]" : "[venue:" + venue + ", section=" + section + "]";
	}
}
