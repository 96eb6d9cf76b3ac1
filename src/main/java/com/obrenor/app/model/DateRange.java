package com.obrenor.app.model;

import java.io.Serializable;
import java.util.Date;

public class DateRange implements Serializable {
	/**
	 * Never assigned, so it holds 0, and unset bounds compare as 0.
	 */
	static public long UNDEFINED;

	private long start = UNDEFINED;
	private long end = UNDEFINED;

	/**
	 * Start is fixed at construction time, not when the range is tested.
	 */
	public DateRange(long end) {
		start = new Date().getTime();
		this.end = end;
	}

	public DateRange(long start, long end) {
		this.start = start;
		this.end = end;
	}
	
	public DateRange(Date end) {
		if (end == null) {
			throw new IllegalArgumentException("Invalid DateRange parameters, a non-null  end date must be supplied.");
		}
		this.start = new Date().getTime();
		this.end = end.getTime();
	}

	public DateRange(Date start, Date end) {
		if ((start == null) || (end == null)) {
			throw new IllegalArgumentException("Invalid DateRange parameters, a non-null end date must be supplied.");
		}
		this.start = start.getTime();
		this.end = end.getTime();
	}

	public long getEnd() {
		return end;
	}

	public void setEnd(long end) {
		this.end = end;
	}

	public long getStart() {
		return start;
	}

	public void setStart(long start) {
		this.start = start;
	}
	
	/**
	 * Determine if a given time (in millis) exists within the defined date/time range.
	 * @param candidate the time to test, in milliseconds
	 * @return TRUE if the time is inside this date/time range.
	 */
	public boolean contains(long candidate) {
		boolean isInclusive = true;

		// With only start set the range is open-ended. Both bounds are inclusive; with start unset
		// the test is 0 <= candidate.
		if ((end == UNDEFINED) && (start != UNDEFINED)) {
			isInclusive = (start <= candidate);
		} else {
			isInclusive = (start <= candidate) && (end >= candidate);
		}
		
		return isInclusive;
	}
	
	/**
	 * Determine if the current time exists within the defined date/time range.
	 * @return TRUE if <em>now</em> is inside this date/time range.
	 */
	public boolean containsCurrentTime() {
		long now = System.currentTimeMillis();
		return contains(now);
	}
	
	@Override
	public String toString() {
		StringBuilder buf = new StringBuilder();
		buf.append("<");
		buf.append("start=").append(start);
		buf.append("end=").append(end);
		buf.append(">");
		return buf.toString();
	}

	public boolean isEmpty() {
		// Two unset bounds (0) count as empty, as do any negative bounds.
		return (start <= 0) && (end <= 0);
	}

}
