package com.dranotix.mobile.android.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.dranotix.android.shared.preferences.AppPreference;
import com.dranotix.mobile.android.library.R;
import com.dranotix.mobile.android.library.activity.MainActivity;
import com.dranotix.mobile.android.library.ui.activity.WebViewActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J18: Account's Help row opens the in-app web view on the help URL of the app settings. */
@RunWith(RobolectricTestRunner.class)
public class J18AccountTest {

    @org.junit.Before
    @After
    public void endProcess() throws Exception {
        Jobs.endProcess();
    }

    @Test
    public void helpOpensTheWebViewOnTheSettingsHelpUrl() {
        MainActivity main = Jobs.openDrawer("DRAWER_MAIN_ACCOUNTLIST");
        shadowOf(Jobs.app()).clearNextStartedActivities();

        main.getSupportFragmentManager().findFragmentByTag("AccountFragment").getView()
                .findViewById(R.id.account_help_textview).performClick();

        Intent next = shadowOf(Jobs.app()).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), next.getComponent().getClassName());
        String help = AppPreference.getHelpUrl(Jobs.app());
        assertTrue(help.startsWith("https://"));
        assertEquals(help, next.getStringExtra("URL"));
    }
}
