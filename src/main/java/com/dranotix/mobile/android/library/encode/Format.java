/*
 * Lists the barcode formats, and getFormat turns short lowercase names such as "128b" or "2of5"
 * into these constants.
 */
package com.dranotix.mobile.android.library.encode;

public enum Format {
	QR_CODE,
	EAN_8,
	EAN_13,
	UPC_A,
	CODE_39,
	CODE_128,
	CODE_128B,
	TWO_OF_FIVE,
	ITF,
	PDF_417,
	CODABAR;

	/**
	 * Matching is exact and case-sensitive; an unknown name falls back to QR_CODE, and a null name
	 * throws NullPointerException.
	 */
	public static final Format getFormat(final String name) {
		if (name.equals("128b")) {
			return Format.CODE_128B;
		} else if (name.equals("2of5")) {
			return Format.TWO_OF_FIVE;
		} else if (name.equals("qrcode")) {
			return Format.QR_CODE;
		} else if (name.equals("128")) {
			return Format.CODE_128;
		} else if (name.equals("ean8")) {
			return Format.EAN_8;
		} else if (name.equals("ean13")) {
			return Format.EAN_13;
		} else if (name.equals("upca")) {
			return Format.UPC_A;
		} else if (name.equals("39")) {
			return Format.CODE_39;
		} else if (name.equals("itf")) {
			return Format.ITF;
		} else if (name.equals("pdf417")) {
			return Format.PDF_417;
		} else if (name.equals("codabar")) {
			return Format.CODABAR;
		} else {
			return Format.QR_CODE;
		}
	}
}
