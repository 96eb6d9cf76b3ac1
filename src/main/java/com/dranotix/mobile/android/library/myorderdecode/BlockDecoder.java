/*
 * Reads one block at a time from a shared iterator of encoded characters. Each character maps back
 * to its index in the encoding alphabet: the first index picks the block id, an optional next
 * index gives the payload length, and that many following indices go to the block's strategy for
 * decoding. A padding block consumes all remaining input and yields an empty string, so
 * hasAnotherBlock then returns false.
 */
package com.dranotix.mobile.android.library.myorderdecode;

import android.os.Build;

import androidx.annotation.RequiresApi;

import java.util.PrimitiveIterator;
import java.util.function.IntConsumer;
import java.util.stream.IntStream;

/**
 * Stores the important elements for decoding a block. 
 */
class BlockDecoder {

	private PrimitiveIterator.OfInt encodedStream;

	public BlockDecoder(PrimitiveIterator.OfInt encodedStream) {
		this.encodedStream = encodedStream;
	}

	@RequiresApi(api = Build.VERSION_CODES.N)
	public String getAndDecodeNextBlock() throws Throwable {
		EncodedBlockId blockId = EncodedBlockId.ofId(decodeNextCharacter());
		if (blockId == EncodedBlockId.PADDING) {
			emptyStream();
			return "";
		}
		IntStream stream = getNNextCharactersAsStream(getBlockLength(blockId));
		return blockId.getEncodingStrategy().decode(stream);
	}

	@RequiresApi(api = Build.VERSION_CODES.N)
	private IntStream getNNextCharactersAsStream(int n) {
		IntStream.Builder builder = IntStream.builder();
		for (int i = 0; i < n; i++) {
			builder.add(decodeNextCharacter());
		}
		return builder.build();
	}

	@RequiresApi(api = Build.VERSION_CODES.N)
	private int getBlockLength(EncodedBlockId blockId) {
		return blockId.isLengthExplicit() ? decodeNextCharacter() : blockId.predefinedLength;
	}

	@RequiresApi(api = Build.VERSION_CODES.N)
	private int decodeNextCharacter() {
		return decodeCharacter(encodedStream.nextInt());
	}

	/**
	 * Linear search over the alphabet, where the position found is the raw value, e.g. the
	 * character stored at index 7 decodes to 7. A character not in the alphabet throws.
	 */
	public static int decodeCharacter(int encodedIntValue) {
		for (int i = 0; i < EncodedBlockBuilder.encodedCharSet.length; i++) {
			if (EncodedBlockBuilder.encodedCharSet[i] == encodedIntValue) {
				return i;
			}
		}
		throw new RuntimeException("Cannot find " + encodedIntValue);
	}

	private void emptyStream() {
		encodedStream.forEachRemaining((IntConsumer) __ -> {});
	}

	public boolean hasAnotherBlock() {
		return encodedStream.hasNext();
	}
}
