/*
 * Lists the layout XML files on disk and resolves each one to its resource id by file name. It
 * inflates each layout into a FrameLayout under the shared theme. Every failure is collected
 * rather than thrown, so one run reports all broken layouts at once.
 */
package com.dranotix.mobile.android;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** Every layout of src/main/res inflates against the app's theme. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LayoutInflationTest {

    @Test
    public void everyLayoutInflatesAgainstTheAppTheme() {
        Application app = RuntimeEnvironment.getApplication();
        ContextThemeWrapper themed = new ContextThemeWrapper(app, R.style.tm_rebrand_theme_shared);
        LayoutInflater inflater = LayoutInflater.from(themed);
        List<String> failures = new ArrayList<>();
        // The path is relative to the working directory, so the test must run from the module
        // root.
        File[] files = new File("src/main/res/layout").listFiles();
        for (File file : files) {
            String name = file.getName().replaceFirst("\\.xml$", "");
            int id = app.getResources().getIdentifier(name, "layout", app.getPackageName());
            try {
                // Inflating into a real parent makes layout_* attributes resolve against it, as
                // they would at run time.
                inflater.inflate(id, new FrameLayout(themed), true);
            } catch (RuntimeException e) {
                // The innermost cause usually names the failing attribute or class, whereas the
                // outer exception only reports the inflate failure.
                Throwable cause = e;
                while (cause.getCause() != null) {
                    cause = cause.getCause();
                }
                failures.add(name + ": " + cause);
            }
        }
        // The joined failures become the assertion message, listing every broken layout with its
        // root cause.
        assertEquals(String.join("\n", failures), 0, failures.size());
    }
}
