/*
 * Declares the Room database for video record times and hands out one shared instance per process.
 * getInstance builds it lazily on the first call from the given Context and DB_NAME, then keeps
 * returning that same object. The DAO comes from the abstract getDao, which
 * VideoRecordDatabase_Impl implements.
 */
package com.garnomex.commonbiz.history.video;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

public abstract class VideoRecordDatabase extends RoomDatabase {

    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Together, volatile and the synchronized getInstance make the single instance visible to
     * every thread once it is created.
     */
    private static volatile VideoRecordDatabase instance;

    private static final String DB_NAME = "VideoRecordDatabase.db";

    VideoRecordDatabase() {
    }

    public abstract IVideoRecordTimeDao getDao();

    /**
     * The method is synchronized on the class, so concurrent first calls still create only one
     * database. Only the first caller's context is used; later contexts are not used.
     */
    public static synchronized VideoRecordDatabase getInstance(Context context) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 19660);
        if (result.isSupported) {
            return (VideoRecordDatabase) result.result;
        }
        if (instance == null) {
            instance = create(context);
        }
        return instance;
    }

    private static VideoRecordDatabase create(final Context context) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 19659);
        if (result.isSupported) {
            return (VideoRecordDatabase) result.result;
        }
        return Room.databaseBuilder(
                context,
                VideoRecordDatabase.class,
                DB_NAME
        ).build();
    }

}
