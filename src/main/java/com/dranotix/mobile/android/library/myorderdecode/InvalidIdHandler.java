package com.dranotix.mobile.android.library.myorderdecode;

/**
 * Decides what a decoder returns for an id it could not decode.
 */
interface InvalidIdHandler {

	String onError(InvalidEncodedId error, String encodedId);
}
