/*
 * Builds an Artist from the "artist" object of a detail response: tap id, bio flag, name, one
 * image URL and a category list. The image URL is finally rewritten by CategoryImageHelper using
 * those categories. null is returned when "artist" is missing or empty. A missing "has_bio" or
 * "name" raises ParseException.
 */
package com.obrenor.services.parsers;

import com.obrenor.app.model.Artist;
import com.obrenor.app.model.category.Category;
import com.obrenor.app.model.category.CategoryImageHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ArtistDetailParser extends DefaultJSONParser<Artist> {

	@Override
	protected Artist parse(JSONObject json) throws ParseException {
		try {
			Artist artist = new Artist();

			JSONObject artistJson = json.optJSONObject("artist");
			if ((artistJson == null) || (artistJson.length() < 1)) {
				return null;
			}
			
			String tapId  = artistJson.optString("id");
			// optString yields an empty string for a missing key, so in that case the tap id is
			// set to empty.
			if (tapId != null) {
				artist.setTapId(tapId);
			}

			artist.setHasBio( artistJson.getBoolean("has_bio") );
			artist.setArtistName( artistJson.getString("name") );
			
			if (artistJson.has("images")) {
				final JSONArray images = artistJson.getJSONArray("images");
				String artistImageUrl = "";
				// The first image of type ARTIST_PAGE wins. Without one, the last image's location
				// is kept. For example, types [THUMB, ARTIST_PAGE, LARGE] pick the second image's
				// location, and an empty array leaves "".
				for (int i = 0; i < images.length(); i++) {
					JSONObject image = images.getJSONObject(i);
					artistImageUrl = image.getString("location");
					if (image.getString("type").equals("ARTIST_PAGE")) {
						break; // Use the "artist page sized image", whichever one that is.
					}
				}
				artist.setImageUrl(artistImageUrl);
			}
			
			JSONArray categoryArray = artistJson.optJSONArray("categories");

			if (categoryArray != null) {
				List<Category> categories = new ArrayList<>();
				for (int i = 0; i < categoryArray.length(); i++) {
					Category category = new Category();
					JSONObject categoryJson = categoryArray.getJSONObject(i);
					// The parent id comes from the category itself, while label and id come from
					// its subcategories.
					category.setParentId(categoryJson.optInt("id"));

					JSONArray subcategories = categoryJson.optJSONArray("subcategories");
					if (subcategories != null) {
						// Every subcategory overwrites label and id, so the category ends up with
						// the last subcategory's name and id.
						for(int j = 0; j < subcategories.length(); j++) {
							JSONObject subcategory = subcategories.getJSONObject(j);
							int id = subcategory.optInt("id");
							category.setLabel(subcategory.optString("name"));
							category.setId(id);
						}
					}
					categories.add(category);
				}
				artist.setCategories(categories);
				// This conversion runs only when a "categories" array is present, and it uses
				// whatever image URL was chosen above.
				artist.setImageUrl(CategoryImageHelper.getConvertedImageURL(artist.getImageUrl(), artist.getCategories()));
			}

			return artist;
		} catch (JSONException e) {
			e.printStackTrace();
			throw new ParseException(this.getClass().getSimpleName() + ".parse(JSONObject) " + e.getMessage());
		}

	}

}
