package com.dranotix.android.shared.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.obrenor.app.model.Artist;
import com.obrenor.app.model.Event;
import com.dranotix.android.shared.R;
import com.dranotix.android.shared.imagecache.PicassoImageView;

/**
 * Header image of the event and artist details: the event or artist image across the full width,
 * with the favourites button over its lower end corner. Children are built in code. The button
 * (id favorites_button) stays hidden until a favourite state is known.
 */
public class AduEventGlassImages extends FrameLayout {

    private final PicassoImageView insetImage;
    private final ImageButton favoritesButton;

    public AduEventGlassImages(Context context) {
        this(context, null);
    }

    public AduEventGlassImages(Context context, AttributeSet attrs) {
        super(context, attrs);
        insetImage = new PicassoImageView(context);
        insetImage.setImageScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(insetImage, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        favoritesButton = new ImageButton(context);
        favoritesButton.setId(R.id.favorites_button);
        favoritesButton.setBackgroundColor(Color.TRANSPARENT);
        favoritesButton.setVisibility(View.GONE);
        int margin = (int) (8 * getResources().getDisplayMetrics().density + 0.5f);
        LayoutParams buttonParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.END);
        buttonParams.setMargins(margin, margin, margin, margin);
        addView(favoritesButton, buttonParams);
    }

    /**
     * Shows the event's image; a null event (for example when offline) shows the default image.
     */
    public void updateInsetImagesUI(Event event) {
        useDefaultCategoryImage();
        insetImage.loadImage(event);
    }

    public void updateInsetImagesUI(Artist artist) {
        useDefaultCategoryImage();
        insetImage.loadImage(artist);
    }

    /**
     * Shows a high resolution image by its URL.
     */
    public void updateUiHiRes(String url) {
        useDefaultCategoryImage();
        insetImage.loadImage(url);
    }

    private void useDefaultCategoryImage() {
        // An empty URL maps to the generic category image.
        insetImage.setDefaultImageTo(insetImage.getCatgoryRsid(""));
    }

    /**
     * Shows the button in its on or off state.
     */
    public void updateFavoritesButton(boolean isFavorite) {
        favoritesButton.setImageResource(isFavorite ? R.drawable.tm_button_favorites_on : R.drawable.tm_button_favorites);
        favoritesButton.setVisibility(View.VISIBLE);
    }

    public ImageButton getFavoritesButton() {
        return favoritesButton;
    }
}
