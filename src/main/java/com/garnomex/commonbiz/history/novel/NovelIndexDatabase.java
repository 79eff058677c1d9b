/*
 * Provides one shared Room database kept in the file NovelIndex.db, through which novel index
 * records are reached with getDao. getInstance is synchronized, so concurrent first calls create
 * the database only once, and later calls return the same object held in the volatile field. Both
 * static methods let PatchProxy supply the result first.
 */
package com.garnomex.commonbiz.history.novel;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

public abstract class NovelIndexDatabase extends RoomDatabase {

    private static final String DB_NAME = "NovelIndex.db";
    public static ChangeQuickRedirect changeQuickRedirect;
    private static volatile NovelIndexDatabase instance;

    NovelIndexDatabase() {}

    public static synchronized NovelIndexDatabase getInstance(Context context) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 19624);
        if (result.isSupported) {
            return (NovelIndexDatabase) result.result;
        }
        // The instance is created lazily on the first call; the context passed to later calls is
        // ignored.
        if (instance == null) {
            instance = create(context);
        }
        return instance;
    }

    private static NovelIndexDatabase create(final Context context) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 19623);
        if (result.isSupported) {
            return (NovelIndexDatabase) result.result;
        }
        return Room.databaseBuilder(
                context,
                NovelIndexDatabase.class,
                DB_NAME)
                .build();
    }

    /**
     * Abstract here; the concrete database that Room.databaseBuilder returns supplies the DAO.
     */
    public abstract INovelIndexDao getDao();
}
