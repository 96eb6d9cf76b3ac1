package com.dranotix.mobile.android.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;

import com.dranotix.mobile.android.library.R;
import com.dranotix.mobile.android.library.activity.MainActivity;
import com.dranotix.mobile.android.library.inbox.InboxFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J17: the Inbox drawer loads the marketing inbox; with no messages it shows its empty state and stops loading. */
@RunWith(RobolectricTestRunner.class)
public class J17InboxTest {

    @org.junit.Before
    @After
    public void endProcess() throws Exception {
        Jobs.endProcess();
    }

    @Test
    public void inboxLoadsAndShowsItsEmptyState() {
        MainActivity main = Jobs.openDrawer("DRAWER_MAIN_INBOX");

        InboxFragment inbox = (InboxFragment) main.getSupportFragmentManager().findFragmentByTag("InboxFragment");
        View root = inbox.getView();
        assertEquals(View.VISIBLE, root.findViewById(R.id.inbox_empty_state).getVisibility());
        assertFalse(((androidx.swiperefreshlayout.widget.SwipeRefreshLayout) root.findViewById(R.id.swipe_container)).isRefreshing());
    }
}
