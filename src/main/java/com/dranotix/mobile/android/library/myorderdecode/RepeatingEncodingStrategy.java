/*
 * Replaces a run of one repeated character with two values, the run length and the character's
 * index from SimpleEncodingStrategy. Decoding expands those two values back into the run.
 */
package com.dranotix.mobile.android.library.myorderdecode;

import android.os.Build;

import androidx.annotation.RequiresApi;

import java.util.Optional;
import java.util.PrimitiveIterator;
import java.util.function.IntConsumer;
import java.util.regex.Pattern;
import java.util.stream.IntStream;

class RepeatingEncodingStrategy extends EncodingStrategy {

	private static final SimpleEncodingStrategy delegateSimpleEncodingStrategy = new SimpleEncodingStrategy();

	/**
	 * A run is 4 to 64 copies of one character found after the shortest prefix, e.g. "abbbbbc"
	 * gives the group "bbbbb".
	 */
	private static final Pattern REPEAT_PATTERN = Pattern.compile(".*?((.)\\2{3,63}).*");

	/**
	 * {@inheritDoc}
	 */
	@Override
	@RequiresApi(api = Build.VERSION_CODES.N)
	public Optional<Match> getMatch(String target) {
		return Match.optionalFromMatcher(target, REPEAT_PATTERN.matcher(target));
	}

	@Override
	@RequiresApi(api = Build.VERSION_CODES.N)
	public IntStream encode(String substring) {
		IntStream.Builder builder = IntStream.builder();
		builder.add(substring.length());
		char c = substring.charAt(0);
		builder.add(SimpleEncodingStrategy.getCharacterIndex(c));
		return builder.build();
	}

	@Override
	@RequiresApi(api = Build.VERSION_CODES.N)
	public String decode(IntStream encodedStream) {
		PrimitiveIterator.OfInt iterator = encodedStream.iterator();
		// The first value is the count. Every value after it goes to the simple decoder, and only
		// the first character of its result is repeated.
		int numberOfCharacters = iterator.next();
		char encodedCharacter = getEncodedCharacter(iterator);
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < numberOfCharacters; i++) {
			sb.append(encodedCharacter);
		}
		return sb.toString();
	}

	@RequiresApi(api = Build.VERSION_CODES.N)
	private char getEncodedCharacter(PrimitiveIterator.OfInt encodedStream) {
		IntStream.Builder builder = IntStream.builder();
		encodedStream.forEachRemaining((IntConsumer) builder::add);
		return delegateSimpleEncodingStrategy.decode(builder.build()).charAt(0);

	}

}
