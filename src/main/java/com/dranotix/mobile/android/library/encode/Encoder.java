/*
 * Renders barcode content into an Android Bitmap using ZXing. prepare must run first: it maps the
 * Format to a ZXing format, rewrites the content according to the Barcode type, takes the bitmap
 * config BitmapManager suggests, and sets bar and background colors in both ARGB and RGB 565 form.
 * encodeAsBitmap then asks MultiFormatWriter for a bit matrix and fills a pixel buffer, using the
 * bar color for set modules and the background color for the rest.
 */
package com.dranotix.mobile.android.library.encode;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.dranotix.android.shared.SharedToolkit;
import com.dranotix.android.shared.imagecache.BitmapManager;

import java.nio.IntBuffer;
import java.nio.ShortBuffer;
import java.util.EnumMap;
import java.util.Map;

/**
 * Uses ZXing to render a barcode
 */
public class Encoder implements Renderer {

	private String content;
	private BarcodeFormat format;
	private Barcode barcode;
	private Bitmap.Config bitmapConfig = Bitmap.Config.ARGB_8888;
	/**
	 * Holds the bar color, then the background color; by default this gives black bars on white,
	 * and getBarcodeColors may replace either one.
	 */
	private int[] barcodeColor = {BLACK, WHITE};
	/**
	 * 16-bit versions of barcodeColor, used when the config is RGB_565; the first two are
	 * recomputed on each prepare.
	 */
	private short[] colorCodes = {0x0000, (short) 0xFFFF, (short) 0xFFDF};

	@Override
	public void prepare(final Barcode barcode, final String barcodeContent) {

		if (barcode == null || barcodeContent == null || barcodeContent.length() < 1) {
			throw new IllegalArgumentException("Encoder failed to prepare, need to provide a format ");
		}

		this.barcode = barcode;
		format = getBarcodeFormat(barcode.getCodeFormat());
		// A null type produces null content, which makes encodeAsBitmap return null.
		content = encodeBarCodeContents(barcodeContent, getBarcode().getType());

		final BitmapManager bitmatManager = BitmapManager.INSTANCE;
		bitmapConfig = bitmatManager.getSuggestedBitmapConfig();
		getBarcodeColors();
	}

	@Override
	public Bitmap encodeAsBitmap(final Size size) {
		if (size == null || content == null) {
			return null;
		}

		String encodingStr = guessAppropriateEncoding(content);
		Map<EncodeHintType, Object> hints = null;
		// Only content containing a character above 0xFF gets a CHARACTER_SET hint, set to UTF-8.
		if (encodingStr != null) {
			hints = new EnumMap<>(EncodeHintType.class);
			hints.put(EncodeHintType.CHARACTER_SET, encodingStr);
		}

		BitMatrix result;
		boolean debug = SharedToolkit.isDebuggable();

		Bitmap bitmap = null;
		try {
			result = new MultiFormatWriter().encode(content, format, size.getWidth(), size.getHeight(), hints);
			// The bitmap takes its dimensions from the matrix, which ZXing may make larger than
			// the requested size.
			int width = result.getWidth();
			int height = result.getHeight();

			bitmap = Bitmap.createBitmap(width, height, bitmapConfig);

			/* use compatible buffer based on config selected, need a Short buffer for RGB_565 */
			if (bitmapConfig == Bitmap.Config.RGB_565) {
				// RGB_565 is half size of ARGB_8888, 16bit vs 32bit

				ShortBuffer bits = ShortBuffer.allocate(width * height);
				short[] pixels = bits.array();
				for (int y = 0; y < height; y++) {
					int offset = y * width;
					for (int x = 0; x < width; x++) {
						// This path uses the 565 codes of the Barcode colors.
						pixels[offset + x] = result.get(x, y) ? colorCodes[0] : colorCodes[1];

						// In debuggable builds, a small triangle in the top-left corner (where x +
						// y < 20) shows which pixel path drew the bitmap.
						if (debug && (y < 20 && x < 20 && x + y < 20)) {
							//paint a marker on top left for debugging, red
							pixels[offset + x] = (short) 0xf800;
						}
					}
				}
				bitmap.copyPixelsFromBuffer(bits);
				bits.clear();
			} else {
				// for ARGB_8888 and ARGB_4444

				IntBuffer bits = IntBuffer.allocate(width * height);
				int[] pixels = bits.array();

				for (int y = 0; y < height; y++) {
					int offset = y * width;
					for (int x = 0; x < width; x++) {
						pixels[offset + x] = result.get(x, y) ? barcodeColor[0] : barcodeColor[1];

						if (debug && (y < 20 && x < 20 && x + y < 20)) {
							//paint a marker on top left for debugging, transparent
							pixels[offset + x] = Color.TRANSPARENT;
						}
					}
				}
				bitmap.copyPixelsFromBuffer(bits);
				bits.clear();
			}
		} catch (WriterException e) {
			// The exception is thrown before the bitmap is created, so null is returned.
			e.printStackTrace();
		}
		return bitmap;
	}

	private BarcodeFormat getBarcodeFormat(final Format format) {
		BarcodeFormat barcodeFormat;
		// For example, CODE_128B maps to CODE_128 and TWO_OF_FIVE maps to ITF, while formats
		// without a case, such as EAN_13, throw from prepare.
		switch (format) {
			case QR_CODE:
				barcodeFormat = BarcodeFormat.QR_CODE;
				break;
			case CODE_128:
			case CODE_128B:
				barcodeFormat = BarcodeFormat.CODE_128;
				break;
			case TWO_OF_FIVE:
			case ITF:
				barcodeFormat = BarcodeFormat.ITF;
				break;
			default:
				throw new IllegalArgumentException("No encoder available for format " + format);
		}
		return barcodeFormat;
	}

	/**
	 * With PHONE_TYPE, " x " becomes "tel:x". Blank content or an unrecognised type gives an empty
	 * string.
	 */
	private String encodeBarCodeContents(String contents, String type) {

		if (type == null) {
			return null;
		}

		StringBuilder newContents = new StringBuilder();

		if (type.equals("TEXT_TYPE")) {

			return contents;
		} else if (type.equals("EMAIL_TYPE")) {
			String email = ContactEncoder.trim(contents);
			if (email != null) {
				newContents.append("mailto:").append(email);
			}

		} else if (type.equals("PHONE_TYPE")) {
			String phone = ContactEncoder.trim(contents);
			if (phone != null) {
				newContents.append("tel:").append(phone);
			}

		} else if (type.equals("SMS_TYPE")) {
			String sms = ContactEncoder.trim(contents);
			if (sms != null) {
				newContents.append("sms:").append(sms);
			}
		}
		return newContents.toString();
	}

	private Barcode getBarcode() {
		return this.barcode;
	}

	private void getBarcodeColors() {
		final Barcode barcode = getBarcode();

		int bgColor = barcode.getBgColor();
		int barColor = barcode.getBarColor();

		if (barColor > 0) {
			barcodeColor[0] = barColor;
		}

		if (bgColor > 0) {
			barcodeColor[1] = bgColor;
		}

		// These are computed after the overrides so that the 565 path draws the same colors as the
		// ARGB path.
		colorCodes[0] = convertRGBto565(barcodeColor[0]);
		colorCodes[1] = convertRGBto565(barcodeColor[1]);
	}

	public static short convertRGBto565(final int color) {
		short rgb565;
		int R = (Color.red(color) >> 3 & 0x1f);
		int G = (Color.green(color) >> 2 & 0x3f);
		int B = (Color.blue(color) >> 3 & 0x1f);
		// For example, with white, R = 255 >> 3 = 31, G = 255 >> 2 = 63 and B = 31, giving 0xF800
		// | 0x07E0 | 0x001F = 0xFFFF; black gives 0, and alpha is dropped.
		rgb565 = (short) ((R << 11) | (G << 5) | B);
		return rgb565;
	}

    /**
     * Prefer to have some kind of encoding, rather than the platform default, which may be wrong
     * for many non-Western-European types of characters. In practice, this will be called to see if
     * something other than ISO-8859-1 is required; if not, we return null and let the
     * platform pick the charset.
     */
	private static String guessAppropriateEncoding(final CharSequence contents) {
        for (int i = 0; i < contents.length(); i++) {
            if (contents.charAt(i) > 0xFF) {
                 return "UTF-8";
             }
         }
		return null;
	}
}
