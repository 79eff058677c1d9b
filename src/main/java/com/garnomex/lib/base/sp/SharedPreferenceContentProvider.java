/*
 * Lets other code read and write SharedPreferences through content URIs built by buildUri. The
 * last path segment names the preferences file, and the k, t and v query parameters carry the key,
 * the type and a default. query answers with a one-column MatrixCursor, insert writes or removes a
 * value taken from ContentValues, and update and delete change nothing. The authority and base URI
 * are static fields, filled from the package name by whichever of onCreate, getType or buildUri
 * runs first.
 */
package com.garnomex.lib.base.sp;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.preference.PreferenceManager;
import androidx.annotation.NonNull;
import android.text.TextUtils;

import com.garnomex.lib.base.App;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

/**
 * <pre>
 *     Exposes SharedPreferences through a ContentProvider.
 * </pre>
 */
public class SharedPreferenceContentProvider extends ContentProvider {
    /**
     * Read by the static PatchProxy checks with a null target and by the instance checks with
     * this.
     */
    public static ChangeQuickRedirect patchRedirect;
    /**
     * Appended to the package name: a package p gives the authority
     * p.base.sp.SharedPreferenceContentProvider, which the provider's manifest entry has to match
     * for these URIs to reach it.
     */
    private static final String authoritySuffix = ".base.sp.SharedPreferenceContentProvider";
    public static String packageAuthority;
    public static Uri baseUri;

    private static void initAuthority(Context context) {
        if (PatchProxy.isSupport(new Object[]{context}, null, patchRedirect, true, 15072, new Class[]{Context.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context}, null, patchRedirect, true, 15072, new Class[]{Context.class}, Void.TYPE);
            return;
        }
        // Callers may pass null, and buildUri always does, so App.context() supplies the package
        // name instead.
        if (context == null){
            context = App.context();
        }
        packageAuthority = context.getPackageName() + authoritySuffix;
        baseUri = Uri.parse("content://" + packageAuthority);
    }

    @Override
    public boolean onCreate() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 15073, new Class[0], Boolean.TYPE)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 15073, new Class[0], Boolean.TYPE)).booleanValue();
        }
        // Only the first call fills the shared static fields; later calls keep those values.
        if (packageAuthority == null) {
            initAuthority(getContext());
        }
        return true;
    }

    /**
     * 通过Uri返回数据类型
     */
    @Override
    public String getType(@NonNull Uri uri) {
        if (PatchProxy.isSupport(new Object[]{uri}, this, patchRedirect, false, 15074, new Class[]{Uri.class}, String.class)) {
            return (String) PatchProxy.accessDispatch(new Object[]{uri}, this, patchRedirect, false, 15074, new Class[]{Uri.class}, String.class);
        }
        if (packageAuthority == null) {
            initAuthority(getContext());
        }
        // For a package p the result is
        // vnd.android.cursor.item/vnd.p.base.sp.SharedPreferenceContentProvider.item, the same for
        // every URI.
        return "vnd.android.cursor.item/vnd." + packageAuthority + ".item";
    }

    private SharedPreferences getPreferences(Context context, String spName) {
        if (PatchProxy.isSupport(new Object[]{context, spName}, this, patchRedirect, false, 15075, new Class[]{Context.class, String.class}, SharedPreferences.class)) {
            return (SharedPreferences) PatchProxy.accessDispatch(new Object[]{context, spName}, this, patchRedirect, false, 15075, new Class[]{Context.class, String.class}, SharedPreferences.class);
        }
        // A null or empty name selects the app's default preferences file; any other name opens
        // that file with MODE_PRIVATE.
        if (TextUtils.isEmpty(spName)){
            return PreferenceManager.getDefaultSharedPreferences(context);
        }
        return context.getSharedPreferences(spName, Context.MODE_PRIVATE);
    }

    @Override
    public Uri insert(@NonNull Uri uri, ContentValues contentValues) {
        if (PatchProxy.isSupport(new Object[]{uri, contentValues}, this, patchRedirect, false, 15076, new Class[]{Uri.class, ContentValues.class}, Uri.class)) {
            return (Uri) PatchProxy.accessDispatch(new Object[]{uri, contentValues}, this, patchRedirect, false, 15076, new Class[]{Uri.class, ContentValues.class}, Uri.class);
        }
        Context context = getContext();
        if (context == null) {
            context = App.context();
        }
        // The value to write is read from the ContentValues entry v; insert ignores the v query
        // parameter.
        final String sp = uri.getLastPathSegment();
        final String key = uri.getQueryParameter("k");
        final String type = uri.getQueryParameter("t");
        final Object value = contentValues.get("v");
        SharedPreferences.Editor editor = getPreferences(context, sp).edit();
        // A missing value removes the key whatever t says. Otherwise the value must have the Java
        // class matching t (for example, t=long needs a Long), or the cast throws
        // ClassCastException.
        if (value == null) {
            editor.remove(key);
        } else if ("string".equals(type)) {
            editor.putString(key, (String) value);
        } else if ("boolean".equals(type)) {
            editor.putBoolean(key, (Boolean) value);
        } else if ("long".equals(type)) {
            editor.putLong(key, (Long) value);
        } else if ("integer".equals(type)) {
            editor.putInt(key, (Integer) value);
        } else if ("float".equals(type)) {
            editor.putFloat(key, (Float) value);
        }
        // apply commits asynchronously. An unknown t with a non-null value leaves the editor
        // empty, so nothing changes. The method returns null rather than a row URI.
        editor.apply();
        return null;
    }

    @Override
    public Cursor query(@NonNull Uri uri, String[] strings, String s, String[] strings1, String s1) {
        if (PatchProxy.isSupport(new Object[]{uri, strings, s, strings1, s1}, this, patchRedirect, false, 15077, new Class[]{Uri.class, String[].class, String.class, String[].class, String.class}, Cursor.class)) {
            return (Cursor) PatchProxy.accessDispatch(new Object[]{uri, strings, s, strings1, s1}, this, patchRedirect, false, 15077, new Class[]{Uri.class, String[].class, String.class, String[].class, String.class}, Cursor.class);
        }
        Context context = getContext();
        // Unlike insert, a missing context yields a null cursor instead of falling back to
        // App.context().
        if (context == null)
            return null;
        String sp = uri.getLastPathSegment();
        String key = uri.getQueryParameter("k");
        String type = uri.getQueryParameter("t");
        String defaultValue = uri.getQueryParameter("v");
        // The single column is named after the key. The projection, selection and sort arguments
        // are not used.
        final MatrixCursor matrixCursor = new MatrixCursor(new String[]{key});
        SharedPreferences preferences = getPreferences(context, sp);
        boolean contain = preferences.contains(key);
        // t=exist reports presence only, as one row holding 1 or 0.
        if("exist".equals(type)) {
            matrixCursor.newRow().add(contain ? 1 : 0);
            return matrixCursor;
        }
        // An absent key gives an empty cursor with zero rows, so callers must check moveToFirst
        // and apply their own default.
        if(!contain){
            return matrixCursor;
        }
        MatrixCursor.RowBuilder row = matrixCursor.newRow();
        Object value = null;
        if ("string".equals(type)) {
            value = preferences.getString(key, defaultValue);
        } else if ("boolean".equals(type)) {
            // Booleans are returned as 1 or 0. The v text parses as true only when it equals true,
            // ignoring case, so a null default sent as the text null reads as false.
            value = preferences.getBoolean(key, Boolean.valueOf(defaultValue)) ? 1 : 0;
        } else if ("long".equals(type)) {
            value = preferences.getLong(key, 0L);
        } else if ("integer".equals(type)) {
            value = preferences.getInt(key, 0);
        } else if ("float".equals(type)) {
            value = preferences.getFloat(key, 0f);
        }
        // For an unrecognised t no value is added, which leaves one row whose only column is null.
        if(value != null){
            row.add(value);
        }
        return matrixCursor;
    }

    /**
     * @param sp preferences name
     * @param k key
     * @param type string | boolean | long | integer | float
     * @param defaultValue default value
     */
    public static Uri buildUri(String sp, String k, String type, Object defaultValue) {
        if (PatchProxy.isSupport(new Object[]{sp, k, type, defaultValue}, null, patchRedirect, true, 15078, new Class[]{String.class, String.class, String.class, Object.class}, Uri.class)) {
            return (Uri) PatchProxy.accessDispatch(new Object[]{sp, k, type, defaultValue}, null, patchRedirect, true, 15078, new Class[]{String.class, String.class, String.class, Object.class}, Uri.class);
        }
        // Fills baseUri on first use, so URIs can be built before the provider itself has been
        // created.
        if (baseUri == null) {
            initAuthority(null);
        }
        return baseUri.buildUpon().appendPath(sp)
                .appendQueryParameter("k", k)
                .appendQueryParameter("t", type)
                .appendQueryParameter("v", String.valueOf(defaultValue))
                .build();
    }

    @Override
    public int delete(@NonNull Uri uri, String s, String[] strings) {
        // Reports zero rows and removes nothing; a key is removed through insert with a null v
        // value.
        return 0;
    }

    @Override
    public int update(@NonNull Uri uri, ContentValues contentValues, String s, String[] strings) {
        // Reports zero rows and changes nothing; writes go through insert.
        return 0;
    }
}
