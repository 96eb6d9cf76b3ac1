package com.rallelio.sdk.internal.base;

import android.app.Activity;

/**
 * Activity of a Button SDK screen. The presenter is attached to the screen's controller once, in
 * attachPresenterToLifecycle, and detached when the activity is destroyed.
 */
public abstract class BaseActivity<P extends BasePresenter> extends Activity {

    private P presenter;

    @SuppressWarnings("unchecked")
    protected <V> void attachPresenterToLifecycle(P presenter, V viewController) {
        this.presenter = presenter;
        presenter.attachView(viewController);
    }

    @Override
    protected void onDestroy() {
        if (presenter != null) {
            presenter.detachView();
        }
        super.onDestroy();
    }
}
