/*
 * Base for detail screens that sit inside the drawer activity. It swaps the drawer indicator for
 * an up arrow in a toolbar, sends drawer menu clicks to MainActivity, and closes the whole task on
 * back when the screen was opened by a deep link. The deep-link flag stays false unless a subclass
 * calls isDeepLink with its intent.
 */
package com.dranotix.mobile.android.library.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;

import com.dranotix.mobile.android.library.R;

public abstract class AbstractDetailActivity extends DrawerActivity {
    private boolean isLaunchedByDeepLink = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Toolbar toolbar = (Toolbar) getLayoutInflater().inflate(R.layout.tm_toolbar, null);
        setToolbar(toolbar);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        // Turning the drawer indicator off lets the toolbar show the up affordance instead of the
        // hamburger icon.
        getDrawerToggle().setDrawerIndicatorEnabled(false);
        getSupportActionBar().setHomeAsUpIndicator(null);

        setBackButtonIcon();

    }

    /**
     * An explicit is_deep_link_flag extra wins. Otherwise the intent counts as a deep link when it
     * carries data and has either the BROWSABLE category or no categories at all. For example, a
     * VIEW intent with a URI and no categories gives true, while a LAUNCHER intent without data
     * gives false.
     */
    public void isDeepLink(Intent intent) {
        if (intent != null) {
            if (intent.hasExtra("is_deep_link_flag")) {
                isLaunchedByDeepLink = intent.getBooleanExtra("is_deep_link_flag", false);
            } else {
                isLaunchedByDeepLink = (intent.hasCategory(Intent.CATEGORY_BROWSABLE) || intent.getCategories()
                        == null) && intent.getData() != null;
            }
        }
        else {
            isLaunchedByDeepLink = false;
        }
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {

            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDrawerMenuItemClick(String menuItem) {
        startActivity(MainActivity.prepareIntent(menuItem));
    }

    @Override
    public void onBackPressed() {
        if ( isLaunchedByDeepLink ) {
            // finishAffinity closes this activity and the ones below it in the same task, not only
            // this screen.
            finishAffinity();
        }
        else {
            super.onBackPressed();
        }
    }
}
