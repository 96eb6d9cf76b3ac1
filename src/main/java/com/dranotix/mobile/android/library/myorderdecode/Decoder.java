package com.dranotix.mobile.android.library.myorderdecode;

/**
 * Turns an encoded order id back into the id it stands for.
 */
interface Decoder {

	/** @return the decoded id, or what the error handler makes of an id that can't be decoded */
	String decode();

	/** Sets what decode returns for an id that can't be decoded. */
	Decoder onError(InvalidIdHandler invalidIdHandler);
}
