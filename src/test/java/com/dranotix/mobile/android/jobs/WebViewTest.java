package com.dranotix.mobile.android.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;

import com.dranotix.mobile.android.library.R;
import com.dranotix.mobile.android.library.activity.MainActivity;
import com.dranotix.mobile.android.library.ui.activity.BranchActivity;
import com.dranotix.mobile.android.library.ui.activity.FanBasedMarketingWebViewActivity;
import com.dranotix.mobile.android.library.ui.activity.HolidayDealsWebViewActivity;
import com.dranotix.mobile.android.library.ui.activity.verifiedfan.OnTourWebView;
import com.dranotix.mobile.android.library.ui.activity.verifiedfan.VerifiedFanWebView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Map;

import backend.Backend;

/**
 * A deals link opens the deals web view, which loads that page; a signed-in member's short links open,
 * through BranchActivity and the link SDK's data from the stand-in, the pages that data names; the My Events web
 * page loads on the market site, whose receipt and venue links open the app's pages.
 */
@RunWith(RobolectricTestRunner.class)
public class WebViewTest extends WithBackend {

    @org.junit.Before
    @After
    public void endProcess() throws Exception {
        Jobs.endProcess();
    }

    @Test
    public void dealsLinkLoadsItsPageInTheWebView() {
        String link = "https://deals.dranotix.com/summer";
        Intent deals = Jobs.deepLink(link);
        assertEquals(HolidayDealsWebViewActivity.class.getName(), deals.getComponent().getClassName());

        HolidayDealsWebViewActivity activity = Robolectric.buildActivity(HolidayDealsWebViewActivity.class, deals).setup().get();

        WebView webView = Jobs.find(activity.getWindow().getDecorView(), WebView.class);
        assertEquals(link, shadowOf(webView).getLastLoadedUrl());
    }

    /** The member follows a link on the deals page to a second page, then presses back: the first page shows again. */
    @Test
    public void backOnASecondDealsPageGoesBackToTheFirst() {
        String link = "https://deals.dranotix.com/summer";
        String second = link + "/hotels";
        HolidayDealsWebViewActivity activity = Robolectric.buildActivity(HolidayDealsWebViewActivity.class, Jobs.deepLink(link)).setup().get();
        WebView webView = Jobs.find(activity.getWindow().getDecorView(), WebView.class);
        shadowOf(webView).pushEntryToHistory(link);   // the history a web view keeps of the pages it shows
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, second);
        assertEquals(second, shadowOf(webView).getLastLoadedUrl());
        shadowOf(webView).pushEntryToHistory(second);

        activity.onBackPressed();
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void shortLinksOpenTheVerifiedFanAndOnTourPages() throws Exception {
        Jobs.startFacebookProvider();
        SignInTest.signIn("fan@example.com", "Secret123");

        Intent page = shortLink("https://get.tickets/lanterns-fan");
        assertEquals(VerifiedFanWebView.class.getName(), page.getComponent().getClassName());
        VerifiedFanWebView verifiedFan = Robolectric.buildActivity(VerifiedFanWebView.class, page).setup().get();
        assertEquals("https://www.ontouraccess.example/the-lanterns-acoustic", loaded(verifiedFan));
        String texts = MyTicketsTest.texts(verifiedFan);
        assertTrue(texts, texts.contains("| Verified Fan |"));

        Intent onTour = shortLink("https://getmein.io/lanterns-tour");
        assertEquals(OnTourWebView.class.getName(), onTour.getComponent().getClassName());
        OnTourWebView registration = Robolectric.buildActivity(OnTourWebView.class, onTour).setup().get();
        TapJobs.await(5, () -> loaded(registration) != null);
        assertTrue(loaded(registration), loaded(registration).startsWith("https://register.ontouraccess.example/the-lanterns/oauth?token="));
        assertEquals(loaded(registration), "Alex", Uri.parse(loaded(registration)).getQueryParameter("firstName"));
    }

    /** A short link to a page whose host only has a verified-fan name in it, on another site, opens no verified-fan page. */
    @Test
    public void shortLinkToAnotherSiteOpensNoVerifiedFanPage() throws Exception {
        Backend.start().<Map<String, Object>>data("links").put("lanterns-elsewhere", Map.of("$canonical_url", "https://ontouraccess.elsewhere.example/the-lanterns"));
        Intent page = shortLink("https://get.tickets/lanterns-elsewhere");
        assertEquals(MainActivity.class.getName(), page.getComponent().getClassName());
    }

    /** A fan marketing link loads its page on the brands site; a short link naming a page of another site loads nothing there. */
    @Test
    public void fanMarketingPageLoadsOnlyFromItsSites() throws Exception {
        String link = "https://livenationforbrands.com/summer";
        assertEquals(link, loaded(Robolectric.buildActivity(FanBasedMarketingWebViewActivity.class, Jobs.deepLink(link)).setup().get()));
        Backend.start().<Map<String, Object>>data("links").put("fans-elsewhere", Map.of("fanBasedMarketingIdentifier", "summer", "$canonical_url", "https://www.elsewhere.example/summer"));
        Intent page = shortLink("https://get.tickets/fans-elsewhere");
        assertEquals(FanBasedMarketingWebViewActivity.class.getName(), page.getComponent().getClassName());
        assertNull(loaded(Robolectric.buildActivity(FanBasedMarketingWebViewActivity.class, page).setup().get()));
    }

    /** An affiliate link to a page of the market site that the app has no screen for opens it in the web view; one to another site doesn't. */
    @Test
    public void affiliateLinkOpensOnlyTheAppsOwnSites() throws Exception {
        for (String target : new String[] {"https://www.elsewhere.example/summer", "https://www.ticketmaster.co.nz/discover/concerts"}) {
            Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://ticketmaster.evyy.net/c/1/2/3?u=" + Uri.encode(target)));
            Robolectric.buildActivity(MainActivity.class, link.addCategory(Intent.CATEGORY_BROWSABLE).setClass(Jobs.app(), MainActivity.class)).setup();
        }
        StringBuilder opened = new StringBuilder();
        TapJobs.await(10, () -> {
            for (Intent next; (next = shadowOf(Jobs.app()).getNextStartedActivity()) != null; ) {
                opened.append(next.getStringExtra("URL")).append(' ');
            }
            return opened.toString().contains("https://www.ticketmaster.co.nz/discover/concerts");
        });
        assertTrue(opened.toString(), opened.toString().contains("https://www.ticketmaster.co.nz/discover/concerts"));
        assertFalse(opened.toString(), opened.toString().contains("elsewhere"));
    }

    /**
     * The settings turn the My Events web page on: it loads on the market site; the receipt link of the order the
     * page shows opens the app's receipt page, a venue link the venue screen, a link to another site offers the browser.
     */
    @Test
    @SuppressWarnings("unchecked")
    public void myEventsSiteLinksOpenTheAppsPages() throws Exception {
        Map<String, Object> values = (Map<String, Object>) Backend.start().<Map<String, Object>>data("settings").get("values");
        values.put("disableTmxSdk", true);
        values.put("enableICCPMyEvents", true);
        try {
            Jobs.startFacebookProvider();
            SignInTest.signIn("fan@example.com", "Secret123");
            MainActivity main = MyTicketsTest.openMyEvents("fan@example.com", "Secret123");
            WebView web = Jobs.find(main.getWindow().getDecorView(), WebView.class);
            assertEquals("https://www.market-nz.example/user/events?f_app=true", shadowOf(web).getLastLoadedUrl());
            String receipt = "https://www.market-nz.example/order/5001/receipt";
            Object bridge = shadowOf(web).getJavascriptInterface("android");
            Method present = bridge.getClass().getMethod("presentOrderDetails", String.class);
            present.setAccessible(true);   // the page calls the bridge's package-private class, as the web view's bridge does
            present.invoke(bridge, "{\"orderId\":\"5001\",\"receiptUrl\":\"" + receipt + "\"}");
            assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, receipt));
            Activity page = SearchJobs.loadPage(shadowOf(Jobs.app()).getNextStartedActivity(), "/order/5001/receipt");
            assertEquals(main.getString(R.string.tm_general_web_view_receipt_title), SearchJobs.title(page));
            assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://www.market-nz.example/harbour-arena/venue/101"));
            assertEquals("Harbour Arena", SearchJobs.title(SearchJobs.loadPage(shadowOf(Jobs.app()).getNextStartedActivity(), "/venue/101?")));
            assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://www.elsewhere.example/lanterns"));
            assertNull(shadowOf(Jobs.app()).getNextStartedActivity());
            assertTrue(SearchJobs.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
                    .contains(main.getString(R.string.tm_open_in_browser_dialog_text)));
        } finally {
            startBackend();
        }
    }

    /**
     * The member comes back to the app from a short link (the screens they had open left as they switched away):
     * through the deep-link registry to BranchActivity, which runs until it opens the screen its link names.
     */
    private static Intent shortLink(String link) throws Exception {
        for (Activity open : new ArrayList<>(ActivityLifecycleMonitorRegistry.getInstance().getActivitiesInStage(Stage.RESUMED))) {
            MyTicketsTest.leave(open);
        }
        Intent branch = Jobs.deepLink(link);
        assertEquals(BranchActivity.class.getName(), branch.getComponent().getClassName());
        BranchActivity screen = Robolectric.buildActivity(BranchActivity.class, branch).setup().get();
        TapJobs.await(10, screen::isFinishing);
        MyTicketsTest.leave(screen);
        return shadowOf(Jobs.app()).getNextStartedActivity();
    }

    /** The page the screen's web view loaded last. */
    private static String loaded(Activity screen) {
        return shadowOf(Jobs.find(screen.getWindow().getDecorView(), WebView.class)).getLastLoadedUrl();
    }
}
