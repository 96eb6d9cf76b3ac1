/*
 * Supplies drawable resource ids for event category images to the shared category resource base
 * class. Music, arts, family and sports each have their own image. Misc and default reuse the arts
 * image, and no subcategory images are offered.
 */
package com.dranotix.mobile.android.library.checkout.resource;

import com.dranotix.android.shared.resource.AbstractCategoryResource;
import com.dranotix.mobile.android.library.checkout.R;

public class TmCategoryResource extends AbstractCategoryResource {

    public static final int CATEGORY_IMAGE_MUSIC = R.drawable.tm_category_image_music;
    public static final int CATEGORY_IMAGE_ART_THEATER = R.drawable.tm_category_image_arts;
    public static final int CATEGORY_IMAGE_FAMILY = R.drawable.tm_category_image_family;
    public static final int CATEGORY_IMAGE_SPORTS = R.drawable.tm_category_image_sports;
    /**
     * Misc and default are aliases of the arts drawable, so those categories show the same image.
     */
    public static final int CATEGORY_IMAGE_MISC = CATEGORY_IMAGE_ART_THEATER;
    public static final int CATEGORY_IMAGE_DEFAULT = CATEGORY_IMAGE_ART_THEATER;

    @Override
    public int getMusicImageResourceId() {
        return CATEGORY_IMAGE_MUSIC;
    }

    @Override
    public int getArtTheaterImageResourceId() {
        return CATEGORY_IMAGE_ART_THEATER;
    }

    @Override
    public int getFamilyImageResourceId() {
        return CATEGORY_IMAGE_FAMILY;
    }

    @Override
    public int getSportImageResourceId() {
        return CATEGORY_IMAGE_SPORTS;
    }

    @Override
    public int getMiscImageResourceId() {
        return CATEGORY_IMAGE_MISC;
    }

    @Override
    public int getDefaultCategoryImageResourceId() {
        return CATEGORY_IMAGE_DEFAULT;
    }

    /**
     * Returns false whatever category and subcategory pair is passed in.
     */
    @Override
    public boolean hasSubCategoryImage(int eventCat, int eventSubcat)
    {
        return false;
    }
}
