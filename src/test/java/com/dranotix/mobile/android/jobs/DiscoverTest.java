/*
 * Opens the main activity on the event-list drawer deep link and finds the discovery web view
 * fragment it shows. It then checks the URL the web view loaded and how the web view client routes
 * an event URL. One test calls the JavaScript bridge's page-view entry on a second thread and adds
 * a listener while that call is dispatching, with two latches forcing the overlap. The rest host
 * adapters and the filter's date picker in a bare AppCompatActivity to check paging, row rebinding
 * and a recreate.
 */
package com.dranotix.mobile.android.jobs;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.format.Time;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.dranotix.mobile.android.library.activity.MainActivity;
import com.dranotix.mobile.android.library.discover.EditEventFilterSettingsFragment;
import com.dranotix.mobile.android.library.iccp.discovery.ICCPDiscoveryWebViewFragment;
import com.dranotix.mobile.android.library.ui.activity.EventDetailsPageRoutingActivity;
import com.dranotix.mobile.android.library.ui.adapter.RedesignEventsAdapter;
import com.dranotix.mobile.android.library.ui.adapter.RedesignUpcomingEventsAdapter;
import com.dranotix.mobile.android.library.ui.views.CustomLinearLayoutManager;
import com.dranotix.mobile.discovery_iccp.ICCPDiscoveryJSClient;
import com.dranotix.mobile.discovery_iccp.ICCPDiscoveryListener;
import com.dranotix.voltron.datamodel.SearchResultsEventData;
import com.dranotix.voltron.datamodel.SearchResultsVenueData;
import com.obrenor.app.model.Event;

import java.lang.reflect.Proxy;
import java.util.Collections;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The event-list drawer item of the NZ build shows the ICCP discovery web view on the NZ site; an event
 * tapped there goes to the event page's routing activity.
 */
@RunWith(RobolectricTestRunner.class)
public class DiscoverTest {
    /**
     * With both annotations, Jobs.endProcess runs before and after every test.
     */
    @org.junit.Before
    @org.junit.After
    public void endProcess() throws Exception {
        Jobs.endProcess();
    }

    @Test
    public void eventListShowsTheNzDiscoveryPage() throws Exception {
        ICCPDiscoveryWebViewFragment shown = openEventList();
        assertNotNull(shown);
        WebView web = Jobs.find(shown.getView(), WebView.class);
        String url = shadowOf(web).getLastLoadedUrl();
        assertTrue(url, url.startsWith("https://www.market-nz.example/"));

        // Drops intents queued while the main activity was set up, so the next started activity is
        // the one the event URL causes.
        shadowOf(Jobs.app()).clearNextStartedActivities();
        // True means the client handles the URL itself instead of loading it; the intent it starts
        // carries the URL's last path segment as the tap id.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://www.market-nz.example/the-lanterns-live/event/24005A01"));
        Intent tap = shadowOf(Jobs.app()).getNextStartedActivity();
        assertEquals(EventDetailsPageRoutingActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals("24005A01", tap.getStringExtra("EVENT_TAP_ID"));
    }

    @Test
    public void aPageViewReachesEveryListenerWhileTheMainThreadAddsOne() throws Exception {
        ICCPDiscoveryWebViewFragment shown = openEventList();
        // The first didViewPage call counts down dispatching; the main thread counts down added
        // after adding the fourth listener, which releases that call.
        CountDownLatch dispatching = new CountDownLatch(1), added = new CountDownLatch(1);
        AtomicInteger views = new AtomicInteger();
        // Dynamic proxies stand in for listeners, and hashCode and equals use identity so that
        // each proxy is a distinct listener wherever listeners are compared.
        ICCPDiscoveryListener[] listeners = new ICCPDiscoveryListener[4];
        for (int i = 0; i < listeners.length; i++) {
            listeners[i] = (ICCPDiscoveryListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                    new Class<?>[] {ICCPDiscoveryListener.class}, (self, method, args) -> {
                        switch (method.getName()) {
                            case "hashCode": return System.identityHashCode(self);
                            case "equals": return self == args[0];
                            case "didViewPage": // the first one called waits while the main thread adds a listener
                                // getAndIncrement counts every didViewPage call, and only the call
                                // that reads 0 blocks, for at most five seconds.
                                if (views.getAndIncrement() == 0) {
                                    dispatching.countDown();
                                    added.await(5, TimeUnit.SECONDS);
                                }
                        }
                        // Methods other than hashCode and equals return TRUE if they return
                        // boolean, and null otherwise.
                        return method.getReturnType() == boolean.class ? Boolean.TRUE : null;
                    });
        }
        // Only three listeners are registered before the page view; the fourth is added
        // mid-dispatch.
        for (int i = 0; i < 3; i++) {
            shown.addListener(listeners[i]);
        }
        ICCPDiscoveryJSClient bridge = (ICCPDiscoveryJSClient) shadowOf(Jobs.find(shown.getView(), WebView.class)).getJavascriptInterface("android");
        // The bridge method runs on its own thread, so the main thread is free to add a listener
        // while the dispatch is blocked in the first listener.
        Thread page = new Thread(() -> bridge.appviewLogPageView("{\"page.name\":\"home\"}"));
        page.start();
        // Waits until dispatch has reached a listener, so the add below lands in the middle of it.
        assertTrue(dispatching.await(5, TimeUnit.SECONDS));
        shown.addListener(listeners[3]);
        added.countDown();
        page.join(5000);
        // Three: each listener registered before the view gets it and the one added mid-dispatch
        // doesn't; a dispatch that stopped early would count fewer.
        assertEquals(3, views.get());
    }

    /** The event-list drawer item, opened by its deep link; the discovery web view fragment it shows. */
    private static ICCPDiscoveryWebViewFragment openEventList() throws Exception {
        // The deep link that selects the event-list drawer item.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("ticketmaster:///app/drawer/DRAWER_MAIN_EVENTLIST"));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, link).setup().get();
        // Lets the main thread run for three seconds before the fragment manager is searched.
        Jobs.idleSeconds(3);
        ICCPDiscoveryWebViewFragment shown = null;
        // Keeps the last fragment of that type; if there is none the result is null, which the
        // first test asserts against.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            shown = f instanceof ICCPDiscoveryWebViewFragment ? (ICCPDiscoveryWebViewFragment) f : shown;
        }
        return shown;
    }

    /** A further page appended to the event list (fixed size, as the discover tabs set it) is shown. */
    @Test
    public void aFurtherPageOfEventsIsListed() throws Exception {
        // A bare AppCompatActivity hosts the list, so only the adapter and layout manager come
        // from the app.
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        list.setHasFixedSize(true);
        list.setLayoutManager(new CustomLinearLayoutManager(activity));
        RedesignEventsAdapter adapter = new RedesignEventsAdapter(activity);
        list.setAdapter(adapter);
        activity.setContentView(list);
        // The first page is set and laid out before a second page is appended, so the check is on
        // rows added to a list that is already shown.
        adapter.setEvents(Collections.singletonList(event("Nova Quartet in Concert")));
        Jobs.idle(1000);
        adapter.addEvents(Collections.singletonList(event("The Lanterns Live")));
        Jobs.idle(1000);
        assertTrue(SearchJobs.texts(list).toString(), SearchJobs.texts(list).contains("The Lanterns Live"));
    }

    /** An upcoming-events row bound again to an event with no venue shows no venue, not the previous event's. */
    @Test
    public void aRowBoundToAnEventWithoutAVenueShowsNoVenue() throws Exception {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new CustomLinearLayoutManager(activity));
        RedesignUpcomingEventsAdapter adapter = new RedesignUpcomingEventsAdapter(activity);
        list.setAdapter(adapter);
        activity.setContentView(list);
        // The first bind has the venue "Harbour Arena", and the second event is built without one.
        // The reused row must therefore clear the earlier venue text.
        adapter.setEvents(Collections.singletonList(SearchResultsEventData.builder().id("24005A01").name("The Lanterns Live")
                .venue(SearchResultsVenueData.builder().name("Harbour Arena").build()).build()));
        Jobs.idle(1000);
        adapter.setEvents(Collections.singletonList(SearchResultsEventData.builder().id("24005A02").name("Nova Quartet in Concert").build()));
        Jobs.idle(1000);
        assertFalse(SearchJobs.texts(list).toString(), SearchJobs.texts(list).contains("Harbour Arena"));
    }

    /** The filter's date picker, open while the screen turns (the screen is made again), closes; the screen goes on. */
    @Test
    public void aDatePickerOpenWhileTheScreenTurnsCloses() throws Exception {
        ActivityController<AppCompatActivity> screen = Robolectric.buildActivity(AppCompatActivity.class).setup();
        Time today = new Time();
        today.setToNow();
        // The picker starts at the current time, and its date listener does nothing.
        DialogFragment picker = new EditEventFilterSettingsFragment.DatePickerFragment(today, (view, year, month, day) -> { });
        Bundle args = new Bundle();
        args.putLong("minDate", System.currentTimeMillis());
        picker.setArguments(args);
        picker.show(screen.get().getSupportFragmentManager(), "datePicker");
        Jobs.idle(1000);
        // recreate destroys and rebuilds the activity; afterwards the picker must no longer be
        // found under its tag.
        screen.recreate();
        Jobs.idle(1000);
        assertNull(screen.get().getSupportFragmentManager().findFragmentByTag("datePicker"));
    }

    /**
     * Every event built here shares the id 24005A01; the title doubles as the short title, and the
     * image URL is empty.
     */
    private static Event event(String title) {
        Event event = new Event("24005A01", title);
        event.setShortTitle(title);
        event.setImageURL("");
        return event;
    }
}
