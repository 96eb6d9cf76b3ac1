/*
 * An ImageView that loads images through the BitmapManager singleton, which offers memory cache,
 * file cache and a loader, and shows drawables as bitmaps from ResourceImageManager. Each
 * loadImage overload rejects empty input and repeat requests, then calls reset() to cancel this
 * view's pending BitmapManager work and clear the stored url. fetchImage then tries the memory
 * cache, the network loader, the file cache, the caller's stream and finally the default image, in
 * that order. The url field records the URL or resource id now shown; setImageResourceRsid and
 * setImageBitmap(Bitmap, String) use it to skip redrawing the same image.
 */
package com.dranotix.android.shared.imagecache;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.Display;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.obrenor.app.model.Artist;
import com.obrenor.app.model.Event;
import com.obrenor.app.model.category.CategoryImageHelper;
import com.dranotix.android.shared.R;
import com.dranotix.android.shared.SharedToolkit;
import com.dranotix.android.shared.ToolkitHelper;
import com.dranotix.common.TmUtil;

import java.io.ByteArrayInputStream;
import java.io.IOException;

public class WebImageView extends ImageView {
    /**
     * Both constants equal ViewGroup.LayoutParams.MATCH_PARENT (-1); a negative stored size also
     * makes getImageWidth and getImageHeight fall back to the view's measured size.
     */
    public static final int IMAGE_WIDTH_MATCH_PARENT = -1;
    public static final int IMAGE_HEIGTH_MATCH_PARENT = -1;

    /**
     * Static and mutable, so these values are shared by every instance; fetchImage overwrites them
     * on a memory-cache hit.
     */
    public static int TIMER_INITIATION_VALUE = 500;
    public static int TIMER_REPEATATION_VALUE = 100;

    private BitmapFetcherListener listener;
    private int width = IMAGE_WIDTH_MATCH_PARENT;
    private int height = IMAGE_HEIGTH_MATCH_PARENT;
    private ImageView.ScaleType scaleType = ImageView.ScaleType.CENTER_INSIDE;
    /**
     * Passed through to BitmapManager.loadBitmap on every network or stream load.
     */
    private boolean cacheImage = true;
    /**
     * Holds the URL of the bitmap shown, or a resource id as text; empty after reset() or
     * clearImage, which lets the next load through the repeat check.
     */
    private String url = "";
    private int defaultImageRsid = -1;
    /**
     * When true, setDefaultImage does nothing and the current image stays in place.
     */
    private boolean skipDefaultFetchingImage = false;

    @Deprecated
    private void setLayoutParam() {
        super.setPadding(0, 0, 0, 0);
        super.setAdjustViewBounds(true);
        super.setScaleType(getImageScaleType());
    }

    public WebImageView(Context context) {
        super(context);
        super.setPadding(0, 0, 0, 0);
        super.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        super.setAdjustViewBounds(true);
        resetUrl();
    }

    public WebImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Copies the scale type resolved from XML attributes, so the field matches the view rather
        // than the CENTER_INSIDE initializer.
        this.scaleType = getScaleType();

        resetUrl();
    }

    public void setOnBitmapFetchedListener(BitmapFetcherListener listener) {
        this.listener = listener;
    }

    public boolean isImageReadyToDisplay() {
        return BitmapManager.INSTANCE.isImageReady();
    }

    public interface BitmapFetcherListener {
        void onBitmapReceived(Bitmap bitmap);
    }

    public WebImageView(Context context, AttributeSet attrs) {
        // Uses the library's webImageViewStyle theme attribute as the default style for
        // XML-inflated views.
        this(context, attrs, R.attr.webImageViewStyle);
    }

    public void skipDefaultFetchingImage(boolean skip) {
        this.skipDefaultFetchingImage = skip;
    }

    /**
     * Set if the image should be cached.
     * <p/>
     * Defaults to true.
     *
     * @param cacheImage whether the image is cached
     */
    public void cacheImage(boolean cacheImage) {
        this.cacheImage = cacheImage;
    }

    /**
     * The default resource to show if there is any issue downloading the image.
     *
     * @param resourceId Resource id
     */
    public void setDefaultImageTo(int resourceId) {
        defaultImageRsid = resourceId;
    }

    private void setUrl(String url) {
        this.url = url;
    }

    private String getUrl() {
        if (url == null) {
            resetUrl();
        }
        return url;
    }

    private void resetUrl() {
        url = "";
    }

    public void setImageScaleType(ImageView.ScaleType scaleType) {
        this.scaleType = scaleType;
    }

    private ImageView.ScaleType getImageScaleType() {
        return scaleType;
    }

    @Override
    public void setImageResource(int resId) {
        // Both overrides call reset() first, so an image set directly from outside cancels a
        // pending load that could otherwise overwrite it later.
        reset();
        super.setImageResource(resId);
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        reset();
        super.setImageBitmap(bitmap);
    }

    public void setSize(int width, int height, boolean applyToLayout) {
        this.width = width;
        this.height = height;

        // getLayoutParams is dereferenced, so applyToLayout=true needs layout params to exist
        // already.
        if (applyToLayout) {
            ViewGroup.LayoutParams params = getLayoutParams();
            params.width = this.width;
            params.height = this.height;
            setLayoutParams(params);
        }
    }

    public void setMaximumWidth(double percentage) {
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        if (wm != null) {
            Display display = wm.getDefaultDisplay();
            if (display != null) {
                // Example: 40 on a 1000-pixel-wide display gives 1000 * 0.4 = 400; the int cast
                // truncates fractions.
                int maxWidth = (int) (display.getWidth() * (percentage / 100));
                setMaxWidth(maxWidth);
            }
        }
    }

    public void setSize(ImageDimension dimensions) {
        setSize(ToolkitHelper.getInteger(getContext(), dimensions.getWidth()),
                ToolkitHelper.getInteger(getContext(), dimensions.getHeight()), true);
    }

    public void setSize(ImageDimension dimensions, boolean applyToLayout) {
        setSize(ToolkitHelper.getInteger(getContext(), dimensions.getWidth()),
                ToolkitHelper.getInteger(getContext(), dimensions.getHeight()), applyToLayout);
    }

    private int getImageHeight() {
        // A negative stored height falls back to the view's current height, e.g. -1 with a
        // laid-out height of 300 gives 300; before layout getHeight() returns 0.
        if (height < 0) {
            return getHeight();
        }
        return height;
    }

    private int getImageWidth() {
        if (width < 0) {
            return getWidth();
        }
        return width;
    }

    private void fetchImage(ByteArrayInputStream inputStream, String imageUrl) {
        if (TmUtil.isEmpty(imageUrl)) {
            setDefaultImage();
        } else if (BitmapManager.INSTANCE.getBitmapFromMemoryCache(imageUrl) != null) {
            TIMER_INITIATION_VALUE = 50;
            TIMER_REPEATATION_VALUE = 100;
            setImageBitmap(BitmapManager.INSTANCE.getBitmapFromMemoryCache(imageUrl), imageUrl);
        } else if (hasConnectivity()) {
            // The default is shown while loading but its id is not recorded, so url stays empty
            // after reset() and a later setImageBitmap for this URL is not skipped.
            setDefaultImage(false);
            BitmapManager.INSTANCE.loadBitmap(imageUrl, inputStream, this, getImageWidth(), getImageHeight(), cacheImage);
        } else {
            // Offline: the file cache is tried first; a caller-supplied stream is still handed to
            // loadBitmap; with neither, the default is shown and recorded.
            Bitmap bm = BitmapManager.INSTANCE.getBitmapFromFileCache(imageUrl);
            if (bm != null) {
                setImageBitmap(bm, imageUrl);
            } else if (inputStream != null) {
                setDefaultImage(false);
                BitmapManager.INSTANCE.loadBitmap(imageUrl, inputStream, this, getImageWidth(), getImageHeight(), cacheImage);
            } else {
                setDefaultImage();
            }
        }
    }

    /**
     * Unlike loadImage there is no repeat check: an empty URL returns with the view unchanged, and
     * any other URL is fetched again after reset().
     */
    public void loadImageOnly(String imageUrl) {
        if (TmUtil.isEmpty(imageUrl))
            return;

        reset();
        ByteArrayInputStream inputStream = getEmptyInputStream();
        fetchImage(inputStream, imageUrl);
    }

    public void loadImage(ByteArrayInputStream inputStream, String imageUrl) {
        // The finally block closes the caller's stream on every path, early returns included;
        // close errors are printed and not rethrown.
        try {
            if (TmUtil.isEmpty(imageUrl)) {
                reset();
                setImageResourceRsid(defaultImageRsid);
                return;
            }

            // The repeat check runs before reset(), so a request for the image already shown keeps
            // any pending load for it alive.
            if (!TmUtil.isEmpty(getUrl()) && getUrl().equals(imageUrl)) {
                return;
            }

            reset();
            fetchImage(inputStream, imageUrl);
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void loadImage(String imageUrl) {
        if (TmUtil.isEmpty(imageUrl)) {
            reset();
            setImageResourceRsid(defaultImageRsid);
            return;
        }

        if (!TmUtil.isEmpty(getUrl()) && getUrl().equals(imageUrl)) {
            return;
        }
        reset();
        // getEmptyInputStream returns null, so offline loads rely on the file cache or fall back
        // to the default.
        ByteArrayInputStream inputStream = getEmptyInputStream();
        fetchImage(inputStream, imageUrl);
    }

    public void loadImage(Artist artist) {
        if (artist == null
                || TmUtil.isEmpty(artist.getImageUrl())) {
            reset();
            setImageResourceRsid(defaultImageRsid);
            return;
        }

        if (!TmUtil.isEmpty(getUrl()) && getUrl().equals(artist.getImageUrl())) {
            return;
        }

        reset();

        // The category check comes before the URL check, so category-style URLs map to bundled
        // drawables and never reach fetchImage.
        if (artist.hasCategoryImage()) {
            setImageResourceRsid(getCatgoryRsid(artist.getImageUrl()));
        } else if (artist.hasUrlImage()) {
            ByteArrayInputStream inputStream = getEmptyInputStream();
            fetchImage(inputStream, artist.getImageUrl());
        } else {
            setImageResourceRsid(defaultImageRsid);
        }
    }

    public void loadImage(Event event) {
        if (event == null
                || TmUtil.isEmpty(event.getImageURL())) {
            reset();
            setImageResourceRsid(defaultImageRsid);
            return;
        }

        if (!TmUtil.isEmpty(getUrl()) && getUrl().equals(event.getImageURL())) {
            return;
        }

        reset();

        if (event.hasCategoryImage()) {
            setImageResourceRsid(getCatgoryRsid(event.getImageURL()));
        } else if (CategoryImageHelper.isDefaultImageUrl(event.getImageURL())) {
            // A default-image URL is shown as the drawable getCatgoryRsid returns for the string
            // "CATEGORY_URL:" + 0.
            setImageResourceRsid(getCatgoryRsid("CATEGORY_URL:" + 0));
        } else if (event.hasUrlImage()) {
            ByteArrayInputStream inputStream = getEmptyInputStream();
            fetchImage(inputStream, event.getImageURL());
        } else {
            setImageResourceRsid(defaultImageRsid);
        }
    }

    /**
     * Will return a drawable that is mapped to the category
     *
     * @param url category image url
     * @return drawable resource id
     */
    public int getCatgoryRsid(String url) {
        // The category id is parsed out of the URL, then mapped to a drawable through
        // SharedToolkit's category resource table.
        int categoryId = CategoryImageHelper.getCategoryId(url);
        return SharedToolkit.getCategoryResource().getCategoryImageRsid(categoryId);
    }

    public void setImageResourceRsid(int rsid) {
        setImageResourceRsid(rsid, true);
    }

    public void setImageResourceRsid(int rsid, boolean applyDefaultUrl) {
        setImageResourceRsid(rsid, String.valueOf(rsid), applyDefaultUrl);
    }

    public void setImageResourceRsid(int rsid, String id, boolean applyDefaultUrl) {
        String url = getUrl();
        // Redrawing is skipped only when the recorded url already equals this id; with
        // applyDefaultUrl false the id is not stored, so the next call with the same resource
        // draws again.
        if (TmUtil.isEmpty(url) || (!url.equals(id))) {
            if (applyDefaultUrl) {
                setUrl(id); // save the id as the url, in case there is no url
            }

            Bitmap bitmap = ResourceImageManager.INSTANCE.getBitmap(rsid, getContext());
            // Calls the super method directly: this class's setImageBitmap(Bitmap) would call
            // reset() and wipe the url just stored.
            super.setImageBitmap(bitmap);
        }
    }

    public void setImageBitmap(Bitmap bitmap, String url) {
        String currentUrl = getUrl();
        // An empty url always passes, so unkeyed bitmaps are always shown; a keyed bitmap equal to
        // the current url is ignored and the listener is not called.
        if (TmUtil.isEmpty(url) || !url.equals(currentUrl)) {
            notifyBitmapReady(bitmap);
            setUrl(url);
            super.setImageBitmap(bitmap);
        }
    }

    private void notifyBitmapReady(Bitmap bitmap) {
        if (listener != null) listener.onBitmapReceived(bitmap);
    }

    private void reset() {
        // Cancels before clearing the url, so a load already in flight for this view cannot land
        // after the view has moved on.
        cancelImageLoading();
        resetUrl();
    }

    public void setDefaultImage() {
        setDefaultImage(true);
    }

    public void setDefaultImage(boolean applyDefaultUrl) {
        if (!skipDefaultFetchingImage) {
            setImageResourceRsid(defaultImageRsid, applyDefaultUrl);
        }
    }

    public boolean isImageCached(String imageUrl) {
        return BitmapManager.INSTANCE.isImageMemoryCached(imageUrl);
    }

    private boolean hasConnectivity() {
        return SharedToolkit.isConnected();
    }

    private ByteArrayInputStream getEmptyInputStream() {
        return null;
    }

    private void cancelImageLoading() {
        BitmapManager.INSTANCE.cancelImageLoading(this);
    }

    public void clearImage() {
        reset();
        super.setImageDrawable(null);
    }

    public void clearToDefaultImage() {
        reset();
        // Shows the default without recording its id, so a later setDefaultImage or
        // setImageResourceRsid with that id still redraws.
        Bitmap bitmap = ResourceImageManager.INSTANCE.getBitmap(defaultImageRsid, getContext());
        super.setImageBitmap(bitmap);
    }

    public void clearToDefaultCategoryImage(Event event) {
        reset();
        // Without a category image, -1 is passed to ResourceImageManager.getCategoryBitmap.
        int categoryId = -1;
        if (event != null && event.hasCategoryImage()) {
            categoryId = CategoryImageHelper.getCategoryId(event.getImageURL());
        }
        Bitmap bitmap = ResourceImageManager.INSTANCE.getCategoryBitmap(categoryId, getContext());
        super.setImageBitmap(bitmap);
    }

    /**
     * Loads cached image only if the web based image is cached already,
     * else the default image will be slapped in
     *
     * @param event the event whose image is shown
     */
    public void loadImageLite(Event event) {
        // Reads only the memory cache and bundled resources, never the network or file cache, and
        // leaves the url and pending loads untouched.
        if (event == null) {
            Bitmap bitmap = ResourceImageManager.INSTANCE.getBitmap(defaultImageRsid, getContext());
            super.setImageBitmap(bitmap);
            return;
        }

        Bitmap bitmap = null;
        if (event.hasUrlImage()) {
            bitmap = BitmapManager.INSTANCE.getBitmapFromMemoryCache(event.getImageURL());
        } else if (event != null && event.hasCategoryImage()) {
            int categoryId = CategoryImageHelper.getCategoryId(event.getImageURL());
            bitmap = ResourceImageManager.INSTANCE.getCategoryBitmap(categoryId, getContext());
        }

        // A memory-cache miss, or an event with neither kind of image, falls back to the default
        // drawable, so the view always gets a bitmap.
        if (bitmap == null) {
            bitmap = ResourceImageManager.INSTANCE.getBitmap(defaultImageRsid, getContext());
        }

        super.setImageBitmap(bitmap);
    }
}
