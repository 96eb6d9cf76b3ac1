package com.dranotix.mobile.android.jobs;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.dranotix.mobile.android.library.checkout.mvp.view.SignInActivity;
import com.dranotix.mobile.android.library.iccp.checkout.ICCPCheckoutActivity;
import com.dranotix.mobile.android.library.iccp.details.ICCPEventDetailsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Method;

/**
 * A checkout link of the ICCP event page asks a signed-out member to sign in, then opens the ICCP
 * checkout, which loads the checkout page in its web view and shows the reservation time the page reports; the
 * page's next step on its own host stays in that web view.
 */
@RunWith(RobolectricTestRunner.class)
public class CheckoutTest extends WithBackend {
    @org.junit.Before
    @org.junit.After
    public void endProcess() throws Exception {
        Jobs.endProcess();
    }

    @Test
    public void checkoutLinkSignsInAndLoadsTheCartPage() throws Exception {
        Jobs.startFacebookProvider();
        ICCPEventDetailsActivity event = EventDetailsTest.openEventPage();
        String checkoutUrl = "https://www.market-nz.example/checkout/order?tm_link=tm_android";
        EventDetailsTest.tapLink(event, checkoutUrl);
        ShadowActivity.IntentForResult signIn = shadowOf(event).getNextStartedActivityForResult();
        assertEquals(SignInActivity.class.getName(), signIn.intent.getComponent().getClassName());
        SignInActivity member = SignInTest.signIn("fan@example.com", "Secret123");
        shadowOf(event).receiveResult(signIn.intent, shadowOf(member).getResultCode(), shadowOf(member).getResultIntent());

        Intent checkout = shadowOf(Jobs.app()).getNextStartedActivity();
        assertEquals(ICCPCheckoutActivity.class.getName(), checkout.getComponent().getClassName());
        ICCPCheckoutActivity activity = Robolectric.buildActivity(ICCPCheckoutActivity.class, checkout).setup().get();
        Jobs.idleSeconds(2);
        WebView web = Jobs.find(activity.getWindow().getDecorView(), WebView.class);
        String url = shadowOf(web).getLastLoadedUrl();
        assertNotNull(url);
        assertTrue(url, url.startsWith(checkoutUrl));
        Object bridge = shadowOf(web).getJavascriptInterface("android");
        Method timer = bridge.getClass().getMethod("onCartExpirationTimerUpdate", String.class);
        timer.setAccessible(true);   // the page calls the bridge's private class, as the web view's bridge does
        timer.invoke(bridge, "{\"remainingSeconds\":125}");
        Jobs.idle(100);
        assertTrue(SearchJobs.texts(activity.getWindow().getDecorView()).contains("02:05"));
        // the page's next step on its own host loads in the checkout's web view (false: the web view loads it)
        assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://www.market-nz.example/checkout/payment?tm_link=tm_android"));
        assertFalse(activity.isFinishing());
    }
}
