/*
 * Base for view helpers bound to an activity: the owner calls setupViews to run the subclass's
 * onSetupView, and destroy to run the onDestroy hook before the activity reference is dropped.
 */
package com.dranotix.mobile.android.library.ui.mvp.view;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.dranotix.mobile.android.library.ui.activity.TmActivity;

public abstract class TmView {

    protected TmActivity activity;

    public TmView(TmActivity activity) {
        this.activity = activity;
    }

    public final void setupViews(@Nullable Bundle savedInstanceState) {
        onSetupView(savedInstanceState);
    }

    protected abstract void onSetupView(@Nullable Bundle savedInstanceState);

    /**
     * onDestroy runs while activity is still set; afterwards getResources returns null and
     * findWidgetById must not be called.
     */
    public final void destroy() {
        onDestroy();
        activity = null;
    }

    public void onDestroy() {

    }

    protected <V extends View> V findWidgetById(int id) {
        return (V) activity.findViewById(id);
    }

    protected Resources getResources() {
        if (activity == null) {
            return null;
        }

        return activity.getResources();
    }
}
