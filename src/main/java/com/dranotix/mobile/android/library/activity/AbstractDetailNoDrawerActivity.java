package com.dranotix.mobile.android.library.activity;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;

import com.crashlytics.android.Crashlytics;
import com.obrenor.app.model.Member;
import com.dranotix.android.shared.SharedToolkit;
import com.dranotix.android.shared.preferences.MemberPreference;
import com.dranotix.mobile.android.library.R;
import com.dranotix.mobile.android.library.databinding.ActivityNoDrawerBinding;

/**
 * Base for detail screens without the drawer. The layout it inflates supplies the
 * fragment_container that subclasses replace.
 */
public abstract class AbstractDetailNoDrawerActivity extends AppCompatActivity {

    private ActivityNoDrawerBinding binding;
    private ActionBar actionBar;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_no_drawer);

        setCrashlyticsUser();
    }


    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Returns true if the current user is identified as a GoogleBot.
     * Used to determine whether or not automated tracking
     * should be executed by Crashlytics
     *
     * @return boolean value
     */
    private boolean isGoogleBot() {
        // The tracker may be null; in that case the user is treated as not a bot.
        return SharedToolkit.getTracker() != null && SharedToolkit.getTracker().isGoogleBot();
    }

    /**
     * Set current user as Crashlytics user
     * This is to track issues by user
     */
    private void setCrashlyticsUser() {
        // If this hasn't been set yet
        if (!SharedToolkit.hasSetCrashlyticsIds()) {
            // The bot branch never marks the ids as set, so it runs again on every create.
            // Signed-out users are also retried on each create. Only a signed-in member with
            // stored data marks the ids once.
            if (isGoogleBot()) {
                Crashlytics.setUserName("GoogleBot");
                Crashlytics.setUserEmail("com.google.appcrawler");
            } else {
                if (MemberPreference.isSignedIn(this)) {
                    Member member = MemberPreference.getMember(this);
                    if (member != null) {
                        Crashlytics.setUserName(member.getFirstName() + " " + member.getLastName());
                        // The email is read decrypted from preferences using the application
                        // context.
                        Crashlytics.setUserEmail(MemberPreference.getDecryptedMemberEmail(getApplicationContext()));
                        SharedToolkit.setHasSetCrashlyticsIds();
                    }
                }
            }
        }
    }
}
