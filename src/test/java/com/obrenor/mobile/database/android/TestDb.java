/*
 * Opens a fresh database helper for Robolectric tests: open first closes and clears the static
 * "instance" field of DBHelper by reflection, then initializes a new helper for the requested
 * schema version and returns it.
 */
package com.obrenor.mobile.database.android;

import java.lang.reflect.Field;

import org.robolectric.RuntimeEnvironment;

/** Opens the app's database the way AndroidLibToolkit does, dropping the helper of an earlier test. */
public final class TestDb {

    private TestDb() {
    }

    public static DBHelper open(int version) {
        close();
        DBHelper.init(RuntimeEnvironment.getApplication(), "ObreNor", null, version, true);
        return DBHelper.getInstance();
    }

    public static void close() {
        try {
            // getDeclaredField plus setAccessible reaches the field whatever its access; get(null)
            // works because it is static.
            Field f = DBHelper.class.getDeclaredField("instance");
            f.setAccessible(true);
            DBHelper helper = (DBHelper) f.get(null);
            if (helper != null) {
                helper.close();
            }
            // Cleared even when no helper was open, so the next open always starts from an empty
            // field.
            f.set(null, null);
        } catch (ReflectiveOperationException e) {
            // A reflection failure, such as the field being renamed, fails the test instead of
            // passing silently.
            throw new AssertionError(e);
        }
    }
}
