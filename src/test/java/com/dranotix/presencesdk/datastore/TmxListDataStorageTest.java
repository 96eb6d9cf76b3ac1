/*
 * Tests a storage class that writes a list to a named file in the app's files directory and reads
 * it back. It checks a round trip, an overwrite and a deletion. It also checks that a missing,
 * empty, foreign-typed or corrupt file reads as null instead of throwing, and that a failed write
 * returns false.
 */
package com.dranotix.presencesdk.datastore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class TmxListDataStorageTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void storedListIsReadBackFromTheFilesDirectory() {
        TmxListDataStorage<String> storage = new TmxListDataStorage<>(context, String.class);
        List<String> events = new ArrayList<>(Arrays.asList("event-1", "event-2"));

        assertTrue(storage.storeLatestDataToLocalFile(events, "events.ser"));
        // A second instance does the read, so the list must come from the file rather than from
        // anything the first instance holds.
        assertEquals(events, new TmxListDataStorage<>(context, String.class).getLatestKnownDataFromLocalFile("events.ser"));

        // a newer write replaces the old list
        assertTrue(storage.storeLatestDataToLocalFile(new ArrayList<>(Collections.singletonList("event-3")), "events.ser"));
        // The second store replaces the file's contents instead of appending, so only "event-3" is
        // read back.
        assertEquals(Collections.singletonList("event-3"), storage.getLatestKnownDataFromLocalFile("events.ser"));

        storage.deleteFile("events.ser");
        // After deletion the read behaves as for a file that was never written.
        assertNull(storage.getLatestKnownDataFromLocalFile("events.ser"));
    }

    @Test
    public void unusableCachesReadAsNothing() throws Exception {
        TmxListDataStorage<String> storage = new TmxListDataStorage<>(context, String.class);
        assertNull(storage.getLatestKnownDataFromLocalFile("missing.ser"));

        storage.storeLatestDataToLocalFile(new ArrayList<String>(), "empty.ser");
        // A stored empty list reads as null, so callers cannot tell an empty cache from a missing
        // one.
        assertNull(storage.getLatestKnownDataFromLocalFile("empty.ser"));

        // a list of another element type, e.g. left by an older version
        new TmxListDataStorage<>(context, Integer.class)
                .storeLatestDataToLocalFile(new ArrayList<>(Arrays.asList(1, 2)), "numbers.ser");
        // The file holds a valid list of Integer, but this storage is typed to String, so the
        // element class is checked on read and a mismatch yields null.
        assertNull(storage.getLatestKnownDataFromLocalFile("numbers.ser"));

        try (FileOutputStream out = context.openFileOutput("broken.ser", Context.MODE_PRIVATE)) {
            // These raw bytes are not a serialized stream, so the read must fail and return null.
            out.write("not a serialized list".getBytes("UTF-8"));
        }
        assertNull(storage.getLatestKnownDataFromLocalFile("broken.ser"));

        // an element that cannot be serialized fails the write instead of throwing
        List<Object> unserializable = new ArrayList<>(Collections.singletonList(new Object()));
        // Object is not Serializable, so the write reports failure with false instead of throwing.
        assertEquals(false, new TmxListDataStorage<>(context, Object.class)
                .storeLatestDataToLocalFile(unserializable, "objects.ser"));
    }
}
