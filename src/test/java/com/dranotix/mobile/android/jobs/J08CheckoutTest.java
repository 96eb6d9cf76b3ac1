package com.dranotix.mobile.android.jobs;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.dranotix.mobile.android.library.iccp.checkout.ICCPCheckoutActivity;
import com.dranotix.mobile.android.library.iccp.tracking.Page;
import com.obrenor.app.model.Event;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J8 (a): the ICCP checkout, opened as the ICCP event page opens it, loads the checkout page in its web view. */
@RunWith(RobolectricTestRunner.class)
public class J08CheckoutTest {
    @org.junit.Before
    @org.junit.After
    public void endProcess() throws Exception {
        Jobs.endProcess();
    }

    @Test
    public void checkoutLoadsTheCartPage() throws Exception {
        Event event = new Event();
        event.setTitle("Rock Night");
        String checkoutUrl = "https://www.market-nz.example/checkout/order?tm_link=tm_android";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ICCPCheckoutActivity.class)   // as ICCPEventDetailsNavigatorImpl.openCheckout
                .putExtra(ICCPCheckoutActivity.CHECKOUT_URL_EXTRA, checkoutUrl)
                .putExtra("EVENT", event)
                .putExtra(ICCPCheckoutActivity.LAST_VISITED_CLASS_NAME_EXTRA, Page.TICKET_LIST);
        ICCPCheckoutActivity activity = Robolectric.buildActivity(ICCPCheckoutActivity.class, intent).setup().get();
        Jobs.idleSeconds(2);
        String url = shadowOf(Jobs.find(activity.getWindow().getDecorView(), WebView.class)).getLastLoadedUrl();
        assertNotNull(url);
        assertTrue(url, url.startsWith(checkoutUrl));
        assertFalse(activity.isFinishing());
    }
}
