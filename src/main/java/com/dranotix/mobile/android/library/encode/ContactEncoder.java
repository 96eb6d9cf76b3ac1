/*
 * Helpers that append trimmed contact fields to two builders: an encoded form written as
 * prefix:value plus a suffix, and a display form with one line per value. Blank or null values are
 * skipped.
 */
package com.dranotix.mobile.android.library.encode;

import java.util.Collection;
import java.util.HashSet;

/**
 * Common behavior for encoders that encode data as contacts.
 */
abstract class ContactEncoder {

	abstract String[] encode(Iterable<String> names, String org, Iterable<String> addresses,
			Iterable<String> phones, Iterable<String> emails, String url, String note);

	/**
	 * Maps both null and whitespace-only input to null, so callers need only one check.
	 */
	static String trim(String s) {
		if (s == null) {
			return null;
		}
		s = s.trim();
		return s.length() == 0 ? null : s;
	}

	static void doAppend(
	        final StringBuilder newContents,
			final StringBuilder newDisplayContents,
			final String prefix,
			final String value,
			final Formatter formatter,
			final char suffix) {
		String trimmed = trim(value);
		if (trimmed != null) {
			newContents.append(prefix).append(':').append(formatter.format(trimmed)).append(suffix);
			newDisplayContents.append(trimmed).append('\n');
		}
	}

	static void doAppendUpToUnique(
	        final StringBuilder newContents,
			final StringBuilder newDisplayContents,
			final String prefix,
			final Iterable<String> values,
			final int max,
			final Formatter countFormatter,
			final Formatter formatter,
			final char suffix) {
		if (values == null) {
			return;
		}

		int count = 0;
		// Tracks unique values we've seen
		Collection<String> uniques = new HashSet<>(2);
		for (String value : values) {
			value = trim(value);
			if (value == null || uniques.contains(value)) {
				continue;
			}
			newContents.append(prefix).append(':').append(formatter.format(value)).append(suffix);
			newDisplayContents.append(countFormatter == null ? value : countFormatter.format(value))
					.append('\n');
			// Stops once max values have been appended.
			if (++count == max) {
				break;
			}
			uniques.add(value);
		}
	}
}
