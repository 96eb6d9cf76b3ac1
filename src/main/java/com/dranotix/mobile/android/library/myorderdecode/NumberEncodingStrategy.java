/*
 * Finds runs of decimal, lower-case hex or upper-case hex digits in a string and packs the number
 * they form into 6-bit values through BigIntUtils. Decoding turns those values back into digits in
 * the same radix. The radix and case given at construction select the pattern used by getMatch and
 * the case of the decoded output.
 */
package com.dranotix.mobile.android.library.myorderdecode;

import android.os.Build;

import androidx.annotation.RequiresApi;

import java.math.BigInteger;
import java.util.Locale;
import java.util.Optional;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.IntStream;

class NumberEncodingStrategy extends EncodingStrategy {

	private static final int GROUP_NUMBER_TO_MATCH = 1;
	// Group to match will start at first non zero character. Even if this ends up in a hexa
	// matching 6 characters or more, it does not mean it has a block of letter.
	private static final Pattern RADIX_10_REGEX = Pattern.compile(".*?([1-9][0-9]{4,5}).*?");
	/**
	 * Runs start with a non-zero digit because BigInteger's round trip drops leading zeros. A
	 * decimal run is 5 or 6 digits and a hex run is 6 to 64 characters.
	 */
	private static final Pattern RADIX_16_REGEX = Pattern.compile(".*?([1-9a-f][0-9a-f]{5,63}).*?");
	/**
	 * The lookahead requires at least one letter from A to F, so a run made only of digits is
	 * never taken as upper-case hex.
	 */
	private static final Pattern RADIX_16_UPPER_REGEX =
			Pattern.compile(".*?"
					+ "(?=[0-9A-F]*[A-F][0-9A-F]*)"
					+ "([1-9A-F][0-9A-F]{5,63}).*?");
	private static final Pattern EFFECTIVE_UCHEXA_REGEX =
			Pattern.compile("^[1-9][0-9]{5,}([A-F][0-9A-F]*)");

	private static final int MINIMUM_LENGTH_OF_UPPER_CASE_MATCH = 6;
	private int radix;
	private boolean uppercase;

	public NumberEncodingStrategy(int radix, boolean uppercase) {
		this.radix = radix;
		this.uppercase = uppercase;
	}

	/**
	 * {@inheritDoc}
	 */
	@RequiresApi(api = Build.VERSION_CODES.N)
	@Override
	public Optional<Match> getMatch(String target) {
		if (radix == 10) {
			return Match.optionalFromMatcher(target, RADIX_10_REGEX.matcher(target));
		} else {
			if (!uppercase) {
				return Match.optionalFromMatcher(target, RADIX_16_REGEX.matcher(target));
			} else {
				return getMatchForUpperCaseHexaString(target, RADIX_16_UPPER_REGEX.matcher(target));
			}
		}
	}

	@RequiresApi(api = Build.VERSION_CODES.N)
	private Optional<Match> getMatchForUpperCaseHexaString(String target, Matcher matcher) {
		if (!matcher.matches()) {
			return Optional.empty();
		}
		int endOfMatchingString = matcher.end(GROUP_NUMBER_TO_MATCH);
		int startOfMatchingString = computeStartOfMatchingString(matcher);
		// Example: in "1234567ABC" the group starts at '1', but the effective start moves to 'A',
		// leaving 3 characters. That is fewer than 6, so no match is returned.
		if (endOfMatchingString - startOfMatchingString < MINIMUM_LENGTH_OF_UPPER_CASE_MATCH) {
			return Optional.empty();
		}
		return Optional.of(
				new Match(
						target.substring(0, startOfMatchingString),
						target.substring(startOfMatchingString, endOfMatchingString),
						target.substring(endOfMatchingString)));
	}

	private int computeStartOfMatchingString(Matcher matcher) {
		// When the matched group begins with six or more decimal digits followed by letters,
		// the match starts at the first letter instead, leaving the leading digits out.
		int startOfMatchingString = matcher.start(GROUP_NUMBER_TO_MATCH);
		String matching = matcher.group(GROUP_NUMBER_TO_MATCH);
		Matcher matcherForEffectiveUCHexa = EFFECTIVE_UCHEXA_REGEX.matcher(matching);
		if (matcherForEffectiveUCHexa.matches()) {
			startOfMatchingString += matcherForEffectiveUCHexa.start(1);
		}
		return startOfMatchingString;
	}

	/**
	 * {@inheritDoc}
	 */
	@RequiresApi(api = Build.VERSION_CODES.N)
	@Override
	public IntStream encode(String substring) {
		return BigIntUtils
				.bigIntTo6bits(new BigInteger(substring, radix)).stream()
				.mapToInt(b -> b.intValue());
	}

	/**
	 * {@inheritDoc}
	 */
	@RequiresApi(api = Build.VERSION_CODES.N)
	@Override
	public String decode(IntStream encodedStream) {
		String dec = BigIntUtils.encoded6BitsToBigInt(encodedStream.iterator()).toString(radix);
		// BigInteger.toString gives lower-case hex digits. Locale.US keeps the upper-casing of A
		// to F independent of the device locale.
		return uppercase ? dec.toUpperCase(Locale.US) : dec;

	}

}
