/*
 * Implements the abstract comic read database with a single comic_record table, schema version 1.
 * createOpenHelper builds a RoomOpenHelper whose delegate creates, drops and checks that table,
 * then wraps it in the configured SQLite open helper. The invalidation tracker watches the same
 * table. clearAllTables empties it, and getDao lazily builds one shared ComicReadDao.
 */
package com.garnomex.commonbiz.history.comic;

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

public final class ComicReadDatabase_Impl extends ComicReadDatabase {
  public static ChangeQuickRedirect changeQuickRedirect;
  /**
   * volatile so the double-checked lock in getDao publishes a fully built DAO to other threads.
   */
  private volatile IComicReadDao _iComicReadDao;

  @Override
  public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    PatchProxyResult result = PatchProxy.proxy(new Object[]{configuration}, this, changeQuickRedirect, false, 19575);
    if (result.isSupported) {
      return (SupportSQLiteOpenHelper) result.result;
    }
    // The 1 passed to Delegate is the schema version; a stored version that differs makes
    // RoomOpenHelper look for a migration and then call validateMigration.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      public static ChangeQuickRedirect changeQuickRedirect;
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        if (PatchProxy.proxy(new Object[]{_db}, this, changeQuickRedirect, false, 19572).isSupported) {
          return;
        }
        // comic_id is the primary key and must be non-null, comic_read_model may be null, and time
        // is a required integer.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `comic_record` (`comic_id` TEXT NOT NULL, `comic_read_model` TEXT, `time` INTEGER NOT NULL, PRIMARY KEY(`comic_id`))");
        // The unique index repeats the uniqueness the primary key already gives, but
        // validateMigration expects it, so it must stay in step with the index listed there.
        _db.execSQL("CREATE UNIQUE INDEX `index_comic_record_comic_id` ON `comic_record` (`comic_id`)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Saves the identity hash, which must equal the first hash given to RoomOpenHelper below,
        // so later opens can detect a changed schema.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"0a256a89b4d52c0e848c01264bf089a7\")");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        if (PatchProxy.proxy(new Object[]{_db}, this, changeQuickRedirect, false, 19571).isSupported) {
          return;
        }
        // Only comic_record is dropped; room_master_table is left in place.
        _db.execSQL("DROP TABLE IF EXISTS `comic_record`");
      }

      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        if (PatchProxy.proxy(new Object[]{_db}, this, changeQuickRedirect, false, 19570).isSupported) {
          return;
        }
        // mCallbacks holds the callbacks registered on the database builder and may be null if
        // none were added.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        if (PatchProxy.proxy(new Object[]{_db}, this, changeQuickRedirect, false, 19569).isSupported) {
          return;
        }
        // The database and invalidation tracker are set up before user callbacks run, so code in
        // onOpen can already query and observe tables.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void validateMigration(SupportSQLiteDatabase _db) {
        if (PatchProxy.proxy(new Object[]{_db}, this, changeQuickRedirect, false, 19573).isSupported) {
          return;
        }
        // The expected schema is built by hand. In each TableInfo.Column the third argument is the
        // not-null flag and the fourth is the position in the primary key, so comic_id is key
        // column 1 and the other two are not part of the key.
        final HashMap<String, TableInfo.Column> _columnsComicRecord = new HashMap<String, TableInfo.Column>(3);
        _columnsComicRecord.put("comic_id", new TableInfo.Column("comic_id", "TEXT", true, 1));
        _columnsComicRecord.put("comic_read_model", new TableInfo.Column("comic_read_model", "TEXT", false, 0));
        _columnsComicRecord.put("time", new TableInfo.Column("time", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysComicRecord = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesComicRecord = new HashSet<TableInfo.Index>(1);
        _indicesComicRecord.add(new TableInfo.Index("index_comic_record_comic_id", true, Arrays.asList("comic_id")));
        final TableInfo _infoComicRecord = new TableInfo("comic_record", _columnsComicRecord, _foreignKeysComicRecord, _indicesComicRecord);
        final TableInfo _existingComicRecord = TableInfo.read(_db, "comic_record");
        // Any difference in column types, nullability, keys or indices between the expected table
        // and the one read from disk fails the open with the message built below.
        if (! _infoComicRecord.equals(_existingComicRecord)) {
          throw new IllegalStateException("Migration didn't properly handle comic_record(com.garnomex.commonbiz.history.comic.ComicReadRecord).\n"
                  + " Expected:\n" + _infoComicRecord + "\n"
                  + " Found:\n" + _existingComicRecord);
        }
      }
    }, "0a256a89b4d52c0e848c01264bf089a7", "a0e62c5c4338d78f99d3062573a09255");
    // The helper uses the database name and factory from the Room configuration, with the
    // RoomOpenHelper above as its lifecycle callback.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  public InvalidationTracker createInvalidationTracker() {
    PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 19574);
    if (result.isSupported) {
      return (InvalidationTracker) result.result;
    }
    // Only comic_record is observed, so observers are told about changes to that table alone.
    return new InvalidationTracker(this, "comic_record");
  }

  @Override
  public void clearAllTables() {
    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 19576).isSupported) {
      return;
    }
    // Throws when called on the main thread unless the builder allowed main-thread queries.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `comic_record`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // The checkpoint copies the write-ahead log back into the main file so VACUUM can reclaim
      // the freed pages; VACUUM is skipped while an outer transaction is still open, because
      // SQLite cannot vacuum inside a transaction.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public IComicReadDao getDao() {
    PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 19578);
    if (result.isSupported) {
      return (IComicReadDao) result.result;
    }
    // Double-checked locking means only the first calls take the lock, and every caller gets the
    // same DAO.
    if (_iComicReadDao != null) {
      return _iComicReadDao;
    } else {
      synchronized(this) {
        if(_iComicReadDao == null) {
          _iComicReadDao = new ComicReadDao(this);
        }
        return _iComicReadDao;
      }
    }
  }
}
