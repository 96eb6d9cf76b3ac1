/*
 * Picks one image URL from a list of image records by aspect ratio, fallback flag and width.
 * getDiscoveryImageLogic keeps the 16_9 images that are not fallbacks. When that set is empty it
 * widens to all 16_9 images, then to the whole list, and passes the result to
 * getImageClosestToWidth. That method sorts the chosen list in place by ascending width and
 * binary-searches for an exact width; otherwise imageSmallestWidthDelta picks the nearest
 * neighbour. getLegacyId separately picks a per-country legacy ID from the app's package country
 * suffix.
 */
package com.dranotix.mobile.android.library.util;

import com.dranotix.android.shared.SharedToolkit;
import com.dranotix.common.TmUtil;
import com.dranotix.voltron.datamodel.common.DiscoveryImageData;
import com.dranotix.voltron.datamodel.common.DiscoveryMultiImageData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class DiscoveryImageUtilsForVoltron {

    private DiscoveryImageUtilsForVoltron() { }

    /**
     * The list is sorted in place, so the caller's list order changes. Exact match example: widths
     * [320, 640, 1024] and 640 give index 1. With duplicate widths the search may land on any of
     * them. An empty list reaches imageSmallestWidthDelta and throws IndexOutOfBoundsException, so
     * callers must pass at least one image.
     */
    public static String getImageClosestToWidth(int minimum_width,
                                                List<DiscoveryImageData> imageDataList) {
        sortImagesByWidth(imageDataList);
        List<Integer> widths = new ArrayList();
        for (int i = 0; i < imageDataList.size(); i++) {
            widths.add(imageDataList.get(i).width());
        }
        // WidthComparator orders ascending, matching the sort above; binarySearch results are only
        // defined when both orders agree. A negative result means no image has exactly this width.
        int position = Collections.binarySearch(widths, minimum_width, new WidthComparator());

        if (position < 0) {
            DiscoveryImageData discoveryImageData = imageSmallestWidthDelta
                (imageDataList, minimum_width);
            return discoveryImageData.url();
        } else {
            return imageDataList.get(position).url();
        }
    }

    /**
     * Expects a list sorted ascending by width that does not contain the target width. It walks
     * down from the widest image while widths exceed the target and remembers the last width
     * passed. It stops at the largest width below the target, or at index 0, and
     * secondLastGreatWidth then holds the next wider width. Trace with [320, 640, 1024]: target
     * 700 stops at 640, and 60 < 324 keeps 640; target 900 gives 260 >= 124, so 1024.
     */
    private static DiscoveryImageData imageSmallestWidthDelta
        (List<DiscoveryImageData> imageDataList, int width) {
        int pos = imageDataList.size() - 1;
        int secondLastGreatWidth = imageDataList.get(pos).width();

        while ((imageDataList.get(pos).width() > width) && (pos > 0)) {
            secondLastGreatWidth = imageDataList.get(pos).width();
            pos--;
        }

        // The loop never ran because the widest image is already below the target, so the widest
        // image is the closest.
        if (pos == imageDataList.size() - 1) {
            return imageDataList.get(pos);
        }

        // Equal distances pick the wider image. When every width exceeds the target, pos is 0 and
        // the comparison still returns the narrowest image, e.g. target 100 with [320, 640] gives
        // 220 < 540, so 320.
        pos = (Math.abs(width - imageDataList.get(pos).width())
            >= Math.abs(width - secondLastGreatWidth)) ? pos + 1 : pos;

        return imageDataList.get(pos);
    }

    /**
     * Returns a new list of entries whose ratio matches, ignoring case, in input order; the input
     * list is not changed.
     */
    public static List<DiscoveryImageData> getImagesByRatio(String ratio,
                                                            List<DiscoveryImageData>
                                                                imageDataList) {
        List<DiscoveryImageData> imageLists = new ArrayList();
        for (DiscoveryImageData imageData : imageDataList) {
            if (imageData.ratio().equalsIgnoreCase(ratio)) {
                imageLists.add(imageData);
            }
        }
        return imageLists;
    }

    public static List<DiscoveryImageData> sortImagesByWidth(List<DiscoveryImageData>
                                                                 imageDataList) {
        Collections.sort(imageDataList, new SortComparator());
        return imageDataList;
    }

    /**
     * Keeps the entries whose fallback flag is false in a new list; getFallBacks keeps the
     * opposite set.
     */
    public static List<DiscoveryImageData> getNonFallbacks(List<DiscoveryImageData>
                                                               imageDataList) {
        List<DiscoveryImageData> imageLists = new ArrayList();
        for (DiscoveryImageData imageData : imageDataList) {
            if (imageData.fallback() == false) {
                imageLists.add(imageData);
            }
        }
        return imageLists;
    }

    /**
     * Example: if every 16_9 image is flagged as a fallback, the first stage is empty and the
     * second stage chooses among those fallbacks by width. Only when no 16_9 image exists does the
     * caller's own list get sorted and searched.
     */
    public static String getDiscoveryImageLogic
        (List<DiscoveryImageData> discoveryImageData, int width) {

        String imageFinalUrl;
        List<DiscoveryImageData> useableImages = getImagesByRatio("16_9", discoveryImageData);
        useableImages = getNonFallbacks(useableImages);
        if (!TmUtil.isEmpty(useableImages)) {
            imageFinalUrl = getImageClosestToWidth(width, useableImages);
        } else {
            List<DiscoveryImageData> preferredImages = getImagesByRatio
                ("16_9", discoveryImageData);
            if (!TmUtil.isEmpty(preferredImages)) {
                imageFinalUrl = getImageClosestToWidth(width, preferredImages);
            } else {
                imageFinalUrl = getImageClosestToWidth(width, discoveryImageData);
            }
        }
        return imageFinalUrl;
    }

    public static List<DiscoveryImageData> getFallBacks(List<DiscoveryImageData>
                                                            imageDataList) {
        List<DiscoveryImageData> imageLists = new ArrayList();
        for (DiscoveryImageData imageData : imageDataList) {
            if (imageData.fallback()) {
                imageLists.add(imageData);
            }
        }
        return imageLists;
    }

    /**
     * Each comparison ignores case, so a suffix of uk also selects the UK ID. Any suffix other
     * than NA, UK, IE and NZ falls through to auID.
     */
    public static String getLegacyId(DiscoveryMultiImageData.TmLegacyData discoveryLegacy) {
        if (SharedToolkit.getPackageNameCountrySuffix().equalsIgnoreCase
            ("NA")) {
            return discoveryLegacy.usID();
        } else {
            if (SharedToolkit.getPackageNameCountrySuffix().equalsIgnoreCase
                ("UK")) {
                return discoveryLegacy.ukID();
            } else {
                if (SharedToolkit.getPackageNameCountrySuffix().equalsIgnoreCase
                    ("IE")) {
                    return discoveryLegacy.ieID();
                }

                if (SharedToolkit.getPackageNameCountrySuffix().equalsIgnoreCase
                    ("NZ")) {
                    return discoveryLegacy.nzID();
                } else {
                    return discoveryLegacy.auID();
                }
            }
        }
    }

    /**
     * Orders by ascending width using subtraction; this is the order the binary search in
     * getImageClosestToWidth depends on.
     */
    private static final class SortComparator implements Comparator<DiscoveryImageData> {

        public int compare(final DiscoveryImageData image1, final DiscoveryImageData image2) {
            return image1.width() - image2.width();
        }
    }

    private static final class HeightComparator implements Comparator<Integer> {

        public int compare(final Integer width1, final Integer width2) {
            return (width1) - (width2);
        }
    }

    private static final class WidthComparator implements Comparator<Integer> {

        public int compare(final Integer width1, final Integer width2) {
            return (width1) - (width2);
        }
    }
}
