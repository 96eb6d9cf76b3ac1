/*
 * Installs a Toolbar as the support action bar with an up arrow wired to onBackPressed. It also
 * offers helpers to show an inflated custom title view or to set title and subtitle on that bar.
 * setToolbar must run before setBackButtonIcon, setTitle, setSubtitle or setCustomActionBarView,
 * because each of these reads the toolbar field or the support action bar it installs.
 */
package com.dranotix.mobile.android.library.checkout.activity;

import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.dranotix.android.shared.R;

/**
 * AbstractActivity which is base Activity class.
 * 
 */
public abstract class AbstractActivity extends AppCompatActivity {

    /**
     * Toolbar to be used in AbstractActivity as the actionbar
     */
    protected Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The menu's home item and the toolbar's navigation click both lead to onBackPressed, so a
        // subclass changes back and up behaviour by overriding that one method.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * This View holds the custom action bar content.
     */
    private View actionBarView;

    public void setToolbar(View v) {
        // The cast fails with ClassCastException if the given view is not a Toolbar.
        toolbar = (Toolbar) v;
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            // Passing null asks the bar to use the theme's default up indicator; the call is made
            // only on API levels at or above the checked version.
            getSupportActionBar().setHomeAsUpIndicator(null);
        }
        setBackButtonIcon();

    }

    public void setBackButtonIcon() {
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    public void setCustomActionBarView() {
        // The custom view is inflated without a parent, and the plain title is hidden so that only
        // this view shows in the bar.
        actionBarView = this.getLayoutInflater().inflate(R.layout.tm_action_bar, null);
        this.getSupportActionBar().setCustomView(actionBarView);
        this.getSupportActionBar().setDisplayShowCustomEnabled(true);
        this.getSupportActionBar().setDisplayShowTitleEnabled(false);
    }

    protected void setCustomActionBarTitle(String newLabel) {
        // Modify action bar label
            if (this.getSupportActionBar() != null) {
                View view = this.getSupportActionBar().getCustomView();
                // Nothing changes until setCustomActionBarView has set a custom view, and that
                // view must contain a TextView with id title.
                if (view != null) {
                    ((TextView) view.findViewById(R.id.title)).setText(newLabel);
                }
            }
    }

    public void setTitle(CharSequence title, CharSequence subtitle) {
        setTitle(title);
        setSubtitle(subtitle);
    }

    public void setSubtitle(CharSequence subtitle) {
        this.getSupportActionBar().setSubtitle(subtitle);
    }

    @Override
    public void setTitle(CharSequence title) {
        // Writes to the support action bar rather than the window title, so setToolbar must have
        // run first.
        this.getSupportActionBar().setTitle(title);
    }
}
