/*
 * Binds one search history entry to its row, choosing the icon, subtitles and row height from the
 * entry's type. bind sets the query text, dispatches to a per-type handler, then sets the row
 * height. Each handler sets every view it touches in both of its branches, because a recycled
 * holder still carries the previous entry's image, colors, visibility and Picasso request. The
 * hero image takes one of three sizes through setSearchHeroSize. Any Picasso load into the hero is
 * cancelled before a local drawable or placeholder replaces it.
 */
package com.dranotix.mobile.android.library.ui.recylerViewHolders;

import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.DimenRes;
import androidx.annotation.DrawableRes;
import androidx.recyclerview.widget.RecyclerView;

import com.crashlytics.android.Crashlytics;
import com.squareup.picasso.Picasso;
import com.dranotix.android.shared.preferences.SearchHistoryItem;
import com.dranotix.android.shared.util.CircleImageTransformation;
import com.dranotix.android.shared.util.DateFormatter;
import com.dranotix.common.TmUtil;
import com.dranotix.mobile.android.library.R;
import com.dranotix.mobile.android.library.ui.views.CircleImageView;
import com.dranotix.voltron.datamodel.SearchSuggestionsAttractionData;
import com.dranotix.voltron.datamodel.SearchSuggestionsEventData;
import com.dranotix.voltron.datamodel.SearchSuggestionsVenueData;

public class SearchHistoryViewHolder extends RecyclerView.ViewHolder {

    /**
     * Dimension resource ids for the hero image; setSearchHeroSize compares against ICON by id to
     * decide whether to add a right margin.
     */
    private static final int ICON = R.dimen.search_history_hero_as_icon_size;
    private static final int IMAGE = R.dimen.search_history_hero_as_image_size;
    private static final int PLACEHOLDER = R.dimen.search_suggest_attraction_image_h_w;

    public View parentView;
    public CircleImageView searchHeroImage;
    public TextView searchTerm;
    public View searchSubtitleContainer;
    public TextView searchSubtitleLeft;
    public TextView searchSubtitleRight;
    public TextView attractionPlaceholderLetter;

    public SearchHistoryViewHolder(View itemView) {
        super(itemView);

        parentView = itemView;
        searchHeroImage = itemView.findViewById(R.id.search_history_hero);
        searchTerm = itemView.findViewById(R.id.search_term);
        searchSubtitleContainer = itemView.findViewById(R.id.search_subtitle_container);
        searchSubtitleLeft = itemView.findViewById(R.id.search_subtitle_left);
        searchSubtitleRight = itemView.findViewById(R.id.search_subtitle_right);
        attractionPlaceholderLetter = itemView.findViewById(R.id.attraction_placeholder_letter);
    }

    public void bind(SearchHistoryItem searchHistoryItem) {
        searchTerm.setText(searchHistoryItem.getSearchQuery());
        // 0 = venue, 1 = event, 2 = attraction, anything else = plain query
        switch (searchHistoryItem.getType()) {
            case 1:
                handleEvent(searchHistoryItem);
                break;
            case 2:
                handleAttraction(searchHistoryItem);
                break;
            case 0:
                handleVenue(searchHistoryItem);
                break;
            default:
                handleQuerySearch();
        }
        // This runs on every bind, so a row reused from another type gets the height that matches
        // its new type.
        setParentViewHeight(searchHistoryItem.getType());
    }

    /**
     * Attractions show their own image or a letter placeholder, with the category as the only
     * subtitle. The right subtitle is cleared so text from a previous event row does not remain.
     */
    private void handleAttraction(SearchHistoryItem searchHistoryItem) {
        SearchSuggestionsAttractionData attraction = searchHistoryItem.getAttraction();
        if (attraction != null) {
            setSearchHeroImage(attraction.imageUrl(), attraction.name());

            searchSubtitleContainer.setVisibility(View.VISIBLE);
            searchSubtitleLeft.setText(attraction.categoryName());
            searchSubtitleRight.setText("");
            setTextColor(searchSubtitleLeft, R.color.gray_2);
            searchSubtitleLeft.setTypeface(Typeface.create("roboto-regular", Typeface.NORMAL));

        } else {
            // Resource id 0 leaves the hero without a drawable, while size, background and letter
            // are still reset.
            setSearchHeroImage(0);
            searchSubtitleContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Events always get the event icon, even without event data. With data, the left subtitle is
     * the start date formatted with the venue's timezone, and the right subtitle is the venue
     * name.
     */
    private void handleEvent(SearchHistoryItem searchHistoryItem) {
        setSearchHeroImage(R.drawable.ic_event);

        SearchSuggestionsEventData event = searchHistoryItem.getEvent();
        if (event != null) {
            searchSubtitleContainer.setVisibility(View.VISIBLE);

            // An empty start date is logged with the event id and name instead of being formatted,
            // and the left subtitle is cleared.
            if (TmUtil.isEmpty(event.startDate())) {
                Crashlytics.log("Date is empty for event with id " + event.id() + " and name " + event.name());
                searchSubtitleLeft.setText("");
            } else {
                String formattedDate = DateFormatter.getFormattedDate(event.startDate(), event.venueTimezone());
                searchSubtitleLeft.setText(formattedDate);
            }

            searchSubtitleRight.setText(event.venueName());

            // Colors are set on each bind because the other handlers give the left subtitle a
            // different color, which a recycled row would otherwise keep.
            setTextColor(searchSubtitleLeft, R.color.tm_brand_blue);
            setTextColor(searchSubtitleRight, R.color.gray_2);
        } else {
            searchSubtitleContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Venues get the location icon and their city and state on the left, clearing any right
     * subtitle left over from an event row.
     */
    private void handleVenue(SearchHistoryItem searchHistoryItem) {
        setSearchHeroImage(R.drawable.tm_icon_location);

        SearchSuggestionsVenueData venue = searchHistoryItem.getVenue();
        if (venue != null) {
            searchSubtitleContainer.setVisibility(View.VISIBLE);

            searchSubtitleLeft.setText(venue.cityState());
            searchSubtitleRight.setText("");
            searchSubtitleLeft.setTypeface(Typeface.create("roboto-regular", Typeface.NORMAL));
            setTextColor(searchSubtitleLeft, R.color.gray_2);

        } else {
            searchSubtitleContainer.setVisibility(View.GONE);
        }
    }

    private void handleQuerySearch() {
        setSearchHeroImage(R.drawable.ic_search);
        searchHeroImage.setImageResource(R.drawable.ic_search);
        searchSubtitleContainer.setVisibility(View.GONE);
    }

    /**
     * Shows a local drawable at icon size. The pending Picasso request is cancelled first;
     * otherwise an image still loading for the row's previous entry could land on top of the icon.
     * The background and letter are reset for the same reason.
     */
    private void setSearchHeroImage(@DrawableRes int iconRes) {
        setSearchHeroSize(ICON);
        Picasso.with(this.itemView.getContext()).cancelRequest(searchHeroImage);
        searchHeroImage.setImageResource(iconRes);
        searchHeroImage.setBackgroundColor(Color.TRANSPARENT);
        attractionPlaceholderLetter.setText("");
    }

    /**
     * An empty URL gives a gray circle at placeholder size showing the first letter of the name,
     * so attractionName must then be non-empty. Otherwise the image loads at image size, shows
     * gray while loading or on error, and is cropped to a circle.
     */
    private void setSearchHeroImage(String imageUrl, String attractionName) {
        if (TmUtil.isEmpty(imageUrl)) {
            setSearchHeroSize(PLACEHOLDER);
            Picasso.with(this.itemView.getContext()).cancelRequest(searchHeroImage);
            attractionPlaceholderLetter.setText(attractionName.substring(0, 1));
            searchHeroImage.setImageDrawable(null);
            searchHeroImage.setBackgroundColor(searchHeroImage.getContext().getResources().getColor(R.color.gray_3));
        } else {
            setSearchHeroSize(IMAGE);
            attractionPlaceholderLetter.setText("");
            searchHeroImage.setBackgroundColor(Color.WHITE);
            Picasso.with(this.itemView.getContext())
                    .load(imageUrl)
                    .placeholder(R.color.gray_4)
                    .error(R.color.gray_4)
                    .transform(new CircleImageTransformation())
                    .into(searchHeroImage);
        }
    }

    /**
     * Makes the hero square at the given dimension, converted to pixels and truncated to int. Only
     * ICON adds a right margin; the other two sizes set it to 0, so a recycled row loses the
     * margin.
     */
    private void setSearchHeroSize(@DimenRes int size) {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) searchHeroImage.getLayoutParams();

        int imageWidthPx = (int) searchHeroImage.getResources().getDimension(size);
        params.width = imageWidthPx;
        params.height = imageWidthPx;
        // Set the right margin when an icon is being used
        params.rightMargin = (size == ICON) ? (int) searchHeroImage.getResources().getDimension(R.dimen.adu_padding_32px) : 0;

        searchHeroImage.setLayoutParams(params);
    }

    private void setTextColor(TextView textView, @ColorRes int colorRes) {
        textView.setTextColor(textView.getContext().getResources().getColor(colorRes));
    }

    /**
     * Only type 3 gets the one-line height. Every other value, including the venue, event and
     * attraction types, gets the two-line height.
     */
    private void setParentViewHeight(@SearchHistoryItem.SearchHistoryItemType int type) {
        ViewGroup.LayoutParams params = parentView.getLayoutParams();
        // type 3 is a plain query search, shown on a single line
        if (type == 3) {
            params.height = (int) parentView.getContext().getResources().getDimension(R.dimen.search_history_view_one_line_height);
        } else {
            params.height = (int) parentView.getContext().getResources().getDimension(R.dimen.search_history_view_two_line_height);
        }
        parentView.setLayoutParams(params);
    }
}
