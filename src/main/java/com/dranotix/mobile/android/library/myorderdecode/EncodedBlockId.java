/*
 * Assigns each block kind the number written as the first character of an encoded block, together
 * with its category and an optional fixed payload length. An id with a predefinedLength is read
 * without a length character. An id with null needs one after the id, except PADDING, which
 * carries no payload. The encoder picks an id with of(category, length) and the decoder recovers
 * it with ofId.
 */
package com.dranotix.mobile.android.library.myorderdecode;

import android.os.Build;

import androidx.annotation.RequiresApi;

import java.util.Arrays;
import java.util.function.Predicate;
import java.util.function.Supplier;

enum EncodedBlockId {

	/**
	 * Ids are written as one alphabet character, so they must stay below 64. No entry has id 4, 5,
	 * 14 or 15, so ofId throws for those values.
	 */
	SIMPLE(0, EncodedBlockCategory.SIMPLE, null),
	SINGLE_CHAR(1, EncodedBlockCategory.SIMPLE, 1),
	PADDING(2, EncodedBlockCategory.PADDING, null),
	BASE64(3, EncodedBlockCategory.BASE_64, null),
	/**
	 * Fixed at two values, the run length and the character index, matching what
	 * RepeatingEncodingStrategy.encode produces.
	 */
	REPEAT(6, EncodedBlockCategory.REPEAT, 2),
	UUID(7, EncodedBlockCategory.UUID, null),
	NUMBER(8, EncodedBlockCategory.NUMBER, null),
	NUMBER3(9, EncodedBlockCategory.NUMBER, 3),
	HEXA(10, EncodedBlockCategory.HEXA, null),
	HEXA3(11, EncodedBlockCategory.HEXA, 3),
	UPPER_HEXA(12, EncodedBlockCategory.UPPER_HEXA, null),
	UPPER_HEXA3(13, EncodedBlockCategory.UPPER_HEXA, 3),

	/**
	 * Literal blocks carry no payload, so a length of 0 selects them and the whole block is the
	 * single id character.
	 */
	PREDEF1(16, EncodedBlockCategory.PREDEF1, 0),
	PREDEF2(17, EncodedBlockCategory.PREDEF2, 0),
	PREDEF3(18, EncodedBlockCategory.PREDEF3, 0),
	PREDEF4(19, EncodedBlockCategory.PREDEF4, 0),
	PREDEF5(20, EncodedBlockCategory.PREDEF5, 0),
	PREDEF6(21, EncodedBlockCategory.PREDEF6, 0),
	PREDEF7(22, EncodedBlockCategory.PREDEF7, 0),
	PREDEF8(23, EncodedBlockCategory.PREDEF8, 0),
	PREDEF9(24, EncodedBlockCategory.PREDEF9, 0),
	PREDEF10(25, EncodedBlockCategory.PREDEF10, 0),
	PREDEF11(26, EncodedBlockCategory.PREDEF11, 0),
	PREDEF12(27, EncodedBlockCategory.PREDEF12, 0),
	PREDEF13(28, EncodedBlockCategory.PREDEF13, 0),
	PREDEF14(29, EncodedBlockCategory.PREDEF14, 0),
	PREDEF15(30, EncodedBlockCategory.PREDEF15, 0),
	PREDEF16(31, EncodedBlockCategory.PREDEF16, 0),
	PREDEF17(32, EncodedBlockCategory.PREDEF17, 0),
	PREDEF18(33, EncodedBlockCategory.PREDEF18, 0),
	PREDEF19(34, EncodedBlockCategory.PREDEF19, 0),
	PREDEF20(35, EncodedBlockCategory.PREDEF20, 0),
	PREDEF21(36, EncodedBlockCategory.PREDEF21, 0),
	PREDEF22(37, EncodedBlockCategory.PREDEF22, 0),
	PREDEF23(38, EncodedBlockCategory.PREDEF23, 0),
	PREDEF24(39, EncodedBlockCategory.PREDEF24, 0),
	PREDEF25(40, EncodedBlockCategory.PREDEF25, 0),
	PREDEF26(41, EncodedBlockCategory.PREDEF26, 0),
	PREDEF27(42, EncodedBlockCategory.PREDEF27, 0),
	PREDEF28(43, EncodedBlockCategory.PREDEF28, 0),
	PREDEF29(44, EncodedBlockCategory.PREDEF29, 0);

	final int id;
	final EncodedBlockCategory category;
	final Integer predefinedLength;

	EncodedBlockId(int i, EncodedBlockCategory category, Integer predefinedLength) {
		id = i;
		this.category = category;
		this.predefinedLength = predefinedLength;
	}

	public EncodingStrategy getEncodingStrategy() {
		return category.encodingStrategy;
	}

	/**
	 * @return whether the length of the block must be explicitely stated after block id. False if the block has
	 *         predefined length.
	 */
	public boolean isLengthExplicit() {
		return predefinedLength == null && category != EncodedBlockCategory.PADDING;
	}

	/**
	 * 
	 * @param cat the category of blocks to get
	 * @param length the length in rawint
	 * @return the block id for the given category and length, falling back to the id of the category
	 *         without predefined length.
	 */
	@RequiresApi(api = Build.VERSION_CODES.N)
	public static EncodedBlockId of(final EncodedBlockCategory cat, final int length) {
		// of first looks for an id of the category whose fixed length equals the given length,
		// e.g. NUMBER with 3 gives NUMBER3. Otherwise it falls back to the category's id without a
		// fixed length, e.g. NUMBER with 5 gives NUMBER. If neither exists, the
		// IllegalArgumentException is printed and null is returned.
		final Supplier<IllegalArgumentException> supplier =
				() -> new IllegalArgumentException("Cannot find " + cat + " of length " + length);
		final Predicate<EncodedBlockId> predicate =
				i -> i.category == cat && Integer.valueOf(length).equals(i.predefinedLength);
		return
				Arrays.stream(EncodedBlockId.values())
						.filter(predicate)
						.findAny()
						.orElseGet(() -> {
							try {
								return findWithoutPredefinedLength(cat, supplier);
							} catch (Throwable err) {
								err.printStackTrace();
							}
							return null;
						});
	}

	@RequiresApi(api = Build.VERSION_CODES.N)
	private static EncodedBlockId findWithoutPredefinedLength(EncodedBlockCategory cat,
			Supplier<IllegalArgumentException> supplier) throws Throwable {
		final Predicate<EncodedBlockId> predicate =
				i -> i.category == cat && i.predefinedLength == null;

		return

				Arrays.stream(EncodedBlockId.values())
						.filter(predicate)
						.findAny()
						.orElseThrow(supplier);
	}

	/**
	 * 
	 * @param id (decoded) that we know is a block id
	 * @return the corresponding EncodedBlockId instance.
	 */
	@RequiresApi(api = Build.VERSION_CODES.N)
	public static EncodedBlockId ofId(int id) throws Throwable {
		// Each id appears on exactly one entry, so findFirst is unambiguous. An unlisted id throws
		// IllegalArgumentException.
		return Arrays.stream(values()).filter(e -> e.id == id).findFirst()
				.orElseThrow(() -> new IllegalArgumentException("No value defined for id: " + id));
	}

}
