/*
 * Implements VideoRecordDatabase over SQLite for one table, video_record. createOpenHelper wires
 * in a version-1 schema delegate that creates, drops and checks that table, and forwards create
 * and open events to the registered callbacks. The invalidation tracker watches the same table.
 * clearAllTables empties the table and compacts the file, and getDao hands out one lazily created
 * DAO bound to this database.
 */
package com.garnomex.commonbiz.history.video;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

public final class VideoRecordDatabase_Impl extends VideoRecordDatabase {
    // hook used by the hotfix framework to redirect method calls
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * volatile, so a DAO assigned under the lock in getDao is seen fully built by threads that
     * read it without the lock.
     */
    private volatile IVideoRecordTimeDao videoRecordTimeDao;

    @Override // androidx.room.RoomDatabase
    public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{config}, this, changeQuickRedirect, false, 19667);
        if (result.isSupported) {
            return (SupportSQLiteOpenHelper) result.result;
        }
        // Delegate(1) declares schema version 1. The first hash passed to RoomOpenHelper must stay
        // equal to the identity_hash that createAllTables writes into room_master_table.
        return config.sqliteOpenHelperFactory.create(SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override // androidx.room.RoomOpenHelper.Delegate
            public void createAllTables(SupportSQLiteDatabase _db) {
                if (PatchProxy.proxy(new Object[]{_db}, this, changeQuickRedirect, false, 19664).isSupported) {
                    return;
                }
                // AUTOINCREMENT keeps SQLite from reusing the key of a deleted row. recordTime is
                // NOT NULL, while vid may be NULL.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `video_record` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `vid` TEXT, `recordTime` INTEGER NOT NULL)");
                // The unique index allows one row per non-null vid value. SQLite still accepts
                // several rows whose vid is NULL, because NULLs count as distinct in a unique
                // index.
                _db.execSQL("CREATE UNIQUE INDEX `index_video_record_vid` ON `video_record` (`vid`)");
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // INSERT OR REPLACE keeps one row, id 42, holding the schema identity and
                // overwrites any earlier value.
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"1c0ca2d828634373e0741bbd6a0b7dd9\")");
            }

            @Override // androidx.room.RoomOpenHelper.Delegate
            public void dropAllTables(SupportSQLiteDatabase _db) {
                if (PatchProxy.proxy(new Object[]{_db}, this, changeQuickRedirect, false, 19663).isSupported) {
                    return;
                }
                // Only video_record is dropped; room_master_table is left in place.
                _db.execSQL("DROP TABLE IF EXISTS `video_record`");
            }

            @Override // androidx.room.RoomOpenHelper.Delegate
            public void onCreate(SupportSQLiteDatabase _db) {
                if (PatchProxy.proxy(new Object[]{_db}, this, changeQuickRedirect, false, 19662).isSupported) {
                    return;
                }
                // mCallbacks can be null when no callbacks were registered, so it is checked
                // before iterating.
                if (VideoRecordDatabase_Impl.this.mCallbacks != null) {
                    int size = VideoRecordDatabase_Impl.this.mCallbacks.size();
                    for (int i = 0; i < size; i++) {
                        ((RoomDatabase.Callback) VideoRecordDatabase_Impl.this.mCallbacks.get(i)).onCreate(_db);
                    }
                }
            }

            @Override // androidx.room.RoomOpenHelper.Delegate
            public void onOpen(SupportSQLiteDatabase _db) {
                if (PatchProxy.proxy(new Object[]{_db}, this, changeQuickRedirect, false, 19661).isSupported) {
                    return;
                }
                // mDatabase and the invalidation tracker are set before the callbacks run, so
                // callbacks that query or observe the database find both ready.
                VideoRecordDatabase_Impl.this.mDatabase = _db;
                VideoRecordDatabase_Impl.this.internalInitInvalidationTracker(_db);
                if (VideoRecordDatabase_Impl.this.mCallbacks != null) {
                    int size = VideoRecordDatabase_Impl.this.mCallbacks.size();
                    for (int i = 0; i < size; i++) {
                        ((RoomDatabase.Callback) VideoRecordDatabase_Impl.this.mCallbacks.get(i)).onOpen(_db);
                    }
                }
            }

            @Override // androidx.room.RoomOpenHelper.Delegate
            public void validateMigration(SupportSQLiteDatabase _db) {
                if (PatchProxy.proxy(new Object[]{_db}, this, changeQuickRedirect, false, 19665).isSupported) {
                    return;
                }
                // The Column arguments are name, type, NOT NULL flag and primary-key position.
                // Here id is not-null and the first key column, vid is nullable, and recordTime is
                // not-null.
                HashMap<String, TableInfo.Column> map = new HashMap<>(3);
                map.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
                map.put("vid", new TableInfo.Column("vid", "TEXT", false, 0));
                map.put("recordTime", new TableInfo.Column("recordTime", "INTEGER", true, 0));
                HashSet<TableInfo.ForeignKey> foreignKeys = new HashSet<>(0);
                HashSet<TableInfo.Index> indices = new HashSet<>(1);
                indices.add(new TableInfo.Index("index_video_record_vid", true, Arrays.asList("vid")));
                TableInfo tableInfo = new TableInfo("video_record", map, foreignKeys, indices);
                TableInfo tableInfoRead = TableInfo.read(_db, "video_record");
                // Any difference in columns, indices or foreign keys between the expected table
                // and the one on disk makes opening fail with IllegalStateException. The message
                // prints both descriptions.
                if (!tableInfo.equals(tableInfoRead)) {
                    throw new IllegalStateException("Migration didn't properly handle video_record(com.garnomex.commonbiz.history.video.VideoRecordTime).\n Expected:\n" + tableInfo + "\n Found:\n" + tableInfoRead);
                }
            }
        }, "1c0ca2d828634373e0741bbd6a0b7dd9", "aa2b969d49d7cf6174373f6ce59faf90")).build());
    }

    @Override // androidx.room.RoomDatabase
    public InvalidationTracker createInvalidationTracker() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 19666);
        if (result.isSupported) {
            return (InvalidationTracker) result.result;
        }
        // Observes only video_record, matching the single table created above.
        return new InvalidationTracker(this, "video_record");
    }

    @Override // androidx.room.RoomDatabase
    public void clearAllTables() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 19668).isSupported) {
            return;
        }
        // Fails when called on the main thread, because the delete, checkpoint and VACUUM below
        // block.
        super.assertNotMainThread();
        SupportSQLiteDatabase writableDatabase = super.getOpenHelper().getWritableDatabase();
        try {
            super.beginTransaction();
            writableDatabase.execSQL("DELETE FROM `video_record`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            // After the transaction ends, a full WAL checkpoint moves pending changes into the
            // main file. VACUUM then compacts the file, but only when no outer transaction is
            // still open, since SQLite cannot VACUUM inside a transaction.
            writableDatabase.query("PRAGMA wal_checkpoint(FULL)").close();
            if (!writableDatabase.inTransaction()) {
                writableDatabase.execSQL("VACUUM");
            }
        }
    }

    @Override // com.garnomex.commonbiz.history.video.VideoRecordDatabase
    public IVideoRecordTimeDao getDao() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 19669);
        if (result.isSupported) {
            return (IVideoRecordTimeDao) result.result;
        }
        // Fast path without locking once the DAO exists. The second null check inside the lock
        // stops two racing threads from both creating one.
        if (this.videoRecordTimeDao != null) {
            return this.videoRecordTimeDao;
        }
        synchronized (this) {
            if (this.videoRecordTimeDao == null) {
                this.videoRecordTimeDao = new VideoRecordTimeDaoImpl(this);
            }
        }
        return this.videoRecordTimeDao;
    }
}
