/*
 * Hosts the Facebook account-linking flow as four pages in a pager that the user cannot swipe
 * through. onCreate reads the Facebook id, email and token from the launch intent and builds the
 * avatar URL. initPages then creates the adapter, which reads those fields to build each page. The
 * private adapter also serves as every page's listener, so page actions come back here: loading
 * shield on or off, finish with a result, password-reset navigation, or a jump to the link page.
 * Closing always goes through finishActivity so that the slide-out animation is applied.
 */
package com.dranotix.mobile.android.library.checkout.mvp.view;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.dranotix.android.shared.views.ProgressShield;
import com.dranotix.mobile.android.library.checkout.R;
import com.dranotix.mobile.android.library.checkout.activity.TmActivityResultCode;
import com.dranotix.mobile.android.library.checkout.delegate.SignInNavigationDelegate;
import com.dranotix.mobile.android.library.checkout.listeners.LinkFacebookFragmentListener;
import com.dranotix.mobile.android.library.checkout.ui.views.CustomViewPager;

public class LinkFacebookActivity extends AppCompatActivity {
    /**
     * Matches the four page indices 0 to 3 defined in LinkFacebookFragment; getCount reports it,
     * so the pager never asks getItem for another position.
     */
    private static final int NUM_PAGES = 4;

    private String facebookUserId;
    private String email;
    private String profileImageUrl;
    /**
     * Pager index shown first. It stays 0, the use-Facebook-email page, when the intent has no
     * extras or lacks the key, since Bundle.getInt defaults to 0.
     */
    private int currentPage;
    private String facebookToken;
    private CustomViewPager viewPager;
    private LinkFacebookPagerAdapter linkFacebookPagerAdapter;

    protected ProgressShield dialog;
    private DialogInterface.OnClickListener dialogBackListener;
    /**
     * Dialog id passed to showDialog; onCreateDialog maps it back to the shared ProgressShield.
     */
    private static final int PROGRESS_SHIELD_DIALOG = 1;

    private SignInNavigationDelegate navigationDelegate;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.link_facebook);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            facebookUserId = bundle.getString("BUNDLE_KEY_FACEBOOK_ID");
            email = bundle.getString("BUNDLE_KEY_EMAIL");
            facebookToken = bundle.getString("BUNDLE_KEY_FACEBOOK_TOKEN");
            // Graph picture URL built from the Facebook user id; every page receives it to load
            // the round avatar.
            profileImageUrl = "https://graph.facebook.com/v2.2/"
                    + facebookUserId + "/picture?type=large";
            currentPage = bundle.getInt("BUNDLE_KEY_CURRENT_PAGE");
        }
        // Must run after the extras are read, because the adapter's getItem reads email, token,
        // user id and image URL from these fields when it builds each page.
        initPages();
    }

    private void initPages() {
        viewPager = (CustomViewPager) findViewById(R.id.pager);
        linkFacebookPagerAdapter = new LinkFacebookPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(linkFacebookPagerAdapter);
        viewPager.setCurrentItem(currentPage);
        // Paging is switched off on the custom pager, so page changes here come from
        // setCurrentItem calls such as the adapter's skip().
        viewPager.setPagingEnabled(false);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            if (!isFinishing()) {
                finishActivity();
            }
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onBackPressed() {
        finishActivity();
        super.onBackPressed();
    }

    @Override
    public void setTitle(CharSequence title) {
        if (getSupportActionBar() != null) {
            // Pages call this from setUpToolbar right after installing their own toolbar, so the
            // title lands on that toolbar; with no action bar the call does nothing.
            getSupportActionBar().setTitle(title);
        }
    }

    /**
     * Display the spinning plate to indicate incoming background interactions
     */
    public void startLoading() {
        // The framework calls onCreateDialog for this id the first time and reuses that dialog
        // later, so showing and dismissing act on the one instance from getProgressShield.
        showDialog(PROGRESS_SHIELD_DIALOG);
    }

    /**
     * Turn off the spinning plate to tell the user when the loading is done
     */
    public void stopLoading() {
        // Dismisses the same lazily created shield that startLoading showed; if nothing was
        // started yet, the shield is created first and then dismissed.
        getProgressShield().dismiss();
    }

    protected ProgressShield getProgressShield() {
        if (dialog == null) {
            dialog = new ProgressShield(this, getDialogBackListener());
        }
        return dialog;
    }

    /**
     * Listener that gets triggered by pressing back button on progress shield dialog
     */
    private DialogInterface.OnClickListener getDialogBackListener() {
        if(dialogBackListener == null) {
            dialogBackListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Hides the shield first, then leaves through the normal back path, which runs
                    // finishActivity.
                    stopLoading();
                    onBackPressed();
                }
            };
        }
        return dialogBackListener;
    }

    @Override
    protected Dialog onCreateDialog(int id, Bundle args) {
        if (id == PROGRESS_SHIELD_DIALOG) {
            return getProgressShield();
        } else {
            return super.onCreateDialog(id);
        }
    }

    public void finishActivity() {
        finish();
        // Called right after finish so the closing transition uses the slide animations instead of
        // the default.
        overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
    }

    private SignInNavigationDelegate getNavigationDelegate() {
        if (navigationDelegate == null) {
            // Created only on the first forgot-password request and kept for later ones.
            navigationDelegate = new SignInNavigationDelegate(this);
        }
        return navigationDelegate;
    }

    /**
     * Builds the pages and also acts as each page's listener, routing their callbacks to the
     * activity's loading, finish and navigation methods.
     */
    private class LinkFacebookPagerAdapter extends FragmentStatePagerAdapter implements LinkFacebookFragmentListener {

        public LinkFacebookPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Called when a position needs a new fragment; all pages get the same account data and
            // differ only in their page index.
            LinkFacebookFragment linkFacebookFragment = LinkFacebookFragment.create(position, email,
                    profileImageUrl, facebookToken, facebookUserId);
            linkFacebookFragment.setListener(this);
            return linkFacebookFragment;
        }

        @Override
        public void showLoading() {
            startLoading();
        }

        @Override
        public void hideLoading() {
            stopLoading();
        }

        @Override
        public void finish() {
            finishActivity();
        }

        @Override
        public void useFacebookEmailOrLikes() {
            // The result code is set before finishing so that the caller receives it.
            setResult(TmActivityResultCode.RESULT_CODE_USE_FACEBOOK_EMAIL_LIKES);
            finishActivity();
        }

        @Override
        public void forgotPassword() {
            getNavigationDelegate().startRequestPasswordResetActivity(email);
        }

        @Override
        public void skip() {
            // Moves to the link-account page, index 2, skipping the likes page.
            viewPager.setCurrentItem(LinkFacebookFragment.LINK_FACEBOOK_ACCOUNT_PAGE);
        }

        @Override
        public int getCount() {
            return NUM_PAGES;
        }
    }
}
