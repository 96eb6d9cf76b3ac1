package com.dranotix.mobile.android.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;

import com.dranotix.mobile.android.library.transfer.TmCartTransferManager;
import com.dranotix.mobile.android.library.ui.activity.TicketsTransferReviewActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J14: the emailed accept link opens the transfer review, which starts accepting with the link's token. */
@RunWith(RobolectricTestRunner.class)
public class J14TransferAcceptTest {

    @org.junit.Before
    @After
    public void endProcess() throws Exception {
        Jobs.endProcess();
    }

    @Test
    public void acceptLinkStartsTheAcceptFlowWithItsToken() {
        Intent review = Jobs.deepLink("https://m.ticketmaster.com/transfer/android?token=TK-42");
        assertEquals(TicketsTransferReviewActivity.class.getName(), review.getComponent().getClassName());

        TicketsTransferReviewActivity activity =
                Robolectric.buildActivity(TicketsTransferReviewActivity.class, review).setup().get();
        Jobs.idle(1000);

        assertFalse(activity.isFinishing());
        assertEquals("TK-42", TmCartTransferManager.getInstance().getTransferToken());
    }
}
