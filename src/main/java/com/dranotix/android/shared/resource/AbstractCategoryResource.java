/*
 * Picks an image resource for an event's parent category. The five category constants are Android
 * resource ids, and each is resolved to its integer value through ResourceFetcher before it is
 * compared. getCategoryImageRsid then maps the parent id to the image the concrete subclass
 * supplies for that category.
 */
package com.dranotix.android.shared.resource;

import com.obrenor.app.ResourceFetcher;
import com.dranotix.android.shared.R;

public abstract class AbstractCategoryResource {

    /**
     * Each constant holds the id of an integer resource, not the category id itself;
     * compareCategory resolves it to its stored value first.
     */
    public static final int CATEGORY_ID_MUSIC = R.integer.tm_category_parent_id_music;
    public static final int CATEGORY_ID_ART_THEATER = R.integer.tm_category_parent_id_art_and_thearter;
    public static final int CATEGORY_ID_FAMILY = R.integer.tm_category_parent_id_family;
    public static final int CATEGORY_ID_SPORTS = R.integer.tm_category_parent_id_sports;
    public static final int CATEGORY_ID_MISC = R.integer.tm_category_parent_id_misc;

    /**
     * Reads the integer stored under the given resource id through ResourceFetcher.
     */
    private int getCategoryId(int rsid) {
        return ResourceFetcher.getResourceIntegerValue(rsid);
    }

    private boolean compareCategory(int categoryId, int categoryResourceId) {
        return getCategoryId(categoryResourceId) == categoryId;
    }

    /**
     * Tests the parent id against the five resolved ids in a fixed order (music, art and theater,
     * family, sports, misc) and returns the first match's subclass image. An id matching none
     * falls through to the default image; for example, if the music resource holds 10, an input of
     * 10 yields getMusicImageResourceId().
     */
    public int getCategoryImageRsid(int parentCategoryId) {

        return (compareCategory(parentCategoryId, CATEGORY_ID_MUSIC) ?
                getMusicImageResourceId() :
                (compareCategory(parentCategoryId, CATEGORY_ID_ART_THEATER) ?
                        getArtTheaterImageResourceId() :
                        (compareCategory(parentCategoryId, CATEGORY_ID_FAMILY) ?
                                getFamilyImageResourceId() :
                                (compareCategory(parentCategoryId, CATEGORY_ID_SPORTS) ?
                                        getSportImageResourceId() :
                                        (compareCategory(parentCategoryId, CATEGORY_ID_MISC) ?
                                                getMiscImageResourceId() :
                                                getDefaultCategoryImageResourceId())))));

    }

    public abstract int getDefaultCategoryImageResourceId();

    public abstract int getMusicImageResourceId();

    public abstract int getArtTheaterImageResourceId();

    public abstract int getFamilyImageResourceId();

    public abstract int getSportImageResourceId();

    public abstract int getMiscImageResourceId();

    /**
     * getCategoryImageRsid does not use this; each subclass decides from both the parent and the
     * child id.
     */
    public abstract boolean hasSubCategoryImage(int parentCategoryId, int categoryId);

}
