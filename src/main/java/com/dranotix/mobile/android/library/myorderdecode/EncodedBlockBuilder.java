/*
 * Builds one encoded block by turning each raw value from the data stream, an index from 0 to 63,
 * into the alphabet character at that index. It then prefixes the block id character, plus a
 * length character when the chosen id has no predefined length. Category and data stream must both
 * be set before buildToString, which consumes the stream.
 */
package com.dranotix.mobile.android.library.myorderdecode;

import android.os.Build;

import androidx.annotation.RequiresApi;

import java.util.Objects;
import java.util.stream.IntStream;

class EncodedBlockBuilder {
	
	public static final char encodedCharSet[] =
			"Zved7Ak6Fa15GuC28o3Kf4p9b_QhjqrLO-xN0PJEItnlicmRYswSVgUMzyBDHWXT".toCharArray();

	private EncodedBlockCategory category;
	private IntStream rawIntStream;

	public EncodedBlockBuilder() {
	}

	public EncodedBlockBuilder withCategory(EncodedBlockCategory category) {
		this.category = category;
		return this;
	}

	public EncodedBlockBuilder withDataStream(IntStream intStream) {
		this.rawIntStream = intStream;
		return this;
	}

	@RequiresApi(api = Build.VERSION_CODES.N)
	public String buildToString() {
		Objects.requireNonNull(category, "Category must have been set.");
		Objects.requireNonNull(rawIntStream, "Data Stream must have been set.");
		StringBuilder sb = new StringBuilder();
		rawIntStream.forEach(rawInt -> {
			char encodedChar = encodeCharacter(rawInt);
			sb.append(encodedChar);
		});
		// E.g. a NUMBER block of 3 values picks NUMBER3 and writes the id plus 3 characters, while
		// 4 values fall back to NUMBER and add a length character.
		EncodedBlockId blockId = EncodedBlockId.of(category, sb.length());
		if (blockId.isLengthExplicit()) {
			// We encode the Id + the length of the string on a character
			return "" + encodeCharacter(blockId.id) + encodeCharacter(sb.length()) + sb.toString();
		} else {
			return encodeCharacter(blockId.id) + sb.toString();
		}

	}

	private char encodeCharacter(int rawInt) {
		return encodedCharSet[rawInt];
	}

}
