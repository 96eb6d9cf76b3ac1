package com.dranotix.mobile.android.library.ui.mvp.model;

import android.content.res.Resources;

import com.dranotix.mobile.android.library.ui.event.ActivityFactory;

/**
 * Base of the models of a TmActivity. Gives subclasses the screen's resources and the factory for
 * the navigation requests they hand back to the presenter.
 */
public abstract class TmModel {

    protected final Resources resources;

    protected final ActivityFactory activityFactory = new ActivityFactory();

    public TmModel(Resources resources) {
        this.resources = resources;
    }
}
