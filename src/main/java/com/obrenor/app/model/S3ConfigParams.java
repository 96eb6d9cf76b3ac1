/*
 * Holds the host and bucket names for S3 content, plus a user agent and a search-suggest path. The
 * constructor sets the host and the six buckets, which have no setters and so stay fixed
 * afterwards. The user agent and the path start null and are filled by their setters.
 */
package com.obrenor.app.model;

import java.io.Serializable;

/**
 * Host and buckets of the S3 content store, with the user agent and search-suggest path.
 */
public class S3ConfigParams implements Serializable {

	private String hostName;
	private String artistBucket;
	private String eventBucket;
	private String messageBucket;
	private String prefBucket;
	private String setlistBucket;
	private String userBucket;
	/**
	 * Null until setUserAgent is called.
	 */
	private String userAgent;
	/**
	 * Null until setTmolSearchSuggestPath is called.
	 */
	private String tmolSearchSuggestPath;

	public String getHostName() {
		return hostName;
	}

	public String getArtistBucket() {
		return artistBucket;
	}

	public String getEventBucket() {
		return eventBucket;
	}

	public String getPrefBucket() {
		return prefBucket;
	}

	public String getSetlistBucket() {
		return setlistBucket;
	}

	public String getUserBucket() {
		return userBucket;
	}

	public String getUserAgent() {
		return userAgent;
	}

	public void setUserAgent(String userAgent) {
		this.userAgent = userAgent;
	}

	public String getTmolSearchSuggestPath() {
		return tmolSearchSuggestPath;
	}

	public void setTmolSearchSuggestPath(String tmolSearchSuggestPath) {
		this.tmolSearchSuggestPath = tmolSearchSuggestPath;
	}

	/**
	 * Takes the host, then the buckets in the order artist, event, message, pref, setlist, user;
	 * swapping two string arguments still compiles but mixes up the buckets.
	 */
	public S3ConfigParams(String hostName, String artistBucket, String eventBucket, String messageBucket,
			String prefBucket, String setlistBucket, String userBucket) {
		this.hostName = hostName;
		this.artistBucket = artistBucket;
		this.eventBucket = eventBucket;
		this.messageBucket = messageBucket;
		this.prefBucket = prefBucket;
		this.setlistBucket = setlistBucket;
		this.userBucket = userBucket;
	}
}
