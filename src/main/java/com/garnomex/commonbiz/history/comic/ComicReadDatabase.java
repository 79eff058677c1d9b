/*
 * Declares a Room database stored in the file ComicRead.db and gives out one shared instance for
 * the process. getInstance builds it lazily on the first call, and getDao returns the object used
 * to read and write comic records. Room supplies the concrete subclass at build time.
 */
package com.garnomex.commonbiz.history.comic;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

public abstract class ComicReadDatabase extends RoomDatabase  {
    private static final String DB_NAME = "ComicRead.db";
    public static ChangeQuickRedirect changeQuickRedirect;
    private static volatile ComicReadDatabase instance;

    /**
     * The method is synchronized, so concurrent first calls still build only one database. After
     * that the Context argument is ignored and the cached instance is returned.
     */
    public static synchronized ComicReadDatabase getInstance(Context context) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 19568);
        if (result.isSupported) {
            return (ComicReadDatabase) result.result;
        }
        if (instance == null) {
            instance = create(context);
        }
        return instance;
    }

    private static ComicReadDatabase create(final Context context) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 19567);
        if (result.isSupported) {
            return (ComicReadDatabase) result.result;
        }
        // No migrations or fallback are registered, so Room throws on open if the stored schema
        // version differs from the declared one.
        return Room.databaseBuilder(context, ComicReadDatabase.class, DB_NAME).build();
    }

    public abstract IComicReadDao getDao();
}
