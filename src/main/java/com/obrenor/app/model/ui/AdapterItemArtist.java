/*
 * Each row is built by its constructor as either a header or an artist, and its final fields never
 * change afterwards. Ordering relies on AdapterItemVenue.compareSections, so both lists share one
 * section order.
 */
package com.obrenor.app.model.ui;

import com.obrenor.app.model.Artist;

/**
 * A row in a sectioned artist list: a section header or an artist. Rows sort by section, the
 * header first within its section, then by artist name.
 */
public class AdapterItemArtist implements Comparable<AdapterItemArtist> {


	public static final int TYPE_SECTION_HEADER = 0;
	public static final int TYPE_SECTION_ELEMENT = 1;

	private final int type;
	private final Artist artist;
	private final String sectionName;
	private final String section;

	public AdapterItemArtist(Artist artist, String section) {
		this.type = TYPE_SECTION_ELEMENT;
		this.artist = artist;
		this.sectionName = null;
		this.section = section;
	}

	/**
	 * For a header row, artist stays null, so getArtist returns null for headers.
	 */
	public AdapterItemArtist(String sectionName, String section) {
		this.type = TYPE_SECTION_HEADER;
		this.artist = null;
		this.sectionName = sectionName;
		this.section = section;
	}

	public int getType() {
		return type;
	}

	public Artist getArtist() {
		return artist;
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
		// A null artist or a null name counts as "", so nameless artists sort before named ones
		// within a section.
		String name = (artist == null) ? null : artist.getArtistName();
		return (name == null) ? "" : name;
	}

	@Override
	public int compareTo(AdapterItemArtist another) {
		// Sections are compared first, and a null section sorts before any named section.
		int c = AdapterItemVenue.compareSections(section, another.section);
		if (c != 0) {
			return c;
		}
		if (isSectionHeader() != another.isSectionHeader()) {
			return isSectionHeader() ? -1 : 1;
		}
		// Case is ignored, so "abba" sorts before "Beck". Two headers of the same section compare
		// as 0.
		return getName().compareToIgnoreCase(another.getName());
	}

	@Override
	public String toString() {
		return isSectionHeader() ? "[header: section=" + section + "]" : "[artist:" + artist + ", section=" + section + "]";
	}
}
