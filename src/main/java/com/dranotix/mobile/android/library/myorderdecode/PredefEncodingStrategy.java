/*
 * Represents one fixed literal string. A match only records where the literal sits, encoding emits
 * no values, and decoding ignores the payload and returns the literal.
 */
package com.dranotix.mobile.android.library.myorderdecode;

import android.os.Build;

import androidx.annotation.RequiresApi;

import java.util.Optional;
import java.util.regex.Pattern;
import java.util.stream.IntStream;

class PredefEncodingStrategy extends EncodingStrategy {

	private String predefinedValue;
	private Pattern matchingPattern;

	public PredefEncodingStrategy(String predefinedValue) {
		this.predefinedValue = predefinedValue;
		// The literal must be at the start of the string or follow a character outside 0-9 and
		// a-f, so it is never picked out of the middle of a lower-case hex run.
		this.matchingPattern = Pattern.compile(String.format("(?:.*?[^0-9a-f]|^)(%s).*?", predefinedValue));
	}

	/**
	 * {@inheritDoc}
	 */
	@RequiresApi(api = Build.VERSION_CODES.N)
	@Override
	public Optional<Match> getMatch(String target) {
		return Match.optionalFromMatcher(target, matchingPattern.matcher(target));
	}

	/**
	 * In predefined strategy, we do not encode anything, there is no internal structure.
	 */
	@RequiresApi(api = Build.VERSION_CODES.N)
	@Override
	public IntStream encode(String substring) {
		return IntStream.empty();
	}

	@RequiresApi(api = Build.VERSION_CODES.N)
	@Override
	public String decode(IntStream encodedStream) {
		encodedStream.close();
		return predefinedValue;
	}

}
