/*
 * Checks that ApplicationLifecycle, once registered on the Application, follows Robolectric-driven
 * activity lifecycles and tells its observers when the app moves between foreground and
 * background. A Recorder observer logs each callback as "fg:" or "bg:" plus the activity's simple
 * name, so the tests can check both the order and the count of notifications. The second test also
 * checks duplicate and null observers, disposing an observer, and that unRegister stops the
 * tracking.
 */
package com.dranotix.mobile.android.library.checkout.gdpr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** The GDPR foreground/background tracker, driven by real activity lifecycles of the Application. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ApplicationLifecycleTest {

    /**
     * Keeps callbacks in call order, so a list comparison proves both which transitions fired and
     * that no extra ones did.
     */
    private static class Recorder implements ApplicationLifecycle.ApplicationLifecycleObserver {
        final List<String> events = new ArrayList<>();

        @Override
        public void onForeground(Activity activity) {
            events.add("fg:" + activity.getClass().getSimpleName());
        }

        @Override
        public void onBackground(Activity activity) {
            events.add("bg:" + activity.getClass().getSimpleName());
        }
    }

    /**
     * Two distinct empty activities, so the recorded simple names show which activity's start or
     * stop caused each transition.
     */
    public static class FirstActivity extends Activity {
    }

    public static class SecondActivity extends Activity {
    }

    @Test
    public void foregroundAndBackgroundFollowTheStartedActivities() {
        Application app = RuntimeEnvironment.getApplication();
        ApplicationLifecycle lifecycle = ApplicationLifecycle.register(app);
        Recorder recorder = new Recorder();
        lifecycle.observe(recorder);
        // Before any activity has started, the freshly registered tracker must report background.
        assertTrue(lifecycle.isBackground());

        // setup() runs create, start and resume, taking the app from no started activity to one,
        // which must fire fg:FirstActivity.
        ActivityController<FirstActivity> first = Robolectric.buildActivity(FirstActivity.class).setup();
        assertTrue(lifecycle.isForeground());
        // a second screen opens over the first, then the first stops: still in the foreground
        ActivityController<SecondActivity> second = Robolectric.buildActivity(SecondActivity.class).setup();
        // The second activity is still started, so stopping the first must not fire a background
        // event.
        first.pause().stop();
        assertTrue(lifecycle.isForeground());
        // the last visible screen stops: background, once
        second.pause().stop();
        // No activity is started any more, so background fires once, naming SecondActivity, whose
        // stop caused it.
        assertTrue(lifecycle.isBackground());
        // coming back
        second.restart().start().resume();
        // Restarting raises the count from zero to one again, which fires fg:SecondActivity.
        assertTrue(lifecycle.isForeground());

        // Exactly three events: opening the second screen and stopping the first produce none.
        List<String> expected = new ArrayList<>();
        expected.add("fg:FirstActivity");
        expected.add("bg:SecondActivity");
        expected.add("fg:SecondActivity");
        assertEquals(expected, recorder.events);
    }

    @Test
    public void observersAreNotifiedOnceUntilDisposedAndUnregisterStopsTracking() {
        Application app = RuntimeEnvironment.getApplication();
        ApplicationLifecycle lifecycle = ApplicationLifecycle.register(app);
        Recorder kept = new Recorder();
        Recorder disposed = new Recorder();
        lifecycle.observe(kept);
        // Observing the same recorder twice must still give only one callback per transition, and
        // a null observer must be ignored.
        lifecycle.observe(kept);
        lifecycle.observe(null);
        lifecycle.observe(disposed);
        // Disposed before any activity starts, so this recorder must hear nothing; disposing null
        // is ignored.
        lifecycle.dispose(disposed);
        lifecycle.dispose(null);

        ActivityController<FirstActivity> first = Robolectric.buildActivity(FirstActivity.class).setup();
        assertEquals(1, kept.events.size());
        assertTrue(disposed.events.isEmpty());

        // After unRegister, lifecycle callbacks are no longer counted.
        lifecycle.unRegister();
        first.pause().stop();
        // no longer counting: the last state stays, nobody hears the stop
        assertTrue(lifecycle.isForeground());
        assertEquals(1, kept.events.size());
    }
}
