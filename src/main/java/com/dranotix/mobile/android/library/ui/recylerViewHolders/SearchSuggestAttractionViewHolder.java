/*
 * Binds one attraction search suggestion: the name, highlighted against the search bar's current
 * text, the category, and a round image. The search bar is held from construction, and each bind
 * reads its text at that moment. Without an image URL, a gray circle shows the first letter of the
 * name; otherwise Picasso loads the image into a circle.
 */
package com.dranotix.mobile.android.library.ui.recylerViewHolders;

import android.graphics.Color;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.dranotix.android.shared.DisplayUtils;
import com.dranotix.android.shared.util.CircleImageTransformation;
import com.dranotix.common.TmUtil;
import com.dranotix.mobile.android.library.R;
import com.dranotix.mobile.android.library.ui.views.CircleImageView;
import com.dranotix.voltron.datamodel.SearchSuggestionsAttractionData;

public class SearchSuggestAttractionViewHolder extends RecyclerView.ViewHolder {

    public CircleImageView attractionImage;
    public TextView attractionName;
    public TextView attractionCategory;
    public TextView attractionPlaceholderLetter;
    private EditText searchBar;

    public SearchSuggestAttractionViewHolder(View itemView, EditText searchBar) {
        super(itemView);
        attractionImage = (CircleImageView) itemView.findViewById(R.id.attraction_image);
        attractionName = (TextView) itemView.findViewById(R.id.attraction_name);
        attractionCategory = (TextView) itemView.findViewById(R.id.attraction_category);
        attractionPlaceholderLetter = (TextView) itemView.findViewById(R.id.attraction_placeholder_letter);
        this.searchBar = searchBar;
    }

    public void bind(SearchSuggestionsAttractionData attraction) {
        DisplayUtils.highlightIfTextMatchesUserInput(
                attractionName,
                searchBar.getText().toString(),
                attraction.name(),
                R.color.gray_2
        );
        attractionCategory.setText(attraction.categoryName());
        if (TmUtil.isEmpty(attraction.imageUrl())) {
            // The name must be non-empty here, because its first character becomes the placeholder
            // letter.
            attractionPlaceholderLetter.setText(attraction.name().substring(0, 1));
            // Cancelling matters for recycled rows: an image still loading for the previous
            // attraction would otherwise replace the letter placeholder.
            Picasso.with(this.itemView.getContext()).cancelRequest(attractionImage);
            attractionImage.setImageDrawable(null);
            attractionImage.setBackgroundColor(attractionImage.getContext().getResources().getColor(R.color.gray_3));
        } else {
            // Clearing the letter and setting a white background undo a placeholder left by the
            // row's previous attraction.
            attractionPlaceholderLetter.setText("");
            attractionImage.setBackgroundColor(Color.WHITE);
            Picasso.with(this.itemView.getContext())
                    .load(attraction.imageUrl())
                    .placeholder(R.color.gray_4)
                    .error(R.color.gray_4)
                    .transform(new CircleImageTransformation()).into(attractionImage);
        }
    }
}
