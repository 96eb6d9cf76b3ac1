/*
 * Holds a bucket count, a bucket type label and a list of HistogramBucket entries, all set and
 * read through plain accessors.
 */
package com.obrenor.app.model.resale;

import com.obrenor.app.model.HistogramBucket;
import java.io.Serializable;
import java.util.List;

public class Histogram implements Serializable {

	/**
	 * Stored as given and not derived from the size of buckets, so the two values can differ.
	 */
	private int bucketCount;
	private String bucketType;
	private List<HistogramBucket> buckets;

	public int getBucketCount() {
		return bucketCount;
	}

	public void setBucketCount(int bucketCount) {
		this.bucketCount = bucketCount;
	}

	public String getBucketType() {
		return bucketType;
	}

	public void setBucketType(String bucketType) {
		this.bucketType = bucketType;
	}

	public List<HistogramBucket> getBuckets() {
		return buckets;
	}

	public void setBuckets(List<HistogramBucket> buckets) {
		this.buckets = buckets;
	}
}
