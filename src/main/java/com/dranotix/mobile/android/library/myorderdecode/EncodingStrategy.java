package com.dranotix.mobile.android.library.myorderdecode;

import java.util.Optional;
import java.util.stream.IntStream;

/**
 * One way of turning a kind of text (a number, a UUID, a known word...) into 6-bit values and
 * back. Each strategy belongs to exactly one EncodedBlockCategory, which sets itself here.
 */
abstract class EncodingStrategy {

	private EncodedBlockCategory category;

	void setCategory(EncodedBlockCategory category) {
		this.category = category;
	}

	EncodedBlockCategory getCategory() {
		return category;
	}

	/**
	 * @return the part of target this strategy can encode, with the text before and after it, or
	 *         empty when it can encode none
	 */
	public abstract Optional<Match> getMatch(String target);

	/** @return the 6-bit values (0..63) that stand for text */
	public abstract IntStream encode(String text);

	/** @return the text the 6-bit values stand for; the inverse of encode */
	public abstract String decode(IntStream encodedStream);
}
