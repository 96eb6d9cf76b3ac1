/*
 * Shows the favourites search page in a data-bound WebView, with a Done button as the toolbar's
 * custom view. onCreate inflates both bindings, builds the client, sets up the toolbar and reads
 * an optional entity value from the intent. onResume turns on JavaScript and DOM storage and
 * attaches the client. onStart posts the page load with a device-type header. After every page
 * finishes, the client pushes device information and location into the page through javascript:
 * URLs. Pressing Done or destroying the activity destroys the WebView.
 */
package com.dranotix.mobile.android.library.ui.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.ActionMode;
import android.view.SearchEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingUtil;

import com.dranotix.common.TmUtil;
import com.dranotix.mobile.android.library.R;
import com.dranotix.mobile.android.library.databinding.FavoritesSearchDoneBinding;
import com.dranotix.mobile.android.library.databinding.FavoritesWebviewBinding;
import com.dranotix.mobile.android.library.util.FavoritesWebViewUtils;
import com.dranotix.mobile.android.library.util.WebViewUtil;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class FavoritesSearchActivity extends AppCompatActivity implements View.OnClickListener {
    private FavoritesWebviewBinding binding;
    private FavoritesSearchDoneBinding searchDoneBinding;
    private FavoriteSearchWebviewClient favoriteSearchWebviewClient;
    /**
     * When empty, the general favourites URL is loaded; otherwise the entity URL is built from
     * this value.
     */
    private String favoritesEntityUrl = "";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = DataBindingUtil.setContentView(this, R.layout.favorites_webview);
        // Inflated without a parent so it can be handed to the action bar as its custom view in
        // setupToolBar.
        searchDoneBinding = DataBindingUtil.inflate(getLayoutInflater(), R.layout.favorites_search_done, null, false);
        favoriteSearchWebviewClient = new FavoriteSearchWebviewClient(this);
        setupToolBar();
        retrieveFavoritesEntityUrl();

    }

    private void retrieveFavoritesEntityUrl() {
        if (getIntent() != null && getIntent().getStringExtra("favorites_entity") != null) {
            favoritesEntityUrl = getIntent().getStringExtra("favorites_entity");
        }
    }

    @Override
    @SuppressLint("setJavaScriptEnabled")
    protected void onResume() {
        super.onResume();
        WebSettings settings = binding.favoritesWebview.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        binding.favoritesWebview.setWebViewClient(favoriteSearchWebviewClient);
    }

    private void setupToolBar() {
        setSupportActionBar((Toolbar) binding.favoritesToolBar);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setTitle(R.string.favorites_search);
        getSupportActionBar().setCustomView(searchDoneBinding.favoritesSearchDoneContainer);
        searchDoneBinding.favoritesSearchDone.setOnClickListener(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Posting defers the load to the view's message queue instead of running it inside
        // onStart.
        binding.favoritesWebview.post(() -> {
            final Map<String, String> customHeader = new HashMap<>();
            // Sent with the request so the server sees the device type.
            customHeader.put("x-flag-device-type", "ANDROID");
            String webviewUrl = WebViewUtil.getWebViewHost(FavoritesSearchActivity.this);
            // With no entity value, favorites_url is formatted with the host, 0 and the current
            // language. Otherwise favorites_entity_url is formatted with the host and the entity
            // value.
            String getUrl = TmUtil.isEmpty(favoritesEntityUrl) ? getString(R.string.favorites_url, webviewUrl, 0, WebViewUtil.getCurrentLanguage()) : getString(R.string.favorites_entity_url, webviewUrl, favoritesEntityUrl);
            binding.favoritesWebview.loadUrl(getUrl, customHeader);
        });

    }

    /**
     * Static and holding only a weak reference, so the client does not keep a strong reference to
     * the activity.
     */
    private static class FavoriteSearchWebviewClient extends WebViewClient {
        private WeakReference<FavoritesSearchActivity> weakReference;

        FavoriteSearchWebviewClient(FavoritesSearchActivity activity) {
            weakReference = new WeakReference<>(activity);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Runs after every finished page, including later navigations inside the view, and
            // expects the page to define both JavaScript functions.
            view.loadUrl("javascript:appviewDidReceiveDeviceInformation(" + FavoritesWebViewUtils.getJsonObjectString() + ")");
            view.loadUrl("javascript:appviewLocationDidChange(" + FavoritesWebViewUtils.getLocation() + ")");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (binding.favoritesWebview != null) {
            binding.favoritesWebview.destroy();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.favorites_search_done) {
            if (binding.favoritesWebview != null && binding.favoritesWebview.getSettings() != null) {
                // JavaScript is switched off and the WebView destroyed before the activity
                // finishes.
                binding.favoritesWebview.getSettings().setJavaScriptEnabled(false);
                binding.favoritesWebview.destroy();
            }
            this.finish();
        }
    }

    @Override
    public boolean onSearchRequested(SearchEvent searchEvent) {
        // Returning false without calling super means no search UI is started.
        return false;
    }

    @Nullable
    @Override
    public ActionMode onWindowStartingActionMode(ActionMode.Callback callback, int type) {
        return null;
    }
}
