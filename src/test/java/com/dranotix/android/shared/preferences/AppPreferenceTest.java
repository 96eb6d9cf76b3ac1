/*
 * Checks two things under Robolectric with a plain Application. First, AppPreference.loadDefault
 * copies the bundled settings into stored preferences only once and resets the launch counter.
 * Second, the distance slider ranges map survives being stored as a string and read back. Both
 * tests go through AppPreference's static getters and setters on the application context.
 */
package com.dranotix.android.shared.preferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.dranotix.android.shared.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.SortedMap;
import java.util.TreeMap;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AppPreferenceTest {

    /**
     * Robolectric gives each test a fresh application with no stored preferences, and the built-in
     * defaults check in the second test depends on that.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void loadDefaultCopiesTheBundledSettingsOnceAndResetsCounters() {
        // A non-zero launch count set before the first load is what shows that loadDefault resets
        // it to 0.
        AppPreference.setNumberOfLaunches(context, 5);

        AppPreference.loadDefault(context);

        // values of res/raw/app_settings.json, parsed and stored
        assertTrue(AppPreference.isDefaultSettingLoaded(context));
        assertEquals("https://help.tickets.example.co.nz", AppPreference.getHelpUrl(context));
        assertEquals("help@tickets.example.co.nz", AppPreference.getCustomerFeedbackEmail(context));
        // resets and resource-backed values
        assertEquals(0, AppPreference.getNumberOfLaunches(context));
        assertEquals(context.getString(R.string.tm_credits_url), AppPreference.getCreditsURL(context));
        // the file has no slider ranges: the model's defaults are stored and read back
        SortedMap<Double, Double> ranges = AppPreference.getDistanceSliderRanges(context);
        // Two entries, the model's defaults, unlike the three built-in ranges that
        // getDistanceSliderRanges returns when nothing has been stored at all.
        assertEquals(2, ranges.size());
        assertEquals(804700.0, ranges.get(1.0), 0.0);

        // a second run leaves newer values alone
        AppPreference.setHelpUrl(context, "https://help.example.org");
        AppPreference.setNumberOfLaunches(context, 3);
        // The settings are already marked as loaded, so this call must neither overwrite the newer
        // help URL nor reset the launch count of 3.
        AppPreference.loadDefault(context);
        assertEquals("https://help.example.org", AppPreference.getHelpUrl(context));
        assertEquals(3, AppPreference.getNumberOfLaunches(context));
    }

    @Test
    public void distanceSliderRangesSurviveTheirStringForm() {
        // nothing stored: the built-in three ranges
        SortedMap<Double, Double> defaults = AppPreference.getDistanceSliderRanges(context);
        assertEquals(3, defaults.size());
        assertEquals(60000.0, defaults.get(0.5), 0.0);

        TreeMap<Double, Double> ranges = new TreeMap<>();
        ranges.put(0.0, 500.0);
        ranges.put(0.25, 12500.5);
        ranges.put(1.0, 90000.0);
        AppPreference.setDistanceSliderRanges(context, ranges);
        // TreeMap equality compares every key and value, so this checks that fractional values
        // such as 12500.5 and the 0.0 key survive the trip through the stored string form.
        assertEquals(ranges, AppPreference.getDistanceSliderRanges(context));

        // null is stored as an empty map, not as garbage
        AppPreference.setDistanceSliderRanges(context, null);
        assertTrue(AppPreference.getDistanceSliderRanges(context).isEmpty());
    }
}
