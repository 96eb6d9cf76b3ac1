package com.dranotix.mobile.android.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.VideoView;

import backend.Backend;

import com.dranotix.mobile.android.jobs.Jobs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The host's part of a start, run from the README's start command (not part of the test run):
 * the backend stand-in starts with its data file (stubs/backend/data.json, or -Dbackend.data), the device
 * gets what a phone has (Play services, a geocoder that knows the data file's places), then
 * Robolectric creates the manifest's Application, then starts the launcher activity (or the activity
 * given by -Dstart.activity, or the deep link given by -Dstart.uri), lets the main looper run for
 * -Dstart.seconds of simulated time, starts the activities the app asks for, and writes what the top
 * window shows: its visible texts and ids on stdout, and a PNG under target/start/. With
 * -Dstart.logcat=true the log goes to stdout as well, with -Dbackend.log=true every request to the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartRunner {

    @Test
    public void start() throws Exception {
        if (Boolean.getBoolean("start.logcat")) {
            ShadowLog.stream = System.out;
            timber.log.Timber.plant(new timber.log.Timber.DebugTree());   // the app's own log lines too
        }
        // Frames come as the clock moves on, as on a device: a screen that animates without end
        // (a slide show) would otherwise keep the clock running within one idle of the looper.
        ShadowChoreographer.setPaused(true);
        Backend.start();
        try {
            Jobs.playServices();
            Jobs.geocoder();
            run();
        } finally {
            Backend.stop();
        }
    }

    private static void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        startProviders(app);
        Intent intent = firstIntent(app);
        System.out.println("START " + app.getClass().getName() + " -> " + intent);
        int seconds = Integer.parseInt(System.getProperty("start.seconds", "5"));
        Activity top = launch(intent);
        for (int hop = 0; hop < 5; hop++) {
            idle(seconds);
            playVideosToTheEnd(top.getWindow().getDecorView());
            idle(1);
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next == null) {
                break;
            }
            ComponentName target = resolve(app, next);
            if (target == null || !app.getPackageName().equals(target.getPackageName())) {
                System.out.println("NOT STARTED (outside the app): " + next);
                continue;
            }
            next.setComponent(target);
            System.out.println("STARTED BY THE APP: " + next);
            top = launch(next);
        }
        idle(1);
        report(top);
    }

    /** Robolectric starts no content provider of the manifest; the host starts them, as Android does. */
    @SuppressWarnings("unchecked")
    private static void startProviders(Application app) throws Exception {
        ProviderInfo[] providers = app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS).providers;
        for (ProviderInfo provider : providers == null ? new ProviderInfo[0] : providers) {
            Robolectric.buildContentProvider((Class<ContentProvider>) Class.forName(provider.name))
                    .create(provider);
        }
    }

    private static Intent firstIntent(Application app) {
        String uri = System.getProperty("start.uri");
        String activity = System.getProperty("start.activity");
        Intent intent;
        if (uri != null && !uri.isEmpty()) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
        } else if (activity != null && !activity.isEmpty()) {
            intent = new Intent().setClassName(app, activity);
        } else {
            intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        }
        intent.setPackage(app.getPackageName());
        ComponentName target = resolve(app, intent);
        if (target == null) {
            throw new IllegalStateException("No activity of the manifest handles " + intent);
        }
        return intent.setComponent(target);
    }

    private static ComponentName resolve(Application app, Intent intent) {
        if (intent.getComponent() != null) {
            return intent.getComponent();
        }
        ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
        return info == null ? null : new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
    }

    @SuppressWarnings("unchecked")
    private static Activity launch(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type =
                (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
        return controller.setup().get();
    }

    /** Simulated time on the main looper, with as much real time for the app's background threads. */
    private static void idle(int seconds) throws InterruptedException {
        for (int i = 0; i < seconds * 10; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /** The host's media player: a video that the app started plays to its end. */
    private static void playVideosToTheEnd(View view) {
        if (view instanceof VideoView && shadowOf((VideoView) view).getOnCompletionListener() != null) {
            System.out.println("VIDEO PLAYED TO ITS END: " + view.getClass().getSimpleName());
            shadowOf((VideoView) view).getOnCompletionListener().onCompletion(null);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                playVideosToTheEnd(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    private static void report(Activity activity) throws Exception {
        System.out.println("SCREEN " + activity.getClass().getName());
        png(activity, activity.getWindow().getDecorView(), activity.getClass().getSimpleName());
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("DIALOG " + dialog.getClass().getName());
            png(activity, dialog.getWindow().getDecorView(), activity.getClass().getSimpleName() + "-dialog");
        }
    }

    private static void png(Activity activity, View root, String name) throws Exception {
        dump(activity, root, "  ");
        if (root.getWidth() == 0 || root.getHeight() == 0) {
            int w = activity.getResources().getDisplayMetrics().widthPixels;
            int h = activity.getResources().getDisplayMetrics().heightPixels;
            root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, w, h);
        }
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File out = new File(System.getProperty("start.out", "target/start"), name + ".png");
        out.getParentFile().mkdirs();
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("PNG " + out.getAbsolutePath());
    }

    private static void dump(Activity activity, View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String id = view.getId() > 0 ? name(activity, view.getId()) : null;
        CharSequence text = view instanceof TextView ? ((TextView) view).getText() : null;
        if (id != null || (text != null && text.length() > 0)) {
            System.out.println(indent + view.getClass().getSimpleName()
                    + (id != null ? " #" + id : "")
                    + (text != null && text.length() > 0 ? " \"" + text + "\"" : ""));
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                dump(activity, group.getChildAt(i), indent + "  ");
            }
        }
    }

    private static String name(Activity activity, int id) {
        try {
            return activity.getResources().getResourceEntryName(id);
        } catch (RuntimeException e) {
            return null;
        }
    }
}
