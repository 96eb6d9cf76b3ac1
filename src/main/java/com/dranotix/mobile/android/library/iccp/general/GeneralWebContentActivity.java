/*
 * Shows one web page whose URL and title come from intent extras, built by createLaunchIntent.
 * onCreate copies both extras into a ViewModel scoped to this activity, then builds the view and
 * the model and passes the activity as lifecycle owner. The model registers itself on that
 * lifecycle in its constructor and handles loading, sign-in and closing from there. The toolbar
 * home button is turned into an ON_CLOSE_PRESSED action for the model instead of being handled
 * here.
 */
package com.dranotix.mobile.android.library.iccp.general;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ViewModelProviders;

import com.dranotix.mobile.android.library.R;
import com.dranotix.mobile.android.library.iccp.LocalizationHelper;
import com.dranotix.mobile.android.library.iccp.LocalizationHelperImpl;
import com.dranotix.mobile.android.library.iccp.dialog.DialogFactory;
import com.dranotix.mobile.android.library.iccp.dialog.DialogFactoryImpl;

public class GeneralWebContentActivity extends AppCompatActivity {

    private GeneralWebContentModelImpl model;
    private GeneralWebContentView view;
    private GeneralWebContentViewModel viewModel;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();

        // The ViewModel is scoped to this activity; URL and title are written into it on every
        // onCreate, including after recreation.
        viewModel = ViewModelProviders.of(this).get(GeneralWebContentViewModel.class);
        viewModel.setBaseUrl(getUrlFromIntent(intent));
        viewModel.setTitle(getTitleFromIntent(intent));

        // The view is built before the model because the model takes the view and attaches its
        // WebViewClient to it.
        view = createView(this, this, viewModel);
        // The field keeps the model referenced for the activity's lifetime; its constructor adds
        // it as a lifecycle observer.
        model = createModel(this, view, viewModel, createNavigator(this), createDialogFactory(this), createLocalizationHelper(this));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returning true consumes the home press; the model's action observer blanks the page and
        // closes the screen.
        if (item != null && item.getItemId() == android.R.id.home) {
            viewModel.sendAction(GeneralWebContentAction.ON_CLOSE_PRESSED);
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    /**
     * A null or empty title is replaced by the default title string, so a call with title "" still
     * launches with a readable title.
     */
    public static Intent createLaunchIntent(Context context, String url, CharSequence title) {
        return new Intent(context, GeneralWebContentActivity.class)
                .putExtra("URL", url)
                .putExtra("PAGE_TITLE", TextUtils.isEmpty(title) ? context.getString(R.string.tm_general_web_view_default_title) : title);
    }

    private String getUrlFromIntent(Intent intent) {
        // A missing or null URL extra falls back to about:blank.
        String url = intent.getExtras().getString("URL", "about:blank");
        return url;
    }

    private String getTitleFromIntent(Intent intent) {
        // The same default title is used when the extra is absent; toString turns the CharSequence
        // into plain text.
        CharSequence title = intent.getExtras().getCharSequence("PAGE_TITLE", getString(R.string.tm_general_web_view_default_title));
        return title.toString();
    }

    private GeneralWebContentView createView(AppCompatActivity activity, LifecycleOwner lifecycleOwner, GeneralWebContentViewModel viewModel) {
        return new GeneralWebContentViewImpl(activity, lifecycleOwner, viewModel);
    }

    private GeneralWebContentModelImpl createModel(LifecycleOwner lifecycleOwner, GeneralWebContentView view, GeneralWebContentViewModel viewModel, GeneralWebContentNavigator navigator, DialogFactory dialogFactory, LocalizationHelper localizationHelper) {
        return new GeneralWebContentModelImpl(lifecycleOwner, view, viewModel, navigator, dialogFactory, localizationHelper);
    }

    private GeneralWebContentNavigator createNavigator(Activity activity) {
        return new GeneralWebContentNavigatorImpl(activity);
    }

    private DialogFactory createDialogFactory(Context context) {
        return new DialogFactoryImpl(context);
    }

    private LocalizationHelper createLocalizationHelper(Context context) {
        return new LocalizationHelperImpl(context);
    }
}
