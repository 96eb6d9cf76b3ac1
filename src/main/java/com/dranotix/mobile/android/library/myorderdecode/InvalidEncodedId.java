package com.dranotix.mobile.android.library.myorderdecode;

/**
 * An encoded id that can't be decoded.
 */
class InvalidEncodedId extends RuntimeException {

	InvalidEncodedId(String message) {
		super(message);
	}

	InvalidEncodedId(String message, Throwable cause) {
		super(message, cause);
	}
}
