/*
 * Turns one encoded id string into decoded text by feeding its characters to a BlockDecoder and
 * concatenating each block's output. Null input, an empty result or any exception raised while
 * decoding goes to the InvalidIdHandler, so decode returns the handler's value instead of
 * throwing. The default handler returns "INVALID-ID-" followed by the encoded id. onError replaces
 * the handler and returns this, so it can be chained before decode.
 */
package com.dranotix.mobile.android.library.myorderdecode;

import android.os.Build;

import androidx.annotation.RequiresApi;

import java.util.PrimitiveIterator;

public class DecoderImpl implements Decoder {

	private static final InvalidIdHandler DEFAULT_INVALID_HANDLER = (error, encodedId) -> "INVALID-ID-" + encodedId;

	/**
	 * Held as a field, so a second decode call on the same instance appends to the text left by
	 * the first call.
	 */
	private StringBuilder decoded = new StringBuilder();
	private String encodedId;
	private InvalidIdHandler invalidIdHandler = DEFAULT_INVALID_HANDLER;

	public DecoderImpl(String encodedId) {
		this.encodedId = encodedId;
	}

	@Override
	@RequiresApi(api = Build.VERSION_CODES.N)
	public String decode() {
		try {
			validateIncoming(encodedId);
			String result = performDecoding();
			// Checked after decoding, so an input holding only a padding block, which decodes to
			// an empty string, is also reported as invalid.
			validateDecoded(result);
			return result;
		} catch (InvalidEncodedId invalidEncodedId) {
			return invalidIdHandler.onError(invalidEncodedId, encodedId);
		} catch (Exception e) {
			InvalidEncodedId err = new InvalidEncodedId("Error occured while decoding ID.", e);
			return invalidIdHandler.onError(err, encodedId);
		}
	}

	@RequiresApi(api = Build.VERSION_CODES.N)
	private String performDecoding() {
		PrimitiveIterator.OfInt chars = encodedId.chars().iterator();
		BlockDecoder blockDecoder = new BlockDecoder(chars);
		// A block that throws is printed and decoding stops; the error reaches the error handler,
		// as does an entirely empty result.
		while (blockDecoder.hasAnotherBlock()) {
				try {
					decoded.append(blockDecoder.getAndDecodeNextBlock());
				} catch (Throwable throwable) {
					throwable.printStackTrace();
					throw new InvalidEncodedId("Error occured while decoding block.");
				}
		}
		return decoded.toString();
	}

	private void validateIncoming(String encodedId) {
		if (encodedId == null) {
			throw new InvalidEncodedId("Cannot pass null to decoder");
		}
	}

	private void validateDecoded(String decoded) {
		if (decoded.length() < 1) {
			throw new InvalidEncodedId("Decoded id is an empty string.");
		}
	}

	@Override
	public DecoderImpl onError(InvalidIdHandler invalidIdHandler) {
		this.invalidIdHandler = invalidIdHandler;
		return this;
	}

	
}
