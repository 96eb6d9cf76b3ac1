package com.dranotix.mobile.android.library.ui.activity;

import android.os.Bundle;

import androidx.annotation.LayoutRes;
import androidx.appcompat.app.AppCompatActivity;

import com.dranotix.mobile.android.library.ui.event.delegate.ActivityEventDelegate;
import com.dranotix.mobile.android.library.ui.mvp.model.TmModel;
import com.dranotix.mobile.android.library.ui.mvp.presenter.TmPresenter;
import com.dranotix.mobile.android.library.ui.mvp.view.TmView;

public abstract class TmActivity extends AppCompatActivity {

    private ActivityEventDelegate activityEventDelegate = new ActivityEventDelegate();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout is set before the presenter exists, so setupViews can find the views.
        setContentView(getLayoutResId());

        // getPresenter must return non-null after this call; every lifecycle method below uses it.
        createPresenter(savedInstanceState);

        getPresenter().setupViews(savedInstanceState);
    }

    /**
     * Save the MVP state with the Activity's instance state.
     * @param outState a not null {@link Bundle}
     */
    @Override
    protected void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        // Presenter state is written after the framework's own view state.
        getPresenter().onSaveState(outState);
    }

    /**
     * Register the listeners when the Activity is resumed.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Registered on resume and unregistered on pause, so listeners run only while the activity
        // is in the foreground.
        getPresenter().register();
        activityEventDelegate.register(this);
    }

    /**
     * Unregister the listeners when the Activity is paused.
     */
    @Override
    protected void onPause() {
        super.onPause();
        getPresenter().unregister();
        activityEventDelegate.unregister();
    }

    /**
     * Release the dependencies in MVP.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        getPresenter().destroy();
    }

    /**
     * Implement to create the Presenter associated with this TmActivity.
     * @param savedInstanceState the instance state.
     */
    protected abstract void createPresenter(Bundle savedInstanceState);

    /**
     * @return the {@link TmPresenter} for this TmActivity.
     */
    protected abstract TmPresenter<? extends TmModel, ? extends TmView> getPresenter();

    @LayoutRes
    protected abstract int getLayoutResId();
}
