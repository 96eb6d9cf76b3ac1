/*
 * Availability of an item: whether it is exposed, total and available counts, and a Status parsed
 * from the server's status text through Status.valueOfRaw.
 */
package com.obrenor.app.model;

import java.io.Serializable;
import java.util.Locale;

public class Availability implements Serializable {

	private boolean exposed;
	private int total;
	private int available;
	private Status status;

	public boolean isExposed() {
		return exposed;
	}

	public void setExposed(boolean exposed) {
		this.exposed = exposed;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public void setAvailable(int available) {
		this.available = available;
	}

	public Status getStatus() {
		return status;
	}

	public void setStatus(Status status) {
		this.status = status;
	}

	/** Availability states; valueOfRaw maps the server's status text. */
	public enum Status {
		/**
		 * UNKNOWN is the fallback result and is left out of the matching loop.
		 */
		AVAILABLE("available"), LIMITED("limited"), SOLD_OUT("soldout"), UNKNOWN("");

		private final String raw;

		Status(String raw) {
			this.raw = raw;
		}

		/** Case and blanks, underscores and dashes are ignored; unknown text gives UNKNOWN. */
		public static Status valueOfRaw(String raw) {
			if (raw != null) {
				// Blanks, underscores and dashes are stripped before lowercasing, so "Sold-Out",
				// "sold out" and "SOLD_OUT" all become "soldout" and match SOLD_OUT; Locale.US
				// keeps the lowercasing the same on any device locale.
				String key = raw.replaceAll("[\\s_-]", "").toLowerCase(Locale.US);
				for (Status s : values()) {
					if (s != UNKNOWN && s.raw.equals(key)) {
						return s;
					}
				}
			}
			// Reached for null input and for any text that matches no raw value.
			return UNKNOWN;
		}
	}
}
