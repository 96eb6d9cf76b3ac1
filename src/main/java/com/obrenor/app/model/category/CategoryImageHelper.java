package com.obrenor.app.model.category;

import com.dranotix.common.TmUtil;
import java.util.List;
import java.util.Locale;

/**
 * Category image URLs: an event without its own image gets "CATEGORY_URL:<category id>", which
 * the image views map to a bundled drawable.
 */
public class CategoryImageHelper {


	public static final String CATEGORY_URL_PREFIX = "CATEGORY_URL:";
	private static final String DEFAULT_IMAGE_NAME = "default_image";

	private CategoryImageHelper() {
	}

	/** True for a category image URL. */
	public static boolean isCategoryImageURL(String url) {
		return url != null && url.startsWith(CATEGORY_URL_PREFIX);
	}

	/** True for the generic default image the server sends for events without one. */
	public static boolean isDefaultImageUrl(String url) {
		return url != null && url.contains(DEFAULT_IMAGE_NAME);
	}

	/** True for a real image to download: an http(s) URL that is not the default image. */
	public static boolean isImageUrl(String url) {
		if (url == null) {
			return false;
		}
		String lower = url.trim().toLowerCase(Locale.US);
		return (lower.startsWith("http://") || lower.startsWith("https://")) && !isDefaultImageUrl(url);
	}

	/** The category id of a category image URL; 0 for any other URL. */
	public static int getCategoryId(String url) {
		if (!isCategoryImageURL(url)) {
			return 0;
		}
		try {
			return Integer.parseInt(url.substring(CATEGORY_URL_PREFIX.length()).trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/**
	 * A missing or default image becomes the category image of the first category (its parent
	 * when it is a subcategory); any other URL is returned as it is.
	 */
	public static String getConvertedImageURL(String url, List<Category> categories) {
		if (!TmUtil.isEmpty(url) && !isDefaultImageUrl(url)) {
			return url;
		}
		if (categories == null || categories.isEmpty() || categories.get(0) == null) {
			return url;
		}
		Category category = categories.get(0);
		int id = (category.isParentCategory() || category.getParentId() == 0) ? category.getId() : category.getParentId();
		return CATEGORY_URL_PREFIX + id;
	}
}
