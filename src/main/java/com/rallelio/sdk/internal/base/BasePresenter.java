package com.rallelio.sdk.internal.base;

import androidx.annotation.Nullable;

/**
 * Presenter of a Button SDK screen. The view controller is attached by {@link BaseActivity} and
 * is null once the screen is gone, so callers check it before use.
 */
public abstract class BasePresenter<V> {

    private V viewController;

    void attachView(V viewController) {
        this.viewController = viewController;
        onViewAttached();
    }

    void detachView() {
        viewController = null;
    }

    @Nullable
    protected V getViewController() {
        return viewController;
    }

    protected abstract void onViewAttached();
}
