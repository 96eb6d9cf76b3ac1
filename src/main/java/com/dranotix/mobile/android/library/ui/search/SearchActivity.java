/*
 * Hosts the search screen: it builds a SearchPresenter over a SearchModel and a SearchView when
 * asked for a presenter, then forwards the two location-related system callbacks, the settings
 * dialog result and the runtime permission result, to that presenter. Both callbacks dereference
 * presenter, which is set only in createPresenter.
 */
package com.dranotix.mobile.android.library.ui.search;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dranotix.mobile.android.library.R;
import com.dranotix.mobile.android.library.ui.activity.TmActivity;
import com.dranotix.mobile.android.library.ui.event.PermissionsRequest;
import com.dranotix.mobile.android.library.ui.mvp.model.TmModel;
import com.dranotix.mobile.android.library.ui.mvp.presenter.TmPresenter;
import com.dranotix.mobile.android.library.ui.mvp.view.TmView;
import com.dranotix.voltron.Mas;

public class SearchActivity extends TmActivity {

    private SearchPresenter presenter;
    /**
     * Request code for the location settings dialog; onActivityResult matches on it to route the
     * outcome to the presenter.
     */
    public static final int REQUEST_CHECK_SETTINGS = 2;

    @Override
    protected int getLayoutResId() {
        return R.layout.search_activity;
    }

    @Override
    protected void createPresenter(Bundle savedInstanceState) {
        presenter = new SearchPresenter(new SearchModel(Mas.getInstance(), getResources()),
                new SearchView(this));
    }

    @Override
    protected TmPresenter<? extends TmModel, ? extends TmView> getPresenter() {
        return presenter;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {

            case REQUEST_CHECK_SETTINGS:
                // Only OK and CANCELED are routed; any other result code, and any other request
                // code, is ignored.
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        presenter.onLocationSettingsGranted();
                        break;
                    case Activity.RESULT_CANCELED:
                        presenter.onLocationSettingsDeclined();
                        break;
                }
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Wraps the raw arrays in one PermissionsResult, so the presenter receives the code,
        // permissions and grants together.
        PermissionsRequest.PermissionsResult result = new PermissionsRequest.PermissionsResult(requestCode,
                permissions, grantResults);
        presenter.onPermissionsResult(result);
    }
}
