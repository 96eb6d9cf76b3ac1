/*
 * Tests ticket barcodes: render builds a Barcode and asks Encoder to prepare and draw it, and scan
 * decodes the bitmap with ZXing, so each check is a round trip from content to image and back to
 * text. Another test covers what prepare rejects, a null size, and Format's name lookup; the last
 * covers BarcodeHelper's rules on barcode id length, barcode URL, download choice and the fallback
 * after a failed download. setUp initialises SharedToolkit with the plain Application, and
 * tearDown clears its static instance again.
 */
package com.dranotix.mobile.android.library.encode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;
import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.obrenor.app.RawResources;
import com.obrenor.app.model.PurchasedTicket;
import com.dranotix.android.shared.SharedToolkit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.lang.reflect.Field;
import java.util.EnumMap;
import java.util.Map;

/** Ticket barcodes: Encoder renders them with ZXing, BarcodeHelper decides render vs download. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class BarcodeEncodingTest {

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        // the resource lookups' own defaults: the toolkit hands them on to ResourceFetcher, which later tests read too
        SharedToolkit.init(app, new RawResources(), null);
    }

    /** The toolkit is set up once per process: the next test's app (its own start sets it up) gets it, not this plain one. */
    @After
    public void tearDown() throws Exception {
        // The field is static, so set(null, null) clears it without an object; setAccessible is
        // needed because the field is not public.
        Field instance = SharedToolkit.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /**
     * Copies the ARGB pixels row by row with stride w, then HybridBinarizer turns them into black
     * and white; TRY_HARDER makes decode slower but more thorough, and if nothing can be read
     * decode throws, which fails the test.
     */
    private static Result scan(Bitmap bitmap) throws Exception {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        // One int per pixel, e.g. 300 × 300 = 90000 entries.
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        return new MultiFormatReader().decode(
                new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels))), hints);
    }

    private static Bitmap render(Format format, String type, String content, int w, int h) {
        Barcode barcode = new Barcode(format);
        // A type is set only when one is given, so plain renders keep the Barcode's own default.
        if (type != null) {
            barcode.setType(type);
        }
        Encoder encoder = new Encoder();
        encoder.prepare(barcode, content);
        return encoder.encodeAsBitmap(new Size(w, h));
    }

    @Test
    public void renderedBarcodesScanBackToTheirContent() throws Exception {
        // The QR code gets a square image; the linear formats below get wide, short 600 × 150
        // images.
        Result qr = scan(render(Format.QR_CODE, null, "1234567890123456X", 300, 300));
        assertEquals(BarcodeFormat.QR_CODE, qr.getBarcodeFormat());
        assertEquals("1234567890123456X", qr.getText());

        Result code128 = scan(render(Format.CODE_128B, null, "TKT-4711-AB", 600, 150));
        assertEquals(BarcodeFormat.CODE_128, code128.getBarcodeFormat());
        assertEquals("TKT-4711-AB", code128.getText());

        // ITF encodes digits in pairs, so the content is an even count of 14 digits.
        Result itf = scan(render(Format.TWO_OF_FIVE, null, "12345678901234", 600, 150));
        assertEquals(BarcodeFormat.ITF, itf.getBarcodeFormat());
        assertEquals("12345678901234", itf.getText());

        // contact types get their URI scheme, trimmed
        assertEquals("mailto:fan@example.com",
                scan(render(Format.QR_CODE, "EMAIL_TYPE", "  fan@example.com ", 300, 300)).getText());
        // PHONE_TYPE gets the tel: scheme in the same way as EMAIL_TYPE gets mailto:.
        assertEquals("tel:+6491234567",
                scan(render(Format.QR_CODE, "PHONE_TYPE", "+6491234567", 300, 300)).getText());
    }

    @Test
    public void prepareRejectsWhatCannotBeRendered() {
        Encoder encoder = new Encoder();
        // Null and empty content must both throw IllegalArgumentException; fail only runs if
        // prepare returns.
        for (String content : new String[] {null, ""}) {
            try {
                encoder.prepare(new Barcode(Format.QR_CODE), content);
                fail("content " + content);
            } catch (IllegalArgumentException expected) {
            }
        }
        try {
            // EAN_13 is a Format value, yet prepare must reject it.
            encoder.prepare(new Barcode(Format.EAN_13), "1234567890128");
            fail("EAN_13 has no encoder");
        } catch (IllegalArgumentException expected) {
        }
        encoder.prepare(new Barcode(Format.QR_CODE), "1234567890123");
        // A successful prepare followed by a null size yields a null bitmap, not an exception.
        assertNull(encoder.encodeAsBitmap(null));
        // event barcode format names; unknown names fall back to QR
        assertEquals(Format.CODE_128B, Format.getFormat("128b"));
        assertEquals(Format.TWO_OF_FIVE, Format.getFormat("2of5"));
        // "aztec" is not a known name, so the lookup falls back to QR_CODE.
        assertEquals(Format.QR_CODE, Format.getFormat("aztec"));
    }

    @Test
    public void ticketsRenderLocallyFromThirteenCharactersElseNeedTheirUrl() {
        // shortId has 12 characters, one below the 13 needed to render; nothing has neither an id
        // nor a URL.
        PurchasedTicket shortId = new PurchasedTicket();
        shortId.setBarcodeId("123456789012");          // 12: too short to render
        PurchasedTicket renderable = new PurchasedTicket();
        renderable.setBarcodeId("1234567890123");      // 13
        PurchasedTicket nothing = new PurchasedTicket();

        // A null ticket counts as unsupported.
        assertFalse(BarcodeHelper.isBarcodeSupportedInTicket(null));
        assertFalse(BarcodeHelper.isBarcodeSupportedInTicket(shortId));
        assertTrue(BarcodeHelper.isBarcodeSupportedInTicket(renderable));
        shortId.setBarcodeURL("https://127.0.0.1/barcode/1.png");
        // A URL makes even a short id supported.
        assertTrue(BarcodeHelper.isBarcodeSupportedInTicket(shortId));
        // A list is supported as soon as any one ticket in it is.
        assertFalse(BarcodeHelper.isBarcodeSupportedInPurchasedTickets(java.util.Arrays.asList(nothing)));
        assertTrue(BarcodeHelper.isBarcodeSupportedInPurchasedTickets(java.util.Arrays.asList(nothing, renderable)));

        // download: URL present and image not cached; a renderable id without URL never downloads
        assertTrue(BarcodeHelper.downloadBarcodeTicket(shortId));
        // A renderable id without a URL is drawn locally and never downloaded.
        assertFalse(BarcodeHelper.downloadBarcodeTicket(renderable));

        // a failed download falls back to rendering only when the id is renderable
        renderable.setBarcodeURL("https://127.0.0.1/barcode/2.png");
        // Once the renderable ticket has a URL, downloading is chosen over local rendering.
        assertTrue(BarcodeHelper.downloadBarcodeTicket(renderable));
        // After a failed download the renderable ticket's URL is cleared, so the next decision
        // renders it locally.
        BarcodeHelper.barcodeDownloadFailed(renderable);
        assertNull(renderable.getBarcodeURL());
        assertFalse(BarcodeHelper.downloadBarcodeTicket(renderable));
        // A short id cannot be rendered, so its URL stays after a failure.
        BarcodeHelper.barcodeDownloadFailed(shortId);
        assertEquals("https://127.0.0.1/barcode/1.png", shortId.getBarcodeURL());
    }
}
