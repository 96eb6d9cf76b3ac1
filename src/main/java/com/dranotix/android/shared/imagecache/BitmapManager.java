/*
 * Loads bitmaps for WebImageView through two cache levels: an in-memory LRU cache sized from the
 * screen, and a directory of PNG files named by a hash of the URL. loadBitmap serves memory hits
 * at once; a miss goes to an eight-thread pool that tries the file cache, then decodes the
 * supplied stream or downloads the URL, and posts the result to a Handler that applies it to the
 * view. imageViews maps each view to the URL it last asked for, so results that arrive for a view
 * that has since been cancelled or given another URL are dropped. queuePrefetchJob and
 * prefetchImageFile fill the file cache without any view.
 */
package com.dranotix.android.shared.imagecache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.WindowManager;

import androidx.collection.LruCache;

import com.dranotix.android.shared.SharedToolkit;
import com.dranotix.android.shared.ToolkitHelper;
import com.dranotix.common.TmUtil;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import timber.log.Timber;

/**
 * The single INSTANCE is built on first use of the enum, and its constructor reads SharedToolkit's
 * application context, so that context must already be available.
 */
public enum BitmapManager {
    INSTANCE;

    /**
     * Limits are counted in entries, not bytes, because LruCache's default sizeOf counts each
     * bitmap as 1.
     */
    private final int LRU_MAX_CACHE_ENTRIES = 50;
    private final int LRU_MIN_CACHE_ENTRIES = 20;

    private static final boolean DEBUG = false;

    /**
     * Weak keys let views held nowhere else fall out of the map; the value is the URL the view
     * currently wants, and results are applied only while it still matches.
     */
    private Map<WebImageView, String> imageViews = Collections
            .synchronizedMap(new WeakHashMap<WebImageView, String>());

    /**
     * Set only when initializeFileCacheDir ends with an existing directory; while false,
     * writeToFileCache writes nothing.
     */
    boolean fileCachePossible = false;
    /**
     * Set on any successful fetch for any view and never cleared in this class; callers reset it
     * through setIsImageReady.
     */
    private boolean isImageReady = false;
    private File fileCacheDir;
    private final LruCache<String, Bitmap> lruCache;

    private Bitmap placeholder;
    private Bitmap.Config bitmapConfig = Bitmap.Config.ARGB_8888;

    private final ExecutorService pool = Executors.newFixedThreadPool( 8 );
    BitmapManager() {

        initializeFileCacheDir();

        WindowManager wmgr = (WindowManager) SharedToolkit.getApplicationContext()
                .getSystemService(Context.WINDOW_SERVICE);
        // Pixel formats with 8 bits per channel get ARGB_8888, all others get RGB_565, which uses
        // half the memory per pixel; getSuggestedBitmapConfig exposes the choice.
        int pixelFormat = wmgr.getDefaultDisplay().getPixelFormat();
        if (pixelFormat == PixelFormat.RGBA_8888
                || pixelFormat == PixelFormat.RGBX_8888 || pixelFormat == PixelFormat.RGB_888) {
            bitmapConfig = Bitmap.Config.ARGB_8888;
        } else {
            bitmapConfig = Bitmap.Config.RGB_565;
        }

        // One entry per 40,000 screen pixels, clamped to 20..50, for example 1080×1920 = 2,073,600
        // / 40,000 = 51, capped to 50, and 480×800 = 384,000 / 40,000 = 9, raised to 20.
        int cacheSize = Math.max(
                Math.min(LRU_MAX_CACHE_ENTRIES,
                        (wmgr.getDefaultDisplay().getHeight() * wmgr.getDefaultDisplay().getWidth()) / 40000),
                LRU_MIN_CACHE_ENTRIES);
        lruCache = new LruCache<String, Bitmap>(cacheSize);

    }

    public boolean isImageReady() {
        return isImageReady;
    }

    public void setIsImageReady(boolean isReady) {
        isImageReady = isReady;
    }

    public Bitmap.Config getSuggestedBitmapConfig() {
        return bitmapConfig;
    }

    /**
     * First clears an old location, then chooses the directory actually used; when external
     * storage is not mounted, the location cleared is the app's own cache directory.
     */
    private void initializeFileCacheDir() {
        if (ToolkitHelper.isExternalStorageMounted()) {
            File cacheDir = Environment.getExternalStorageDirectory();
            fileCacheDir = new File(cacheDir, ToolkitHelper.getFileDirImagecache(SharedToolkit.getApplicationContext()));
        } else {
            // External storage is not mounted, fall back to the cache dir
            fileCacheDir = SharedToolkit.getApplicationContext().getCacheDir();
        }

        if (fileCacheDir.exists()) {
            //if file/folder does exist, check if its a folder, delete all files in it,
            //then delete the whole directory
            if (fileCacheDir.isDirectory()) {
                // Only direct children are deleted; a child that is a non-empty directory
                // survives, and the parent delete then fails because File.delete removes only
                // empty directories.
                File[] files = fileCacheDir.listFiles();
                if (files != null) {
                    for (File f : files) {
                        f.delete();
                    }
                }
                fileCacheDir.delete();
            } else if (fileCacheDir.isFile()) {
                fileCacheDir.delete();
            }
        }
        fileCacheDir = null;
        // Try to write to sd card, if fails then write to application cache folder.
        fileCacheDir = SharedToolkit.getApplicationContext().getExternalFilesDir("imagecache");

        if (fileCacheDir == null || !fileCacheDir.exists()) {
            fileCacheDir = SharedToolkit.getApplicationContext().getCacheDir();
            if (fileCacheDir != null && !fileCacheDir.exists()) {
                fileCacheDir.mkdirs();
            }
        }
        if (fileCacheDir != null && fileCacheDir.exists()) {
            fileCachePossible = true;
        }

    }

    public void setPlaceholder(Bitmap bitmap) {
        placeholder = bitmap;
    }

    public void queueJob(final String url, final ByteArrayInputStream bs, final WebImageView imageView,
                         final int width, final int height, final boolean cacheImage) {
        /* Create handler in UI thread. */
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {

                // A null tag means the view was cancelled or already served, so the result is
                // discarded; the two fetch methods also check that the tag equals this url.
                String tag = imageViews.get(imageView);
                if (tag != null) {
                    if (msg.obj != null) {
                        fetchImageSucessful(url, (Bitmap)msg.obj, imageView);
                    } else {
                        fetchImageFailure(imageView, url);
                    }
                }
            }
        };

        pool.submit( new Runnable() {
            @Override
            public void run() {
                long s = System.currentTimeMillis();
                Bitmap bmp = getBitmapFromFileCache(url);
                // A file-cache hit is copied into memory and is not written to disk again.
                if (bmp != null) {
                    lruCache.put(url,bmp);
                } else {
                    // A null bitmap is still posted below, so the view falls back to its default
                    // image through fetchImageFailure.
                    bmp = downloadBitmap(bs,url);
                    if (bmp != null) {
                        lruCache.put(url,bmp);
                    }
                    // writeToFileCache returns early for a null bitmap, so a failed download
                    // leaves no file behind.
                    if (cacheImage) {
                        writeToFileCache(bmp,url);
                    }
                }
                Message message = Message.obtain();
                message.obj = bmp;
                handler.sendMessage(message);

            }
        });
    }

    /**
     * If the file already exists, the handler gets arg1 = 0 straight away on the calling thread;
     * otherwise a pool thread runs prefetchImageFile and reports its result in arg1, with obj =
     * url and what = msgWhat.
     */
    public void queuePrefetchJob(final String url, final Handler handler, final int msgWhat ) {
        if (isImageFileCached(url)) {
            if (handler != null) {
                handler.sendMessage(handler.obtainMessage(msgWhat, 0, 0, url));
            }
        } else {
            pool.submit(new Runnable() {
                @Override
                public void run() {
                    final boolean prefetched = prefetchImageFile(url);
                    if (handler != null) {
                        handler.sendMessage(handler.obtainMessage(msgWhat, prefetched ? 1 : 0, 0, url));
                    }
                }
            });
        }
    }

    /**
     * Returns true whenever the file was missing, even when the download yields nothing; network
     * I/O runs on the calling thread.
     */
    public boolean prefetchImageFile(String url) {
        if (!isImageFileCached(url)) {
            writeToFileCache(downloadBitmap(url), url);
            return true;
        }
        updateFileCache(url);
        return false;
    }

    /**
     * Only bumps the file's last-modified time to now; any exception is printed and ignored.
     */
    private void updateFileCache(String url) {
        try {
            String tempName = getFilenameForUrl(url);
            File file = new File(fileCacheDir, tempName);
            file.setLastModified(System.currentTimeMillis());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void loadBitmap(String url, ByteArrayInputStream bs, WebImageView imageView,
                            int width, int height, boolean cacheImage) {
        // Registering the url first lets the tag check in fetchImageSucessful pass for a memory
        // hit, and a later call for the same view replaces the tag so earlier pending results are
        // dropped.
        imageViews.put(imageView, url);
        long s = System.currentTimeMillis();

        Bitmap bmp = getBitmapFromMemoryCache(url);
        if (bmp != null) {
            fetchImageSucessful(url,bmp,imageView);
        } else {
            queueJob(url, bs, imageView, width, height, cacheImage);
        }

    }

    /**
     * Decodes the supplied stream when there is one and downloads only when bs is null; the
     * decoded bitmap is also put into the memory cache here.
     */
    private Bitmap downloadBitmap(final ByteArrayInputStream bs, final String url) {
        if (bs == null) {
            return downloadBitmap(url);
        }

        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = bitmapConfig;
        Bitmap bmp = BitmapFactory.decodeStream(bs, null, options);
        if (bmp == null) {
            return null;
        }
        bmp = Bitmap.createBitmap(bmp);
        lruCache.put(url, bmp);
        return bmp;
    }

    private Bitmap downloadBitmap(final String url) {
        InputStream stream = null;
        try {
            final URL urlCon = new URL(url);
            // Runs the request on the calling thread; every exception path ends in null after the
            // finally block closes the stream.
            stream = (InputStream) urlCon.getContent();
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = bitmapConfig;
            Bitmap bmp = BitmapFactory.decodeStream(stream, null, options);
            if (bmp == null) {
                return null;
            }
            bmp = Bitmap.createBitmap(bmp);
            lruCache.put(url, bmp);

            return bmp;

        } catch (FileNotFoundException e) {
            // HttpURLConnection raises FileNotFoundException for responses such as 404, so a
            // missing image is only logged at debug level.
            Timber.d("BitmapManager[]:" + url + " " + e);
        } catch (MalformedURLException e) {
            e.printStackTrace();

        } catch (IOException e) {
            e.printStackTrace();

        } finally {
            if (stream != null)
                try {
                    stream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
        }
        return null;
    }

    private void writeToFileCache(Bitmap bitmap, String url) {
        // Pool threads may reach this at the same time; locking on the instance means only one
        // rebuilds a deleted directory, while the write itself runs unlocked.
        synchronized (this) {
            if (!fileCacheDir.exists()) {
                initializeFileCacheDir();
            }
        }

        if (!fileCachePossible || bitmap == null || TmUtil.isEmpty(url)) {
            return;
        }

        String tempName = getFilenameForUrl(url);
        File file = new File(fileCacheDir, tempName);
        FileOutputStream stream = null;
        try {
            stream = new FileOutputStream(file);
            // PNG is lossless, so the quality value 100 is ignored and transparency is kept.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (Exception e) {
                }
            }
        }

    }

    public Bitmap getBitmapFromMemoryCache(String url) {
        return lruCache.get(url);
    }

    /**
     * Returns null for an empty url, a missing file or a file that cannot be decoded; decoding
     * uses the same config as downloads.
     */
    public Bitmap getBitmapFromFileCache(String url) {
        if (TmUtil.isEmpty(url)) {
           return null;
        }
        Bitmap bitmap = null;
        String tempName = getFilenameForUrl(url);
        try {
            final File file = new File(fileCacheDir, tempName);
            if (file.exists()) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inPreferredConfig = bitmapConfig;
                bitmap = BitmapFactory.decodeFile(file.getPath(), options);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * The name is the hex of String.hashCode, so URLs with equal hashes share one file and the
     * later write replaces the earlier, for example a hash of -1 gives "ffffffff"; a null url
     * throws NullPointerException.
     */
    public String getFilenameForUrl(String url) {
        String tempName = Integer.toHexString(url.hashCode());
        return tempName;
    }

    public File getFileCacheDir() {
        return fileCacheDir;
    }

    /**
     * Checks memory first, then only whether the file exists, so a file that cannot be decoded
     * still counts as cached.
     */
    public boolean isImageCached(String url) {
        return isImageMemoryCached(url) || isImageFileCached(url);
    }

    public boolean isImageFileCached(String url) {
        boolean isCached = false;
        if (!TmUtil.isEmpty(url)) {
            String tempName = getFilenameForUrl(url);
            try {
                final File file = new File(fileCacheDir, tempName);
                if (file.exists()) {
                    isCached = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            isCached = false;
        }
        return isCached;
    }

    public boolean isImageMemoryCached(String url) {
        return getBitmapFromMemoryCache(url) != null;
    }


    /**
     * isImageReady is set even when the tag no longer matches; the bitmap is applied only if the
     * view still wants this url, and removing the mapping makes a second result for it be ignored.
     */
    private void fetchImageSucessful(final String url, final Bitmap bitmap, final WebImageView imageView) {
        String tag = imageViews.get(imageView);
        setIsImageReady(true);
        if (!TmUtil.isEmpty(tag) && tag.equals(url)) {
            imageViews.remove(imageView);
            imageView.setImageBitmap(bitmap, url);
        }
    }

    /**
     * Uses the same tag check as the success path, but the view shows its default image.
     */
    private void fetchImageFailure(WebImageView imageView, String name) {
        String tag = imageViews.get(imageView);
        if (!TmUtil.isEmpty(tag) && tag.equals(name)) {
            imageViews.remove(imageView);
            imageView.setDefaultImage();
        }
    }


    /**
     * The handler drops any in-flight result for this view, but the pool job keeps running and can
     * still fill the caches.
     */
    public void cancelImageLoading(WebImageView imageView) {
        if (imageView != null) {
            imageViews.remove(imageView);
        }
    }
}
