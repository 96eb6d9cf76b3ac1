/*
 * Drives the account screen end to end against the backend that WithBackend provides. The Jobs
 * helpers open the main drawer at its account list, the AccountFragment's view is found by tag,
 * and its rows are tapped. Robolectric's shadow application records which activity each tap
 * starts. Sign-in goes through SignInTest.signIn. Token expiry is forced by editing Identity's
 * stored preferences. Expected URLs are read back from AppPreference, so they follow whatever
 * settings the backend served. endProcess runs before and after every test so no process state
 * carries over.
 */
package com.dranotix.mobile.android.jobs;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.dranotix.android.shared.dataservices.OAuthUpdateTimerTask;
import com.dranotix.android.shared.preferences.AppPreference;
import com.dranotix.android.shared.preferences.MemberPreference;
import com.dranotix.android.shared.preferences.UserPreference;
import com.dranotix.android.shared.util.OAuthTokenRefreshHelper;
import com.dranotix.mobile.android.library.R;
import com.dranotix.mobile.android.library.activity.FanWalletActivity;
import com.dranotix.mobile.android.library.activity.MainActivity;
import com.dranotix.mobile.android.library.checkout.CheckoutFactory;
import com.dranotix.mobile.android.library.checkout.mvp.view.SignInActivity;
import com.dranotix.mobile.android.library.ui.activity.InformationActivity;
import com.dranotix.mobile.android.library.ui.activity.WebViewActivity;
import com.dranotix.voltron.Identity;
import com.obrenor.app.DataOperationException;
import com.salesforce.marketingcloud.MarketingCloudSdk;

import backend.Backend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Method;

import java.util.Map;

/**
 * From the account screen a member signs in and the account screen and the drawer show the
 * member; signing out returns the account screen to its signed-out state. An expired token is renewed
 * through Identity's token refresh. Account's Help row opens the in-app web view on the help URL of
 * the app settings.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountTest extends WithBackend {
    @Before
    @After
    public void endProcess() throws Exception {
        Jobs.endProcess();
    }

    @Test
    public void accountShowsTheSignedInMemberUntilSignOut() throws Exception {
        Jobs.startFacebookProvider();
        View account = account(Jobs.openDrawer("DRAWER_MAIN_ACCOUNTLIST"));
        assertEquals("Sign in", visibleTitle(account));
        // Clearing the recorded starts means the next started activity is the one this click
        // launched, not one left from opening the drawer.
        shadowOf(Jobs.app()).clearNextStartedActivities();
        account.findViewById(R.id.account_sign_in).performClick();
        assertEquals(SignInActivity.class.getName(),
                shadowOf(Jobs.app()).getNextStartedActivity().getComponent().getClassName());
        SignInTest.signIn("fan@example.com", "Secret123");

        // Reopening the drawer and fetching the fragment view again makes the screen reflect the
        // new signed-in member.
        MainActivity main = Jobs.openDrawer("DRAWER_MAIN_ACCOUNTLIST");
        account = account(main);
        assertEquals("Signed in", visibleTitle(account));
        assertEquals("Alex", ((TextView) account.findViewById(R.id.account_username)).getText().toString());
        assertEquals("fan@example.com",
                ((TextView) account.findViewById(R.id.account_user_email_address)).getText().toString());
        // The drawer header's sign_in text is tm_signed_in_as formatted with the member's first
        // name.
        assertEquals(main.getString(R.string.tm_signed_in_as, "Alex"),
                ((TextView) main.findViewById(R.id.sign_in)).getText().toString());

        // Sign-out is checked on the same view instance, so the account screen must update in
        // place without being reopened.
        account.findViewById(R.id.account_sign_out).performClick();
        assertFalse(MemberPreference.isSignedIn(main));
        assertEquals("Sign in", visibleTitle(account));
        assertEquals(View.VISIBLE, account.findViewById(R.id.account_sign_in).getVisibility());
        assertEquals(View.GONE, account.findViewById(R.id.account_username).getVisibility());
    }

    @Test
    public void expiredTokenIsRenewed() throws Exception {
        Jobs.startFacebookProvider();
        SignInTest.signIn("fan@example.com", "Secret123");
        // The cached token is kept here so the refresh can be shown to produce a different one.
        String expired = Identity.getInstance().getCachedOAuthToken();
        // Setting the stored expiry to 0 makes the current access token count as run out.
        expireToken(Jobs.app());

        // The returned token must be the renewed one: it must differ from the expired token, be
        // valid, and leave the member signed in.
        String renewed = OAuthTokenRefreshHelper.refreshOAuthToken("AccountTest");

        assertNotNull(renewed);
        assertNotEquals(expired, renewed);
        assertTrue(Identity.getInstance().isTokenValid());
        assertTrue(MemberPreference.isSignedIn(Jobs.app()));
    }

    @Test
    public void helpOpensTheWebViewOnTheSettingsHelpUrl() throws Exception {
        View account = account(Jobs.openDrawer("DRAWER_MAIN_ACCOUNTLIST"));
        shadowOf(Jobs.app()).clearNextStartedActivities();

        account.findViewById(R.id.account_help_textview).performClick();

        Intent next = shadowOf(Jobs.app()).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), next.getComponent().getClassName());
        // The expected URL comes from the stored app settings rather than a literal, so the test
        // follows the backend's settings.
        String help = AppPreference.getHelpUrl(Jobs.app());
        assertTrue(help.startsWith("https://"));
        assertEquals(help, next.getStringExtra("URL"));
    }

    /** With the fan wallet on, Payment options sends a signed-out member to sign in and a member to the wallet page. */
    @Test
    @SuppressWarnings("unchecked")
    public void paymentOptionsOpenTheFanWalletWithTheMembersToken() throws Exception {
        // The wallet flag is turned on by changing the backend's settings map before the app
        // starts. The finally block calls Backend.start() again so the change does not reach other
        // tests.
        Map<String, Object> settings = Backend.start().data("settings");
        ((Map<String, Object>) settings.get("values")).put("enableFanWallet2", true);
        try {
            Jobs.startFacebookProvider();
            View account = account(Jobs.openDrawer("DRAWER_MAIN_ACCOUNTLIST"));
            shadowOf(Jobs.app()).clearNextStartedActivities();
            // While signed out, a tap on the payments row leads to sign-in first rather than to
            // the wallet.
            account.findViewById(R.id.account_manage_my_payments_row).performClick();
            assertEquals(SignInActivity.class.getName(),
                    shadowOf(Jobs.app()).getNextStartedActivity().getComponent().getClassName());
            SignInTest.signIn("fan@example.com", "Secret123");

            account = account(Jobs.openDrawer("DRAWER_MAIN_ACCOUNTLIST"));
            shadowOf(Jobs.app()).clearNextStartedActivities();
            account.findViewById(R.id.account_manage_my_payments_row).performClick();
            // Idling lets the wallet launch, which follows asynchronous work, be recorded before
            // the next started activity is read.
            Jobs.idleSeconds(2);
            Intent next = shadowOf(Jobs.app()).getNextStartedActivity();
            assertEquals(FanWalletActivity.class.getName(), next.getComponent().getClassName());
            FanWalletActivity wallet = Robolectric.buildActivity(FanWalletActivity.class, next).setup().get();
            android.webkit.WebView page = Jobs.find(wallet.getWindow().getDecorView(), android.webkit.WebView.class);
            // The wallet page is loaded with the member's stored OAuth token as a Bearer
            // Authorization header, not with the URL alone.
            assertEquals("https://fanwallet-api.example/fanwallet/v1/wallet", shadowOf(page).getLastLoadedUrl());
            assertEquals("Bearer " + MemberPreference.getOAuthToken(wallet),
                    shadowOf(page).getLastAdditionalHttpHeaders().get("Authorization"));
        } finally {
            Backend.start();
        }
    }

    /** Payment options whose billing TAP refuses for the member's credentials (code 40002) show the invalid-credentials dialog. */
    @Test
    public void paymentOptionsRefusedForTheCredentialsShowTheDialog() throws Exception {
        Jobs.playServices();
        Jobs.startFacebookProvider();
        SignInTest.signIn("fan@example.com", "Secret123");
        // a returning user: the app ran this version before (a first run signs a stored member out)
        UserPreference.setGCMAppVersion(Jobs.app(), com.dranotix.mobile.android.BuildConfig.VERSION_CODE);
        View account = account(Jobs.openDrawer("DRAWER_MAIN_ACCOUNTLIST"));
        account.findViewById(R.id.account_manage_my_payments_row).performClick();
        // TAP's refusal as the billing request hands it on (the stand-in never refuses billing with code 40002)
        DataOperationException refused = new DataOperationException("Invalid member credentials", false);
        refused.setErrorCode("40002");
        // The failure path of the member billing handler is called directly, with error code 40002
        // set on the exception.
        CheckoutFactory.getCartManager().getMemberBillingHandler().onFailure(refused);
        String message = Jobs.app().getString(R.string.tm_invalid_credentials);
        // TapJobs.await rechecks until the condition holds or its limit of 10 runs out. Dialogs
        // are matched by the text of their android.R.id.message view, so any showing dialog with
        // that message passes.
        assertTrue(TapJobs.await(10, () -> ShadowDialog.getShownDialogs().stream().anyMatch(dialog -> dialog.isShowing()
                && dialog.findViewById(android.R.id.message) instanceof TextView
                && message.equals(((TextView) dialog.findViewById(android.R.id.message)).getText().toString()))));
    }

    /** The start's registration holds the notification toggle; the toggle, tapped, is kept in it too. */
    @Test
    public void notificationToggleIsKeptInTheMarketingRegistration() throws Exception {
        View account = account(Jobs.openDrawer("DRAWER_MAIN_ACCOUNTLIST"));
        SwitchCompat toggle = account.findViewById(R.id.account_push_notification_toggle);
        // The toggle starts checked, and the registration attribute named by tm_master_toggle
        // reads "Yes" from the app's start.
        assertTrue(toggle.isChecked());
        assertEquals("Yes", MarketingCloudSdk.getInstance().getRegistrationManager().getRegistration()
                .attributes().get(Jobs.app().getString(R.string.tm_master_toggle)));

        long now = SystemClock.uptimeMillis();
        // A down event and an up event at the same point form a real tap through the switch's
        // touch handling, so it flips and its listener runs.
        toggle.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        toggle.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 1, 1, 0));
        // Idling a second gives the registration update time to land before the attribute is read
        // again.
        Jobs.idle(1000);

        assertFalse(toggle.isChecked());
        assertEquals("No", MarketingCloudSdk.getInstance().getRegistrationManager().getRegistration()
                .attributes().get(Jobs.app().getString(R.string.tm_master_toggle)));
    }

    /** The token refresh timer stops when the app's last screen goes to the background, and starts on return. */
    @Test
    public void refreshTimerStopsInTheBackgroundAndStartsOnReturn() throws Exception {
        Jobs.startFacebookProvider();
        SignInActivity signIn = SignInTest.signIn("fan@example.com", "Secret123");
        // An InformationActivity is left open so it becomes the app's last visible screen once
        // sign-in is left.
        ActivityController<InformationActivity> about = Robolectric.buildActivity(InformationActivity.class).setup();
        MyTicketsTest.leave(signIn);
        assertTrue(refreshTimerRunning());

        // Pausing and stopping the last screen puts the app in the background, and the next
        // assertion expects the timer to stop then.
        about.pause().stop();
        assertFalse(refreshTimerRunning());

        // Restarting, starting and resuming the same screen brings the app back to the foreground,
        // where the timer must run again.
        about.restart().start().resume();
        assertTrue(refreshTimerRunning());
    }

    /** Account's About row opens About, whose three labelled links open their pages of the app settings. */
    @Test
    public void aboutShowsItsThreeLinksThatOpenTheirPages() throws Exception {
        View account = account(Jobs.openDrawer("DRAWER_MAIN_ACCOUNTLIST"));
        shadowOf(Jobs.app()).clearNextStartedActivities();
        account.findViewById(R.id.account_about_textview).performClick();
        Intent next = shadowOf(Jobs.app()).getNextStartedActivity();
        assertEquals(InformationActivity.class.getName(), next.getComponent().getClassName());
        View about = Robolectric.buildActivity(InformationActivity.class, next).setup().get().getWindow().getDecorView();

        Context app = Jobs.app();
        // Each pair holds a link's visible label and the settings URL it must open. The label must
        // also come back as the page's title extra.
        String[][] links = {
                {app.getString(R.string.tm_about_us_privacy_policy_label), AppPreference.getPrivacyPolicyUrl(app)},
                {app.getString(R.string.tm_about_us_purchase_policy_label), AppPreference.getPurchasePolicyUrl(app)},
                {app.getString(R.string.tm_about_us_terms_of_uses_label), AppPreference.getTermsOfUsesUrl(app)}};
        for (String[] link : links) {
            SearchJobs.tap(about, link[0]);
            Intent page = shadowOf(Jobs.app()).getNextStartedActivity();
            assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
            assertTrue(link[1].startsWith("https://"));
            assertEquals(link[1], page.getStringExtra("URL"));
            assertEquals(link[0], page.getStringExtra("PAGE_TITLE"));
        }
    }

    /** Whether the OAuth refresh timer is scheduled. */
    private static boolean refreshTimerRunning() throws Exception {
        // The method is looked up with getDeclaredMethod and made accessible, so it can be called
        // whatever its visibility, on the timer's instance.
        Method running = OAuthUpdateTimerTask.class.getDeclaredMethod("isRunning");
        running.setAccessible(true);
        return (Boolean) running.invoke(OAuthUpdateTimerTask.getInstance());
    }

    /** An hour later: the stored access token has run out (the host's clock, not the app's code). */
    static void expireToken(Context context) {
        // commit writes synchronously, so the expiry is in place before any refresh reads it. The
        // file and key names must match what Identity reads.
        context.getSharedPreferences("voltron_identity_oauth", Context.MODE_PRIVATE).edit()
                .putLong("expiresAt", 0).commit();
    }

    private static View account(MainActivity main) {
        // The fragment is found by the tag AccountFragment, so the drawer must already be open at
        // the account list.
        return main.getSupportFragmentManager().findFragmentByTag("AccountFragment").getView();
    }

    /** The text of whichever of the two header titles is shown. */
    private static String visibleTitle(View account) {
        TextView signedIn = account.findViewById(R.id.sign_in_title);
        TextView signedOut = account.findViewById(R.id.sign_out_title);
        // The XOR asserts that exactly one of the two titles is visible, so the text returned can
        // only come from the shown one.
        assertTrue(signedIn.getVisibility() == View.VISIBLE ^ signedOut.getVisibility() == View.VISIBLE);
        return (signedIn.getVisibility() == View.VISIBLE ? signedIn : signedOut).getText().toString();
    }
}
