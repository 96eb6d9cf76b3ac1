package com.dranotix.mobile.android.jobs;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.dranotix.android.shared.preferences.MemberPreference;
import com.obrenor.app.Utils;
import com.dranotix.mobile.android.library.R;
import com.dranotix.mobile.android.library.activity.MainActivity;
import com.dranotix.mobile.android.library.ui.fragment.PresenceSdkOrdersFragment;
import com.obrenor.app.model.Member;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J12: a signed-in member opens My Events; the orders screen hands its container to the Presence SDK. */
@RunWith(RobolectricTestRunner.class)
public class J12MyTicketsTest {

    @org.junit.Before
    @After
    public void endProcess() throws Exception {
        Jobs.endProcess();
    }

    @Test
    public void myEventsShowsThePresenceSdkForASignedInMember() throws Exception {
        Member member = new Member();
        member.setEmail(Utils.encrypt("fan@example.org"));
        member.setPassword(Utils.encrypt("secret-1"));
        member.setTapId("tap-1");
        MemberPreference.setMember(Jobs.app(), member);

        // offline: the stored member goes straight to the SDK without a token refresh
        ConnectivityManager cm = (ConnectivityManager) Jobs.app().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);

        MainActivity main = Jobs.openDrawer("DRAWER_MAIN_ORDERLIST");

        assertTrue(main.getSupportFragmentManager().findFragmentByTag("PresenceSdkOrdersFragment")
                instanceof PresenceSdkOrdersFragment);
        assertNotNull("the SDK shows its screen in the orders container",
                main.getSupportFragmentManager().findFragmentById(R.id.presence_sdk_holder));
    }
}
