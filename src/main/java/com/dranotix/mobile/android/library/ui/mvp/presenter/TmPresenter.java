package com.dranotix.mobile.android.library.ui.mvp.presenter;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dranotix.mobile.android.library.ui.mvp.model.TmModel;
import com.dranotix.mobile.android.library.ui.mvp.view.TmView;

import org.greenrobot.eventbus.EventBus;

/**
 * Base of the presenters of a TmActivity. It holds the model and the view, and the EventBus
 * through which the view's events reach the presenter. TmActivity drives the lifecycle: setup
 * after the layout is set, register on resume, unregister on pause, destroy at the end.
 */
public abstract class TmPresenter<M extends TmModel, V extends TmView> {

    protected M model;
    protected V view;
    protected final EventBus bus = EventBus.getDefault();

    public TmPresenter(M model, V view) {
        this.model = model;
        this.view = view;
    }

    /**
     * Sets up the view first, then lets the presenter fill it.
     */
    public final void setupViews(@Nullable Bundle savedInstanceState) {
        view.setupViews(savedInstanceState);
        onSetupViews(savedInstanceState);
    }

    public final void register() {
        onRegister();
    }

    public final void unregister() {
        onUnregister();
    }

    /**
     * Override to keep presenter state with the activity's instance state.
     */
    public void onSaveState(@NonNull Bundle outState) {
    }

    /**
     * Releases the view; the presenter is not used after this.
     */
    public void destroy() {
        if (view != null) {
            view.destroy();
        }
        view = null;
        model = null;
    }

    protected abstract void onSetupViews(@Nullable Bundle savedInstanceState);

    protected abstract void onRegister();

    protected abstract void onUnregister();
}
