/*
 * Collects the filter of a light event search and keeps each value as the string the request
 * sends, e.g. rows as "20". Artist and venue ids are stored as lists and turned into comma-joined
 * strings on read through join, which gives null rather than an empty string when no id remains.
 */
package com.obrenor.app.model;

import com.dranotix.common.TmUtil;
import java.io.Serializable;
import java.util.List;

/**
 * The filter of a light event search: text, ids, place, dates, categories and paging, all as the
 * request sends them.
 */
public class SearchLightConfig implements Serializable {

	private String query;
	private String marketId;
	private String radius;
	private String start;
	/**
	 * Kept as text, like start and radius; nothing here checks that it is numeric.
	 */
	private String rows;
	private String sortBy;
	private String startDate;
	private String endDate;
	private String filterCategories;
	private String filterSubCategories;
	private String eventIds;

	public String getQuery() {
		return query;
	}

	public void setQuery(String query) {
		this.query = query;
	}

	public String getMarketId() {
		return marketId;
	}

	public void setMarketId(String marketId) {
		this.marketId = marketId;
	}

	public String getRadius() {
		return radius;
	}

	public void setRadius(String radius) {
		this.radius = radius;
	}

	public String getStart() {
		return start;
	}

	public void setStart(String start) {
		this.start = start;
	}

	public String getRows() {
		return rows;
	}

	public void setRows(String rows) {
		this.rows = rows;
	}

	public String getSortBy() {
		return sortBy;
	}

	public void setSortBy(String sortBy) {
		this.sortBy = sortBy;
	}

	public String getStartDate() {
		return startDate;
	}

	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}

	public String getEndDate() {
		return endDate;
	}

	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}

	public String getFilterCategories() {
		return filterCategories;
	}

	public void setFilterCategories(String filterCategories) {
		this.filterCategories = filterCategories;
	}

	public String getFilterSubCategories() {
		return filterSubCategories;
	}

	public void setFilterSubCategories(String filterSubCategories) {
		this.filterSubCategories = filterSubCategories;
	}

	public String getEventIds() {
		return eventIds;
	}

	/**
	 * Keeps the caller's list. The List getters return it unchanged, and the String getters join
	 * it.
	 */
	private List<String> artistIds;
	private List<String> venueIds;

	public void setArtistIds(List<String> artistIds) {
		this.artistIds = artistIds;
	}

	public List<String> getArtistIdList() {
		return artistIds;
	}

	/** The artist ids joined with commas, as the request sends them; null without ids. */
	public String getArtistIds() {
		return join(artistIds);
	}

	public void setVenueIds(List<String> venueIds) {
		this.venueIds = venueIds;
	}

	public List<String> getVenueIdList() {
		return venueIds;
	}

	/** The venue ids joined with commas, as the request sends them; null without ids. */
	public String getVenueIds() {
		return join(venueIds);
	}

	private static String join(List<String> ids) {
		// A null or empty list gives null straight away.
		if (ids == null || ids.isEmpty()) {
			return null;
		}
		StringBuilder sb = new StringBuilder();
		for (String id : ids) {
			// Ids that TmUtil.isEmpty rejects are skipped, so no empty entries or doubled commas
			// appear.
			if (TmUtil.isEmpty(id)) {
				continue;
			}
			// A comma goes only before each id after the first; e.g. ["A", "B"] gives "A,B".
			if (sb.length() > 0) {
				sb.append(',');
			}
			sb.append(id);
		}
		// When every id was skipped, the builder is empty and null is returned, the same as for no
		// ids.
		return sb.length() == 0 ? null : sb.toString();
	}
}
