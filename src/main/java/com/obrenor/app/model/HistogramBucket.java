/*
 * Holds one histogram bucket: an item count and the bucket's min and max bounds, all written
 * through setters, with no getters here.
 */
package com.obrenor.app.model;

import java.io.Serializable;

public class HistogramBucket implements Serializable {

	private int itemCount;
	private int bucketMin;
	private int bucketMax;

	public void setItemCount(int itemCount) {
		this.itemCount = itemCount;
	}

	public void setBucketMin(int bucketMin) {
		this.bucketMin = bucketMin;
	}

	public void setBucketMax(int bucketMax) {
		this.bucketMax = bucketMax;
	}
}
