/*
 * Binds the top search suggestion: an attraction header with a highlighted name, a category and a
 * round image, a nested list, and an optional "see all" footer. It extends the section holder,
 * assigns its title and list, and gives the list a vertical layout manager, nested scrolling off
 * and a new inner adapter. bindTopSuggestion fills only the header and footer. The nested list's
 * bottom margin switches between the margin captured at construction and 8dp, depending on whether
 * the footer shows.
 */
package com.dranotix.mobile.android.library.ui.recylerViewHolders;

import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.dranotix.android.shared.DisplayUtils;
import com.dranotix.android.shared.util.CircleImageTransformation;
import com.dranotix.common.TmUtil;
import com.dranotix.mobile.android.library.R;
import com.dranotix.mobile.android.library.ui.search.SearchSuggestInnerAdapter;
import com.dranotix.mobile.android.library.ui.search.suggestitems.RedesignSearchTopSuggestion;
import com.dranotix.mobile.android.library.ui.views.CircleImageView;
import com.dranotix.mobile.android.library.util.LinearLayoutManager;
import com.dranotix.voltron.datamodel.SearchSuggestionsAttractionData;

public class SearchSuggestTopSuggestViewHolder extends SearchSuggestViewHolder {

    public LinearLayout topSuggestHeader;
    public CircleImageView attractionImage;
    public TextView attractionName;
    public TextView attractionCategory;
    public TextView attractionPlaceholderLetter;
    public TextView topSuggestFooter;
    private EditText searchBar;
    /**
     * The bottom margin the layout gives the nested list, saved before any bind changes it so the
     * footer branch can restore it on a recycled holder.
     */
    private int defaultListBottomMargin;

    public SearchSuggestTopSuggestViewHolder(View itemView, EditText searchBar) {
        super(itemView);
        title = (TextView) itemView.findViewById(R.id.search_result_title);
        topSuggestHeader = (LinearLayout) itemView.findViewById(R.id.top_suggest_header);
        attractionImage = (CircleImageView) itemView.findViewById(R.id.attraction_image);
        attractionName = (TextView) itemView.findViewById(R.id.attraction_name);
        attractionCategory = (TextView) itemView.findViewById(R.id.attraction_category);
        attractionPlaceholderLetter = (TextView) itemView.findViewById(R.id.attraction_placeholder_letter);
        recyclerView = (RecyclerView) itemView.findViewById(R.id.search_results_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext(), RecyclerView.VERTICAL, false));
        recyclerView.setNestedScrollingEnabled(false);
        innerAdapter = new SearchSuggestInnerAdapter();
        recyclerView.setAdapter(innerAdapter);
        topSuggestFooter = (TextView) itemView.findViewById(R.id.top_suggest_footer);
        this.searchBar = searchBar;
        // The cast requires the list's layout params to be LinearLayout.LayoutParams, as the
        // margin code in bindTopSuggestion also assumes.
        defaultListBottomMargin = ((LinearLayout.LayoutParams) recyclerView.getLayoutParams()).bottomMargin;
    }

    /**
     * The suggestion's attraction must be non-null. Its name must be non-empty when no image URL
     * is given, because its first character becomes the placeholder letter.
     */
    public void bindTopSuggestion(RedesignSearchTopSuggestion topSuggestion) {
        DisplayUtils.highlightIfTextMatchesUserInput(
                attractionName,
                searchBar.getText().toString(),
                topSuggestion.getAttraction().name(),
                R.color.gray_2
        );
        attractionCategory.setText(topSuggestion.getAttraction().categoryName());
        SearchSuggestionsAttractionData attraction = topSuggestion.getAttraction();
        if (TmUtil.isEmpty(attraction.imageUrl())) {
            // Cancelled so that an image still loading for a previous suggestion cannot replace
            // the letter placeholder.
            Picasso.with(this.itemView.getContext()).cancelRequest(attractionImage);
            attractionPlaceholderLetter.setText(attraction.name().substring(0, 1));
            attractionImage.setImageDrawable(null);
            attractionImage.setBackgroundColor(attractionImage.getContext().getResources().getColor(R.color.gray_3));
        } else {
            attractionPlaceholderLetter.setText("");
            attractionImage.setBackgroundColor(Color.WHITE);
            Picasso.with(this.itemView.getContext())
                    .load(attraction.imageUrl())
                    .placeholder(R.color.gray_4)
                    .error(R.color.gray_4)
                    .transform(new CircleImageTransformation()).into(attractionImage);
        }

        // For example, 12 matches with 3 listed events shows the footer with 12 in its text and
        // restores the saved margin. 3 matches with 3 events hides the footer and sets an 8dp
        // margin.
        if (shouldShowAllEvents(topSuggestion)) {
            final String seeAllText =
                    itemView.getResources().getString(R.string.see_all_events, topSuggestion.getMatchCount());
            topSuggestFooter.setText(seeAllText);
            topSuggestFooter.setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams footerParams =
                    (LinearLayout.LayoutParams) recyclerView.getLayoutParams();
            footerParams.setMargins(footerParams.leftMargin, footerParams.topMargin,
                    footerParams.rightMargin, defaultListBottomMargin);
            recyclerView.setLayoutParams(footerParams);
        } else {
            LinearLayout.LayoutParams params =
                    (LinearLayout.LayoutParams) recyclerView.getLayoutParams();
            // Converts 8dp to pixels using the display density, for example 16 px at density 2.0,
            // truncated to int.
            int pixels = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                    8f, recyclerView.getResources().getDisplayMetrics());
            params.setMargins(params.leftMargin, params.topMargin, params.rightMargin, pixels);
            recyclerView.setLayoutParams(params);
            topSuggestFooter.setVisibility(View.GONE);
        }
    }

    /**
     * True when the search matched more events than the suggestion carries, so some matches are
     * not listed.
     */
    private boolean shouldShowAllEvents(RedesignSearchTopSuggestion topSuggestion) {
        return (topSuggestion.getMatchCount() > topSuggestion.getEvents().size());
    }
}
