package com.dranotix.mobile.android.jobs;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.dranotix.mobile.android.library.checkout.util.LoginUtil;
import com.dranotix.mobile.android.library.ui.TicketRedemptionActvity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J20: a redeem link opens ticket redemption, which first asks a signed-out user to sign in (request 210). */
@RunWith(RobolectricTestRunner.class)
public class J20RedemptionTest {

    @org.junit.Before
    @After
    public void endProcess() throws Exception {
        Jobs.endProcess();
    }

    @Test
    public void redeemLinkAsksASignedOutUserToSignIn() {
        Intent redeem = Jobs.deepLink("https://myorder.dranotix.com/redeem?token=RT-1");
        assertEquals(TicketRedemptionActvity.class.getName(), redeem.getComponent().getClassName());

        TicketRedemptionActvity activity = Robolectric.buildActivity(TicketRedemptionActvity.class, redeem).setup().get();
        Jobs.idle(500);

        org.robolectric.shadows.ShadowActivity.IntentForResult signIn = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(LoginUtil.getSignInIntent(activity).getComponent(), signIn.intent.getComponent());
        assertEquals(210, signIn.requestCode);
    }
}
