/*
 * Lists the kinds of block and ties each one to the single EncodingStrategy instance that encodes
 * and decodes it. The PREDEF entries stand for fixed literal strings, and the rest cover UUIDs,
 * base 10 and base 16 numbers, runs of one character, plain text and base64. Each constructor
 * passes the category back to its strategy through setCategory, so a strategy knows the category
 * it belongs to.
 */
package com.dranotix.mobile.android.library.myorderdecode;

import android.os.Build;

import androidx.annotation.RequiresApi;

import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

/**
 * BlockCategories are categories of blocks of encoded text. Each of them except PADDING has its own
 * EncodingStrategy. They represent a column of the EncodedBlockId enumeration.
 */
enum EncodedBlockCategory {

	PREDEF1(new PredefEncodingStrategy("attraction")),
	PREDEF2(new PredefEncodingStrategy("venue")),
	PREDEF3(new PredefEncodingStrategy("event")),
	PREDEF4(new PredefEncodingStrategy("dataAdmin-")),
	PREDEF5(new PredefEncodingStrategy("000000000000")),
	PREDEF6(new PredefEncodingStrategy("0000000000000")),
	PREDEF7(new PredefEncodingStrategy("00000000000")),
	PREDEF8(new PredefEncodingStrategy("0000000000")),
	PREDEF9(new PredefEncodingStrategy("000000000")),
	PREDEF10(new PredefEncodingStrategy("00000000")),
	PREDEF11(new PredefEncodingStrategy("0000000")),
	PREDEF12(new PredefEncodingStrategy("000000")),
	PREDEF13(new PredefEncodingStrategy("00000")),
	PREDEF14(new PredefEncodingStrategy("tweb")),
	PREDEF15(new PredefEncodingStrategy("ticket")),
	PREDEF16(new PredefEncodingStrategy("universe")),
	PREDEF17(new PredefEncodingStrategy("host")),
	PREDEF18(new PredefEncodingStrategy("offer")),
	PREDEF19(new PredefEncodingStrategy("order")),
	PREDEF20(new PredefEncodingStrategy("cart")),
	PREDEF21(new PredefEncodingStrategy("tmclassic")),
	PREDEF22(new PredefEncodingStrategy("tmonline")),
	PREDEF23(new PredefEncodingStrategy("archtics")),
	PREDEF24(new PredefEncodingStrategy("identi")),
	PREDEF25(new PredefEncodingStrategy("product")),
	PREDEF26(new PredefEncodingStrategy("mfx")),
	PREDEF27(new PredefEncodingStrategy("genre")),
	PREDEF28(new PredefEncodingStrategy("inventory")),
	PREDEF29(new PredefEncodingStrategy("parking")),

	UUID(new UuidEncodingStrategy()),
	UPPER_HEXA(new NumberEncodingStrategy(16, true)),
	HEXA(new NumberEncodingStrategy(16, false)),
	NUMBER(new NumberEncodingStrategy(10, false)),
	REPEAT(new RepeatingEncodingStrategy()),
	SIMPLE(new SimpleEncodingStrategy()),
	BASE_64(new Base64EncodingStrategy()),
	/**
	 * PADDING has no strategy. It marks the end of the data, and its null is skipped both in the
	 * constructor and in getFunctionalEncodingStrategies.
	 */
	PADDING(null);

	final EncodingStrategy encodingStrategy;

	EncodedBlockCategory(EncodingStrategy encodingStrategy) {
		this.encodingStrategy = encodingStrategy;
		if (encodingStrategy != null) {
			encodingStrategy.setCategory(this);
		}
	}

	/**
	 * @return a list of encoding strategies (without the padding)
	 */
	@RequiresApi(api = Build.VERSION_CODES.N)
	public static List<EncodingStrategy> getFunctionalEncodingStrategies() {
		// Maps each category to its strategy and drops PADDING's null, keeping the enum's
		// declaration order.
		return Arrays.stream(EncodedBlockCategory.values()).map(cat -> cat.encodingStrategy)
				.filter(Objects::nonNull).collect(Collectors.toList());
	}

}
