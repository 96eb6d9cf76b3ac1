package com.dranotix.mobile.android.library.encode;

import android.graphics.Bitmap;

/**
 * prepare must be called before encodeAsBitmap, which renders the prepared content.
 */
public interface Renderer {

	/**
	 * Opaque ARGB values; as Java ints both are negative.
	 */
	int BLACK = 0xff000000;
	int WHITE = 0xffffffff;

	/**
	 * prepares the generation a barcode by initalizing members needed
	 *
	 * @param barcode barcode settings to use
	 * @param barcodeContents content to encode
	 */
	void prepare(Barcode barcode, String barcodeContents);

	/**
	 * Generates the barcode according to given size
	 *
	 * @param size size of the barcode
	 * @return the rendered barcode, or null if no size is given
	 */
	Bitmap encodeAsBitmap(Size size);
}
