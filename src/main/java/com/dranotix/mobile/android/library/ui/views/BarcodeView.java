/*
 * A frame view inflated from a barcode layout that holds a text label and an image view; either
 * the label shows an id or the image shows a barcode bitmap, loaded from the file cache or passed
 * in directly. The child views are looked up lazily on first access and cached in fields, so every
 * method goes through the getters. brandBarcode only records a flag and a color, and the flag
 * matters only if it is set before setBarcodeImage(String), which then registers this view as the
 * image's fetch listener.
 */
package com.dranotix.mobile.android.library.ui.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dranotix.android.shared.imagecache.BitmapManager;
import com.dranotix.android.shared.imagecache.PicassoImageView;
import com.dranotix.mobile.android.library.R;

import timber.log.Timber;

public class BarcodeView extends FrameLayout implements PicassoImageView.BitmapFetcherListener {

    private TextView barcodeIdText;
    private PicassoImageView barcodeDownloaded;
    private boolean isBranded;
    private int barcodeBrandColor = Color.BLACK;

    /**
     * Inflating with this view as root attaches the layout's children directly to it, which the
     * lazy lookups by id rely on.
     */
    public BarcodeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.barcode_layout, BarcodeView.this);
    }

    public BarcodeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);

    }

    public BarcodeView(Context context) {
        super(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.barcode_layout, BarcodeView.this);
    }

    /**
     * Looked up once and cached; stays null if the layout has no view with that id.
     */
    public TextView getBarcodeIdText() {
        if (barcodeIdText == null) {
            barcodeIdText = (TextView) findViewById(R.id.barcode_text);
        }
        return barcodeIdText;
    }

    public void brandBarcode(int brandColor) {
        isBranded = true;
        barcodeBrandColor = brandColor;
    }

    public void setBarcodeIdText(String text) {
        getBarcodeIdText().setText(text);
    }

    public PicassoImageView getBarcodeDownloadedImage() {
        if (barcodeDownloaded == null) {
            barcodeDownloaded = (PicassoImageView) findViewById(R.id.barcode_downloaded);
        }
        return barcodeDownloaded;
    }

    /**
     * Hides the label and shows the cached bitmap stretched to fill the view; the branded listener
     * is registered before the bitmap is assigned.
     */
    public void setBarcodeImage(String file) {
        getBarcodeIdText().setVisibility(View.INVISIBLE);
        getBarcodeDownloadedImage().skipDefaultFetchingImage(true);

        if (isBranded)
            getBarcodeDownloadedImage().setOnBitmapFetchedListener(this);

        getBarcodeDownloadedImage().setImageBitmap(BitmapManager.INSTANCE.getBitmapFromFileCache(file));

        getBarcodeDownloadedImage().setImageScaleType(ImageView.ScaleType.FIT_XY);
        getBarcodeDownloadedImage().setVisibility(View.VISIBLE);
    }

    /**
     * Unlike the file variant, this does not force the image visible; a null bitmap hides both
     * children and leaves the view blank.
     */
    public void setBarcodeImage(Bitmap barcode) {
        if (barcode != null) {
            getBarcodeIdText().setVisibility(INVISIBLE);
            getBarcodeDownloadedImage().setImageBitmap(barcode);
        } else {
            getBarcodeIdText().setVisibility(INVISIBLE);
            getBarcodeDownloadedImage().setVisibility(INVISIBLE);
        }
    }

    /**
     * Only logs the received bitmap.
     */
    @Override
    public void onBitmapReceived(Bitmap bitmap) {
        Timber.i("onBitmapReceived " + bitmap);
    }
}
