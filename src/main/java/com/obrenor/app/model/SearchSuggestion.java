/*
 * One search suggestion: its id, name, display strings, and whether it names an artist or a venue.
 * The suggestion type has only a setter, so this class stores it but never hands it back.
 */
package com.obrenor.app.model;

import java.io.Serializable;

public class SearchSuggestion implements Serializable {

	private String id;
	private String name;
	private String suggestionString;
	private String suggestSubtitleString;
	private SearchSuggestionType searchSuggestionType;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSuggestionString() {
		return suggestionString;
	}

	public void setSuggestionString(String suggestionString) {
		this.suggestionString = suggestionString;
	}

	public String getSuggestSubtitleString() {
		return suggestSubtitleString;
	}

	public void setSuggestSubtitleString(String suggestSubtitleString) {
		this.suggestSubtitleString = suggestSubtitleString;
	}

	public void setSearchSuggestionType(SearchSuggestionType searchSuggestionType) {
		this.searchSuggestionType = searchSuggestionType;
	}

	/**
	 * The two kinds a suggestion can name.
	 */
	public enum SearchSuggestionType {
		ARTIST, VENUE
	}
}
