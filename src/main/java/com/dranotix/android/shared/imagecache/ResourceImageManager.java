package com.dranotix.android.shared.imagecache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.LruCache;

import com.dranotix.android.shared.SharedToolkit;
import com.dranotix.android.shared.resource.AbstractCategoryResource;

/**
 * Decodes bundled image resources once and keeps them in a small memory cache, keyed by resource
 * id, for the image views' placeholder and category images.
 */
public enum ResourceImageManager {
    INSTANCE;

    private static final int CACHE_SIZE = 20;

    private final LruCache<Integer, Bitmap> cache = new LruCache<>(CACHE_SIZE);

    /** The decoded image of the resource, or null when the id is 0, -1 (the image views' "none") or not a bitmap. */
    public Bitmap getBitmap(int rsid, Context context) {
        if (rsid == 0 || rsid == -1 || context == null) {
            return null;
        }
        Bitmap bitmap = cache.get(rsid);
        if (bitmap == null) {
            bitmap = BitmapFactory.decodeResource(context.getResources(), rsid);
            if (bitmap != null) {
                cache.put(rsid, bitmap);
            }
        }
        return bitmap;
    }

    /**
     * The image of a parent category (the app's category resource picks it; unknown ids, -1
     * included, get the default category image).
     */
    public Bitmap getCategoryBitmap(int categoryId, Context context) {
        AbstractCategoryResource categoryResource = SharedToolkit.getCategoryResource();
        if (categoryResource == null) {
            return null;
        }
        return getBitmap(categoryResource.getCategoryImageRsid(categoryId), context);
    }
}
