/*
 * Turns ticket barcode ids into bitmaps, either by rendering them locally with an Encoder or by
 * showing an image BitmapManager already holds under the id. Static checks decide whether a
 * ticket's id can be rendered (at least 13 characters) or whether its barcode must be downloaded
 * from its URL. getBarcodeBitmap fills one BarcodeView on the calling thread, renders QR codes and
 * keeps recent results in a small LRU cache. getBarcodesBitmap encodes a whole list on an
 * AsyncTask in the event's format. Both paths share one lazily created renderer and display size,
 * and batch results and progress go to the listener set through setRendererListener.
 */
package com.dranotix.mobile.android.library.encode;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import androidx.collection.LruCache;

import com.obrenor.app.model.Event;
import com.obrenor.app.model.PurchasedTicket;
import com.dranotix.android.shared.SharedToolkit;
import com.dranotix.android.shared.ToolkitHelper;
import com.dranotix.android.shared.imagecache.BitmapManager;
import com.dranotix.android.shared.imagecache.ImageDimension;
import com.dranotix.android.shared.preferences.AppPreference;
import com.dranotix.common.TmUtil;
import com.dranotix.mobile.android.library.ui.views.BarcodeView;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

/**
 * Logic related to preparing and rendering barcodes for BarcodeView
 */

public class BarcodeHelper implements RendererListener {
    /**
     * Width and height resources that give the pixel size for every render, whatever the barcode
     * format.
     */
    private static final ImageDimension dimension = ImageDimension.QRCODE;
    /**
     * When true, the renderer is built eagerly and renderable ids are drawn locally even if a
     * downloaded image exists.
     */
    private static boolean alwaysRenderBarcode = false;
    private Renderer renderer;
    private Barcode barcode;
    /**
     * Created together with renderer, so it is only valid after the constructor or getRenderer has
     * built them.
     */
    private Size size;
    private RendererListener listener;

    /**
     * Ids shorter than this are never rendered locally; for example, a 12-character id falls back
     * to the URL or the cached image.
     */
    private static final int MINIMUM_BARCODE_DIGIT_LENGTH = 13;
    private static final int MINIMUM_BARCODE_PRIMARY_DIGIT_LENGTH = 16;

    /**
     * Keeps up to six rendered bitmaps keyed by the encoded content, which is the id plus any
     * appended letter.
     */
    private BarcodeCache barcodeRenderCache = new BarcodeCache(6);

    private class BarcodeCache extends LruCache<String, Bitmap> {

        /**
         * @param maxSize The maximum amount of items that can be cached.
         */
        public BarcodeCache(int maxSize) {
            super(maxSize);
        }

        @Override
        protected void entryRemoved(boolean evicted, String key, Bitmap oldValue, Bitmap newValue) {
            super.entryRemoved(evicted, key, oldValue, newValue);
            // Recycles the old bitmap when it is pushed out or replaced by a new value; an
            // explicit remove leaves it alone.
            if (evicted || newValue != null) {
                Timber.i("BarcodeHelper: recycle barcode " + key);
                oldValue.recycle();
            }
        }
    }

    public BarcodeHelper() {
        Context context = SharedToolkit.getApplicationContext();
        if (alwaysRenderBarcode) {
            renderer = new Encoder();
            setSize(context);
        }
    }

    /**
     * The size is created in the same step as the renderer, which is what makes it non-null before
     * encodeAsBitmap runs.
     */
    public Renderer getRenderer() {
        if (renderer == null) {
            renderer = new Encoder();
            setSize(SharedToolkit.getApplicationContext());
        }
        return renderer;
    }

    public void clearBarcodeCache() {
        // evictAll reports every entry as evicted, so each cached bitmap is recycled and can no
        // longer be drawn.
        barcodeRenderCache.evictAll();
    }

    private void setSize(Context context) {
        size = new Size(
                ToolkitHelper.getInteger(context, dimension.getWidth()),
                ToolkitHelper.getInteger(context, dimension.getHeight()));
        Timber.d("BarcodeHelper: Size to display Barcode: <W,H> < , > = " + size.getWidth() + ", " + size.getHeight());
    }

    /*
     * Return true if the ticket barcode needs to be downloaded from server, which means
     * a barcode URL is provided and either the ticket requests the barcode or the image
     * is not yet cached on the device. Only checked when rendering is not forced and a URL
     * exists, or when the barcode cannot be rendered locally.
     */
    public static boolean downloadBarcodeTicket(PurchasedTicket ticket) {
        String barcodeUrl = ticket.getBarcodeURL();
        Timber.d("BarcodeHelper downloadBarcodeTicket barcodeId , barcodeURL  = " + ticket.getBarcodeId() + ", " + barcodeUrl);
        // Precedence groups this as (not forced and a URL present) or an id that cannot be
        // rendered. For example, a forced render with a 16-character id fails both parts and
        // returns false.
        if (!alwaysRenderBarcode && !TmUtil.isEmpty(barcodeUrl) || !canRenderBarcodes(ticket.getBarcodeId())) {
            // Downloads only when the URL is non-null and either the ticket asks for it or
            // BitmapManager has nothing under the id; a null URL always gives false here.
            return (ticket.getBarcodeURL() != null && (ticket.requestBarcode() || !BitmapManager.INSTANCE.isImageCached(ticket.getBarcodeId())));
        } else {
            return false;
        }
    }

    /*
     * In case ticket failed to download barcode from server.
     * If the barcode can be rendered locally, the barcode URL is cleared so the rendered barcode is used instead.
     */
    public static void barcodeDownloadFailed(PurchasedTicket ticket) {
        if (ticket == null) return;
        if (canRenderBarcodes(ticket.getBarcodeId())) {
            // With a null URL, downloadBarcodeTicket returns false from then on, so the ticket is
            // no longer downloaded.
            ticket.setBarcodeURL(null);
        }
    }

    /*
     * return true if barcode can be rendered
     */
    private static boolean canRenderBarcodes(final String barcodeId) {
        Timber.i("BarcodeHelper.canRenderBarcodes barcodeId " + barcodeId);
        return !TmUtil.isEmpty(barcodeId) && barcodeId.length() >= MINIMUM_BARCODE_DIGIT_LENGTH;
    }

    public static boolean isBarcodeSupportedInPurchasedTickets(List<PurchasedTicket> purchasedTicketList) {
        if (TmUtil.isEmpty(purchasedTicketList)) return false;
        for (PurchasedTicket ticket : purchasedTicketList) {
            if (isBarcodeSupportedInTicket(ticket)) {
                return true;
            }
        }
        return false;
    }

    /*
     * return true if the ticket can render barcodes
     * either we still have barcodeId or barcodeURL
     */
    public static boolean isBarcodeSupportedInTicket(final PurchasedTicket ticket) {
        Timber.i("BarcodeHelper.isBarcodeSupportedInTicket ticket " + ticket);
        // A short id still counts as supported when the ticket has a URL.
        return ticket != null && (BarcodeHelper.canRenderBarcodes(ticket.getBarcodeId()) || !TmUtil.isEmpty(ticket.getBarcodeURL()));
    }

    public void getBarcodesBitmap(final Event event, final List<PurchasedTicket> purchasedTicketList) {
        Timber.i("BarcodeHelper: getBarcodesBitmap()");
        // When it returns early here, nothing starts and the listener gets no callback.
        if (TmUtil.isEmpty(purchasedTicketList) || event == null) {
            return;
        }
        // Unlike the single-ticket path, this one uses the event's format name; names
        // Format.getFormat does not know become QR_CODE.
        new EncodeBarcodesTask(Format.getFormat(event.getBarcodeFormat())).execute(purchasedTicketList);
    }

    public void getBarcodeBitmap(
            final BarcodeView barcodeView,
            final Event event,
            final PurchasedTicket ticket) {
        getBarcodeBitmap(barcodeView, event, ticket, alwaysRenderBarcode);
    }

    private void getBarcodeBitmap(
            final BarcodeView barcodeView,
            final Event event,
            final PurchasedTicket ticket,
            final boolean alwaysRenderBarcode) {

        Timber.d("BarcodeHelper: getBarcodeBitmap() ticket , event  = " + ticket + ", " + event);

        if (event == null || ticket == null) {
            return;
        }

        final String barcodeId = ticket.getBarcodeId();
        final String barcodeURL = ticket.getBarcodeURL();

        // use imagecache if barcode url is available and barcode has been downloaded from server
        // otherwise display rendered barcode
        boolean useImageCache = alwaysRenderBarcode || TmUtil.isEmpty(barcodeURL) || !BitmapManager.INSTANCE.isImageCached(barcodeId);
        boolean renderBarcode = useImageCache && canRenderBarcodes(barcodeId);
        if (renderBarcode) {
            final StringBuilder barcodeNumber = new StringBuilder();
            barcodeNumber.append(barcodeId);
            // Because the format here is fixed to QR_CODE, the check below appends the letter to
            // every 16-character id.
            final Format formatToRender = Format.QR_CODE;
            Timber.i("BarcodeHelper: getBarcodeBitmap() formatToRender " + formatToRender);
            if (formatToRender != Format.TWO_OF_FIVE && barcodeId.length() == MINIMUM_BARCODE_PRIMARY_DIGIT_LENGTH) { // 2of5 does not accept alphabet
                barcodeNumber.append(AppPreference.get17thBarcodeLetter(SharedToolkit.getApplicationContext()));
            }

            // Encoding happens only on a cache miss, so the same id stored with a different letter
            // is a separate entry.
            if (barcodeRenderCache.get(barcodeNumber.toString()) == null) {

                Barcode barcode = new Barcode(formatToRender);
                getRenderer().prepare(barcode, barcodeNumber.toString());
                Timber.d("BarcodeHelper: getBarcodeBitmap() CurrencyFormat to encode:   Content:   = " + barcode.getCodeFormat() + ", " + barcodeNumber);
                // getRenderer() is evaluated before the size argument is read, so size is already
                // set even on the first call.
                barcodeRenderCache.put(barcodeNumber.toString(), getRenderer().encodeAsBitmap(size));
            }

            synchronized (barcodeRenderCache) {
                // Reading back from the cache means a cache hit and a fresh render reach the view
                // the same way.
                barcodeView.setBarcodeImage(barcodeRenderCache.get(barcodeNumber.toString()));
            }

        } else if (!TmUtil.isEmpty(barcodeId)) {
            // use imagecache if it has been cached to app locally
            Timber.i("Getting Barcode from Cache:  " + barcodeId);
            // Reached for short ids, or when an image is cached under the id and rendering is not
            // forced.
            barcodeView.setBarcodeImage(barcodeId);
        }
    }

    public void setRendererListener(final RendererListener listener) {
        this.listener = listener;
    }

    //RendererListener overrides ====
    @Override
    public void onFailure() {
        if (listener != null) {
            listener.onFailure();
        }
    }

    @Override
    public void onSuccess(List<Bitmap> bitmapList) {
        if (listener != null) {
            listener.onSuccess(bitmapList);
        }
    }

    @Override
    public void onProgress(int percent) {
        if (listener != null) {
            listener.onProgress(percent);
        }
    }

    //Async Task ====
    private class EncodeBarcodesTask extends AsyncTask<List<PurchasedTicket>, Double, List<Bitmap>> {

        /**
         * Kept as a double so the percentage in onProgressUpdate is not computed by integer
         * division.
         */
        private double progress = 0.0;
        private int ticketsSize;
        private Format formatToRender;

        public EncodeBarcodesTask(final Format format) {
            this.formatToRender = format;
        }

        @Override
        protected java.util.List<Bitmap> doInBackground(List<PurchasedTicket>... params) {
            List<PurchasedTicket> purchasedTicketList = params[0];
            ticketsSize = purchasedTicketList.size();
            Timber.i("BarcodeHelper: doInBackground() ticketsSize:  " + ticketsSize);
            List<Bitmap> newBitmapList = new ArrayList<>();

            // run a loop to encode every barcode ===
            for (PurchasedTicket ticket : purchasedTicketList) {
                final String barcodeId = ticket.getBarcodeId();
                boolean renderBarcode = canRenderBarcodes(barcodeId);
                if (renderBarcode) {
                    final StringBuilder barcodeNumber = new StringBuilder();
                    barcodeNumber.append(barcodeId);
                    // Like the single-ticket path, this appends the letter to ids of exactly 16
                    // characters.
                    if (formatToRender != Format.TWO_OF_FIVE && barcodeId.length() == MINIMUM_BARCODE_PRIMARY_DIGIT_LENGTH) { // 2of5 does not accept alphabet
                        barcodeNumber.append(AppPreference.get17thBarcodeLetter(SharedToolkit.getApplicationContext()));
                    }

                    // Every ticket overwrites the shared barcode field and reuses the one
                    // renderer, so tickets are encoded one after another in list order.
                    barcode = new Barcode(formatToRender);
                    getRenderer().prepare(barcode, barcodeNumber.toString());
                    Timber.d("BarcodeHelper: EncodeFormat:   Content:   = " + barcode.getCodeFormat() + ", " + barcodeNumber);
                    newBitmapList.add(getRenderer().encodeAsBitmap(size));
                    // Only tickets that add a list entry count toward progress, so a ticket with
                    // an empty id is skipped and the percentage can stop below 100.
                    publishProgress(++progress);
                } else {
                    // Uses the id as the BitmapManager key, the same key downloadBarcodeTicket
                    // checks.
                    String barcodeUrl = ticket.getBarcodeId();
                    if (!TmUtil.isEmpty(barcodeUrl)) {
                        BitmapManager manager = BitmapManager.INSTANCE;

                        // check if image is stored in caches
                        Bitmap imageBitmap = null;
                        // The memory cache is tried before the file cache; if neither holds the
                        // image, null is added for this ticket.
                        if (manager.isImageMemoryCached(barcodeUrl)) {
                            imageBitmap = manager.getBitmapFromMemoryCache(barcodeUrl);

                        } else if (manager.isImageFileCached(barcodeUrl)) {
                            imageBitmap = manager.getBitmapFromFileCache(barcodeUrl);
                        }

                        // store bitmap
                        newBitmapList.add(imageBitmap);

                        // Increase Progress count
                        publishProgress(++progress);
                    }
                }
            }
            return newBitmapList;
        }

        @Override
        protected void onProgressUpdate(Double... values) {
            // For example, after the second of three tickets, 2 / 3 * 100 = 66.67, which is
            // truncated to 66.
            int progress = (int) ((values[0] / ticketsSize) * 100);
            if (listener != null) {
                listener.onProgress(progress);
            }
        }

        @Override
        protected void onPostExecute(List<Bitmap> bitmapList) {
            // An empty result sends no success callback, and this task sends no failure callback
            // either.
            if (!TmUtil.isEmpty(bitmapList) && listener != null) {
                listener.onSuccess(bitmapList);
            }
        }
    }
}
