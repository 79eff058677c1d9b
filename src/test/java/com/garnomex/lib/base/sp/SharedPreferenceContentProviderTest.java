/*
 * Registers SharedPreferenceContentProvider under the package name plus a fixed suffix, then
 * writes and reads preferences in the "settings" file through the app's ContentResolver. buildUri
 * encodes each key, type and default into a URI. Inserts carry the value under the column "v", and
 * queries return it in column 0. The "exist" type answers 1 or 0 for whether the key is stored.
 */
package com.garnomex.lib.base.sp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Preferences shared with the app's other processes through the provider the manifest declares.
 */
@RunWith(RobolectricTestRunner.class)
public class SharedPreferenceContentProviderTest {

    private ContentResolver resolver;

    @Before
    public void setUp() {
        // This authority must match the one in the URIs that buildUri produces, for the resolver
        // to reach this provider.
        Robolectric.setupContentProvider(SharedPreferenceContentProvider.class,
                RuntimeEnvironment.getApplication().getPackageName() + ".base.sp.SharedPreferenceContentProvider");
        resolver = RuntimeEnvironment.getApplication().getContentResolver();
    }

    /**
     * Passes no projection, selection or sort order, because everything the provider needs is
     * carried in the URI.
     */
    private Cursor query(String key, String type, Object defaultValue) {
        return resolver.query(SharedPreferenceContentProvider.buildUri("settings", key, type, defaultValue),
                null, null, null, null);
    }

    @Test
    public void valueWrittenThroughTheProviderIsReadBack() {
        ContentValues values = new ContentValues();
        // Every insert in these tests puts its value under "v".
        values.put("v", true);
        resolver.insert(SharedPreferenceContentProvider.buildUri("settings", "night_mode", "boolean", false), values);

        try (Cursor cursor = query("night_mode", "boolean", false)) {
            assertTrue(cursor.moveToFirst());
            // A boolean comes back as an int column, 1 for true.
            assertEquals(1, cursor.getInt(0));
        }
        try (Cursor cursor = query("night_mode", "exist", null)) {
            assertTrue(cursor.moveToFirst());
            assertEquals(1, cursor.getInt(0));
        }
        // A key never written gives no row, so the caller keeps its own default.
        try (Cursor cursor = query("font_size", "integer", 3)) {
            // Even with a default of 3 in the URI, the query yields zero rows, so the provider
            // does not return the default as a value.
            assertEquals(0, cursor.getCount());
        }
    }

    @Test
    public void storedLongIsReadBackThroughAUriWithoutDefault() {
        ContentValues values = new ContentValues();
        values.put("v", 42L);
        // A null default is accepted in the URI both for writing and for reading.
        resolver.insert(SharedPreferenceContentProvider.buildUri("settings", "last_launch", "long", null), values);

        try (Cursor cursor = query("last_launch", "long", null)) {
            assertTrue(cursor.moveToFirst());
            assertEquals(42L, cursor.getLong(0));
        }
    }

    @Test
    public void writingNullRemovesTheKey() {
        ContentValues values = new ContentValues();
        values.put("v", "abc");
        resolver.insert(SharedPreferenceContentProvider.buildUri("settings", "token", "string", null), values);
        // putNull keeps the "v" column but with no value; inserting that removes the key, as the
        // exist query then answers 0.
        values.putNull("v");
        resolver.insert(SharedPreferenceContentProvider.buildUri("settings", "token", "string", null), values);

        try (Cursor cursor = query("token", "exist", null)) {
            assertTrue(cursor.moveToFirst());
            assertEquals(0, cursor.getInt(0));
        }
    }
}
