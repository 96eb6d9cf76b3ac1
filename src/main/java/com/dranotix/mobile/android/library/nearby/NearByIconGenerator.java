package com.dranotix.mobile.android.library.nearby;

import android.content.Context;

import com.google.maps.android.ui.IconGenerator;

/**
 * Draws the nearby map's cluster icons from the view set with setContentView (the
 * near_by_custom_renderer layout), with the cluster size as text, on a transparent background so
 * the layout's own shape shows.
 */
public class NearByIconGenerator extends IconGenerator {

    public NearByIconGenerator(Context context) {
        super(context);
        setBackground(null);
    }
}
