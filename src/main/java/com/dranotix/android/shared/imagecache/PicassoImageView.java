/*
 * A custom ImageView that shows remote images through Picasso and falls back to bundled drawables:
 * a default image, an optional placeholder or a category image. Every load entry point handles an
 * empty input first, then compares the request with the stored url string so a repeat is skipped.
 * After that it either calls downloadImage for a network load or setImageResourceRsid for a
 * drawable load, and both go through Picasso into this view. The settings for default image,
 * placeholder, caching and skipping the default are read when a load starts, so set them before
 * calling loadImage.
 */
package com.dranotix.android.shared.imagecache;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.Display;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;

import com.obrenor.app.model.Artist;
import com.obrenor.app.model.Event;
import com.obrenor.app.model.category.CategoryImageHelper;
import com.squareup.picasso.Callback;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.dranotix.android.shared.R;
import com.dranotix.android.shared.SharedToolkit;
import com.dranotix.android.shared.ToolkitHelper;
import com.dranotix.common.TmUtil;
import com.dranotix.voltron.datamodel.SearchResultsEventData;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import timber.log.Timber;

public class PicassoImageView extends ImageView {
    /**
     * Both constants equal ViewGroup.LayoutParams.MATCH_PARENT (-1), so passing them to setSize
     * with applyToLayout makes the view fill its parent in that dimension.
     */
    public static final int IMAGE_WIDTH_MATCH_PARENT = -1;
    public static final int IMAGE_HEIGTH_MATCH_PARENT = -1;

    private static final int NO_RES_ID = -1;

    public static int TIMER_INITIATION_VALUE = 500;
    public static int TIMER_REPEATATION_VALUE = 100;

    private BitmapFetcherListener listener;
    private int width = IMAGE_WIDTH_MATCH_PARENT;
    private int height = IMAGE_HEIGTH_MATCH_PARENT;
    private ImageView.ScaleType scaleType = ImageView.ScaleType.CENTER_INSIDE;
    /**
     * When false, downloadImage adds NetworkPolicy.NO_CACHE, so Picasso skips its disk cache for
     * that request and goes to the network.
     */
    private boolean cacheImage = true;
    /**
     * Written only by setImageResourceRsid, which stores the resource id as text; the loadImage
     * overloads compare requests against it to skip reloading. An empty string means nothing is
     * recorded.
     */
    private String url = "";
    /**
     * Stays -1 until setDefaultImageTo is called; it is used for empty or null input, for offline
     * loads with no stream and for unknown image kinds.
     */
    private int defaultImageRsid = -1;
    /**
     * -1 means no placeholder: downloadImage applies only values above -1.
     */
    private int placeholderResId = -1;
    /**
     * When true, setDefaultImage does nothing, so whatever image the view already shows stays in
     * place.
     */
    private boolean skipDefaultFetchingImage = false;

    public PicassoImageView(Context context) {
        super(context);
        // Views created in code get zero padding, CENTER_INSIDE scaling and adjusted bounds; views
        // inflated from XML keep their styled attributes instead.
        super.setPadding(0, 0, 0, 0);
        super.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        super.setAdjustViewBounds(true);
        resetUrl();
    }

    public PicassoImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Copies the scale type resolved from XML attributes, so the field matches what the view
        // really uses rather than the CENTER_INSIDE initializer.
        this.scaleType = getScaleType();

        resetUrl();
    }

    public void setOnBitmapFetchedListener(BitmapFetcherListener listener) {
        this.listener = listener;
    }

    public interface BitmapFetcherListener {
        void onBitmapReceived(Bitmap bitmap);
    }

    public PicassoImageView(Context context, AttributeSet attrs) {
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

    public void setPlaceholderResId(@DrawableRes int placeholderResId) {
        this.placeholderResId = placeholderResId;
    }

    private void setUrl(String url) {
        this.url = url;
    }

    private String getUrl() {
        // A null url is turned back into the empty string, so callers can call equals on the
        // result without a null check.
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
        super.setImageResource(resId);
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        super.setImageBitmap(bitmap);
    }

    public void setSize(int width, int height, boolean applyToLayout) {
        this.width = width;
        this.height = height;

        // getLayoutParams is dereferenced, so applyToLayout=true needs layout params to exist
        // already, for example once the view has been added to a parent.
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
                // The percentage is divided in double arithmetic before the cast, e.g. 50 on a
                // 1080-pixel-wide display gives 1080 * 0.5 = 540; the int cast truncates any
                // fraction.
                int maxWidth = (int) (display.getWidth() * (percentage / 100));
                setMaxWidth(maxWidth);
            }
        }
    }

    public void setSize(ImageDimension dimensions) {
        // Width and height go through ToolkitHelper.getInteger with this view's context and are
        // always written to the layout params.
        setSize(ToolkitHelper.getInteger(getContext(), dimensions.getWidth()),
                ToolkitHelper.getInteger(getContext(), dimensions.getHeight()), true);
    }

    public void setSize(ImageDimension dimensions, boolean applyToLayout) {
        setSize(ToolkitHelper.getInteger(getContext(), dimensions.getWidth()),
                ToolkitHelper.getInteger(getContext(), dimensions.getHeight()), applyToLayout);
    }

    public void downloadImage(ByteArrayInputStream inputStream, String imageUrl) {
        // Order of cases: empty URL shows the default; a connection gives a Picasso network load;
        // offline with no stream shows the default; offline with a stream leaves the view
        // unchanged, and the stream is not read here.
        if (TmUtil.isEmpty(imageUrl)) {
            setDefaultImage();
        } else if (hasConnectivity()) {
            Timber.d("Picasso.downloadImage() DownloadingImage" + imageUrl);
            RequestCreator creator = Picasso.with(getContext())
                    .load(imageUrl)
                    .config(Bitmap.Config.RGB_565);

            if (!cacheImage) {
                creator.networkPolicy(NetworkPolicy.NO_CACHE);
            }

            if (placeholderResId > -1) {
                creator.placeholder(placeholderResId);
            }

            // Binding to this view means Picasso drops an earlier request still pending for the
            // same view, so the last load wins.
            creator.into(this);
        } else if (inputStream == null) {
            setDefaultImage();
        }
    }

    private void downloadImageFromCache(String imageUrl) {
        RequestCreator creator = Picasso.with(getContext())
                .load(imageUrl);

        // OFFLINE lets Picasso answer only from its caches; on a miss, onError shows the card
        // placeholder drawable and records its id as the url.
        creator.networkPolicy(NetworkPolicy.OFFLINE);

        creator.into(this, new Callback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onError() {
                setImageResourceRsid(R.drawable.redesign_card_image_placeholder);
            }
        });
    }

    public void loadImage(ByteArrayInputStream inputStream, String imageUrl) {
        // The finally block closes the caller's stream on every path, early returns included, so
        // callers must not reuse it; close errors are printed and not rethrown.
        try {
            if (TmUtil.isEmpty(imageUrl)) {
                setImageResourceRsid(defaultImageRsid);
                return;
            }

            // A request equal to the recorded url returns before any load, so the view keeps what
            // it shows.
            if (!TmUtil.isEmpty(getUrl()) && getUrl().equals(imageUrl)) {
                return;
            }

            downloadImage(inputStream, imageUrl);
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
            setImageResourceRsid(defaultImageRsid);
            return;
        }

        if (!TmUtil.isEmpty(getUrl()) && getUrl().equals(imageUrl)) {
            return;
        }

        // getEmptyInputStream returns null, so when offline downloadImage falls back to the
        // default image.
        ByteArrayInputStream inputStream = getEmptyInputStream();
        downloadImage(inputStream, imageUrl);
    }

    private void fetchImageIntoCache(String highResImageUrl) {
        // Picasso fetch downloads the image into its cache without a target; only on success does
        // a second request load that cached image into this view.
        Picasso.with(getContext())
                .load(highResImageUrl)
                .fetch(new Callback() {
                    @Override
                    public void onSuccess() {
                        Timber.e("Picasso.fetch() isSuccess");
                        Picasso.with(getContext())
                                .load(highResImageUrl)
                                .noPlaceholder()
                                .priority(Picasso.Priority.LOW)
                                .into(PicassoImageView.this);
                    }

                    @Override
                    public void onError() {

                    }
                });
    }

    public void loadPreviewAndFetchHighResImage(String previewImageUrl, String highResImageUrl) {
        // The preview request starts first and the high-resolution fetch runs alongside it; only a
        // successful fetch binds a new request to this view.
        loadImage(previewImageUrl);
        fetchImageIntoCache(highResImageUrl);
    }

    public void loadImage(Artist artist) {
        if (artist == null
                || TmUtil.isEmpty(artist.getImageUrl())) {
            setImageResourceRsid(defaultImageRsid);
            return;
        }

        if (!TmUtil.isEmpty(getUrl()) && getUrl().equals(artist.getImageUrl())) {
            return;
        }

        // The category check comes before the URL check, so a category-style URL maps to a bundled
        // drawable instead of a network load.
        if (artist.hasCategoryImage()) {
            setImageResourceRsid(getCatgoryRsid(artist.getImageUrl()));
        } else if (artist.hasUrlImage()) {
            downloadImage(getEmptyInputStream(), artist.getImageUrl());
        } else {
            setImageResourceRsid(defaultImageRsid);
        }
    }

    public void loadImage(Event event) {
        if (event == null
                || TmUtil.isEmpty(event.getImageURL())) {
            setImageResourceRsid(defaultImageRsid);
            return;
        }

        if (!TmUtil.isEmpty(getUrl()) && getUrl().equals(event.getImageURL())) {
            return;
        }

        if (event.hasCategoryImage()) {
            setImageResourceRsid(getCatgoryRsid(event.getImageURL()));
        } else if (CategoryImageHelper.isDefaultImageUrl(event.getImageURL())) {
            // A default-image URL is shown as the drawable getCatgoryRsid returns for the string
            // "CATEGORY_URL:" + 0.
            setImageResourceRsid(getCatgoryRsid("CATEGORY_URL:" + 0));
        } else if (event.hasUrlImage()) {
            downloadImage(getEmptyInputStream(), event.getImageURL());
        } else {
            setImageResourceRsid(defaultImageRsid);
        }
    }

    public void loadImage(SearchResultsEventData event, String imageUrl) {
        // Only the event's image list must be non-empty; the URL shown is the separate imageUrl
        // argument, and there is no repeat check, so each call loads again.
        if (event == null
                || TmUtil.isEmpty(event.images())) {
            setImageResourceRsid(defaultImageRsid);
            return;
        }

        if (CategoryImageHelper.isCategoryImageURL(imageUrl)) {
            setImageResourceRsid(getCatgoryRsid(imageUrl));
        } else if (CategoryImageHelper.isDefaultImageUrl(imageUrl)) {
            setImageResourceRsid(getCatgoryRsid("CATEGORY_URL:" + 0));
        } else if (!TmUtil.isEmpty(event.images())
                && !TmUtil.isEmpty(imageUrl)) {
            downloadImage(getEmptyInputStream(), imageUrl);
        } else {
            setImageResourceRsid(defaultImageRsid);
        }
    }

    public void loadImageFromCache(Event event) {
        // The event must not be null; an event without a URL image leaves the view unchanged.
        if (event.hasUrlImage()) {
            downloadImageFromCache(event.getImageURL());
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

    public void setImageResourceRsid(int rsid, String imageUrl, boolean applyDefaultUrl) {
        // With applyDefaultUrl false the recorded url is kept; the drawable still loads through
        // Picasso into this view, which replaces any network request pending on it.
        if (applyDefaultUrl) {
            setUrl(imageUrl); // save the id as the url, in case there is no url
        }
        Picasso.with(getContext())
                .load(rsid)
                .config(Bitmap.Config.RGB_565)
                .into(this);
    }

    public void setDefaultImage() {
        setDefaultImage(true);
    }

    public void setDefaultImage(boolean applyDefaultUrl) {
        if (!skipDefaultFetchingImage) {
            setImageResourceRsid(defaultImageRsid, applyDefaultUrl);
        }
    }

    private boolean hasConnectivity() {
        return SharedToolkit.isConnected();
    }

    private ByteArrayInputStream getEmptyInputStream() {
        return null;
    }

    /**
     * Loads the event's web image or its category image,
     * showing the default image as placeholder.
     *
     * @param event the event whose image is shown
     */
    public void loadImageLite(Event event) {
        // Unlike loadImage, this neither checks nor updates the recorded url; a null event loads
        // the default without a placeholder.
        if (event == null) {
            loadDefaultImage();
            return;
        }

        // URL images show the default drawable as a placeholder while Picasso loads; category
        // images load their drawable the same way; an event with neither leaves the view
        // unchanged.
        if (event.hasUrlImage()) {
            Picasso.with(getContext())
                    .load(event.getImageURL())
                    .placeholder(defaultImageRsid)
                    .into(this);
        } else if (event != null && event.hasCategoryImage()) {
            int categoryId = CategoryImageHelper.getCategoryId(event.getImageURL());
            int rsid = SharedToolkit.getCategoryResource().getCategoryImageRsid(categoryId);
            Picasso.with(getContext())
                    .load(rsid)
                    .placeholder(defaultImageRsid)
                    .into(this);
        }
    }

    private void loadDefaultImage() {
        Picasso.with(getContext())
                .load(defaultImageRsid)
                .into(this);
    }
}
