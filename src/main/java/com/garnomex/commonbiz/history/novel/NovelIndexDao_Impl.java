/*
 * Maps NovelIndexRecord objects to the novel_record table through Room. Three prepared-statement
 * adapters are built once in the constructor, all tied to the given RoomDatabase, and they carry
 * out insert, delete and update. Each write method wraps its adapter call in a transaction. The
 * three read methods run a SELECT, turn each cursor row into a record and return the rows as a new
 * list. Every public method first asks PatchProxy whether the call is supported, and if so returns
 * that result without touching the database.
 */
package com.garnomex.commonbiz.history.novel;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import java.util.ArrayList;
import java.util.List;

public final class NovelIndexDao_Impl implements INovelIndexDao {
    // hook used by the hotfix framework to redirect method calls
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Shared by all three adapters and all three queries, so every statement and transaction in
     * this class runs against this one database.
     */
    private final RoomDatabase database;
    private final EntityInsertionAdapter insertionAdapter;
    private final EntityDeletionOrUpdateAdapter deletionAdapter;
    private final EntityDeletionOrUpdateAdapter updateAdapter;

    public NovelIndexDao_Impl(RoomDatabase database) {
        this.database = database;
        // Binds four parameters in column order: id, item_set_id, episode, uid. Null strings go
        // through bindNull, so the column stores SQL NULL instead of a string.
        this.insertionAdapter = new EntityInsertionAdapter<NovelIndexRecord>(database) {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override // androidx.room.EntityInsertionAdapter
            public void bind(SupportSQLiteStatement stmt, NovelIndexRecord value) {
                if (PatchProxy.proxy(new Object[]{stmt, value}, this, changeQuickRedirect, false, 19614).isSupported) {
                    return;
                }
                stmt.bindLong(1, value.getId());
                if (value.getItemSetId() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getItemSetId());
                }
                stmt.bindLong(3, value.getEpisode());
                if (value.getUid() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getUid());
                }
            }

            @Override // androidx.room.SharedSQLiteStatement
            public String createQuery() {
                // With INSERT OR ABORT, a constraint conflict makes the statement fail with an
                // exception; the row is neither replaced nor skipped. nullif(?, 0) turns a bound
                // id of 0 into NULL. For example, a record whose getId() still returns 0 is
                // inserted with a NULL id, not the literal 0.
                return "INSERT OR ABORT INTO `novel_record`(`id`,`item_set_id`,`episode`,`uid`) VALUES (nullif(?, 0),?,?,?)";
            }
        };
        // Deletes by primary key only, and ignores every other field of the passed record. A
        // record whose id matches no row deletes nothing.
        this.deletionAdapter = new EntityDeletionOrUpdateAdapter<NovelIndexRecord>(database) {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override // androidx.room.EntityDeletionOrUpdateAdapter
            public void bind(SupportSQLiteStatement stmt, NovelIndexRecord value) {
                if (PatchProxy.proxy(new Object[]{stmt, value}, this, changeQuickRedirect, false, 19615).isSupported) {
                    return;
                }
                stmt.bindLong(1, value.getId());
            }

            @Override // androidx.room.SharedSQLiteStatement
            public String createQuery() {
                return "DELETE FROM `novel_record` WHERE `id` = ?";
            }
        };
        this.updateAdapter = new EntityDeletionOrUpdateAdapter<NovelIndexRecord>(database) {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override // androidx.room.EntityDeletionOrUpdateAdapter
            public void bind(SupportSQLiteStatement stmt, NovelIndexRecord value) {
                if (PatchProxy.proxy(new Object[]{stmt, value}, this, changeQuickRedirect, false, 19616).isSupported) {
                    return;
                }
                stmt.bindLong(1, value.getId());
                if (value.getItemSetId() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getItemSetId());
                }
                stmt.bindLong(3, value.getEpisode());
                if (value.getUid() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getUid());
                }
                // Placeholder 5 is the WHERE id and gets the same id as placeholder 1, so the row
                // keeps its key and is found by it. If the id matches no row, nothing is updated
                // and SQL raises no error.
                stmt.bindLong(5, value.getId());
            }

            @Override // androidx.room.SharedSQLiteStatement
            public String createQuery() {
                return "UPDATE OR ABORT `novel_record` SET `id` = ?,`item_set_id` = ?,`episode` = ?,`uid` = ? WHERE `id` = ?";
            }
        };
    }

    @Override // com.garnomex.commonbiz.history.novel.INovelIndexDao
    public void insert(NovelIndexRecord novelIndexRecord) {
        if (PatchProxy.proxy(new Object[]{novelIndexRecord}, this, changeQuickRedirect, false, 19618).isSupported) {
            return;
        }
        // endTransaction runs in finally. setTransactionSuccessful is reached only if the insert
        // returns normally, so a failed insert (for example an OR ABORT conflict) is rolled back
        // and its exception reaches the caller.
        this.database.beginTransaction();
        try {
            this.insertionAdapter.insert(novelIndexRecord);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override // com.garnomex.commonbiz.history.novel.INovelIndexDao
    public void delete(NovelIndexRecord novelIndexRecord) {
        if (PatchProxy.proxy(new Object[]{novelIndexRecord}, this, changeQuickRedirect, false, 19617).isSupported) {
            return;
        }
        this.database.beginTransaction();
        try {
            // handle returns the number of affected rows, which is discarded here. The same begin,
            // mark-successful, end pattern as insert decides commit or rollback.
            this.deletionAdapter.handle(novelIndexRecord);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override // com.garnomex.commonbiz.history.novel.INovelIndexDao
    public void update(NovelIndexRecord novelIndexRecord) {
        if (PatchProxy.proxy(new Object[]{novelIndexRecord}, this, changeQuickRedirect, false, 19620).isSupported) {
            return;
        }
        this.database.beginTransaction();
        try {
            this.updateAdapter.handle(novelIndexRecord);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override // com.garnomex.commonbiz.history.novel.INovelIndexDao
    public List<NovelIndexRecord> getAllRecords() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 19622);
        if (result.isSupported) {
            return (List) result.result;
        }
        // Acquires a pooled query with zero bind arguments. It must be released after use, which
        // the finally block does after closing the cursor.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM novel_record", 0);
        Cursor cursor = this.database.query(query);
        try {
            // Column positions are looked up by name once, before the loop. getColumnIndexOrThrow
            // throws if a column is missing from the result.
            int idIndex = cursor.getColumnIndexOrThrow("id");
            int itemSetIdIndex = cursor.getColumnIndexOrThrow("item_set_id");
            int episodeIndex = cursor.getColumnIndexOrThrow("episode");
            int uidIndex = cursor.getColumnIndexOrThrow("uid");
            // Capacity is presized to the row count. An empty table yields an empty list, never
            // null.
            List<NovelIndexRecord> records = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                // The constructor takes item_set_id, episode and uid but not id, so the id is set
                // afterwards. NULL text columns come back as null strings.
                NovelIndexRecord novelIndexRecord = new NovelIndexRecord(cursor.getString(itemSetIdIndex), cursor.getInt(episodeIndex), cursor.getString(uidIndex));
                novelIndexRecord.setId(cursor.getInt(idIndex));
                records.add(novelIndexRecord);
            }
            return records;
        } finally {
            cursor.close();
            query.release();
        }
    }

    @Override // com.garnomex.commonbiz.history.novel.INovelIndexDao
    public List<NovelIndexRecord> getRecord(String itemId, String uid) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{itemId, uid}, this, changeQuickRedirect, false, 19619);
        if (result.isSupported) {
            return (List) result.result;
        }
        // Both placeholders are compared with =. A null itemId or uid is bound as NULL, and in SQL
        // NULL = NULL is never true, so such a call returns an empty list.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM novel_record WHERE item_set_id = ? AND uid = ?", 2);
        if (itemId == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, itemId);
        }
        if (uid == null) {
            query.bindNull(2);
        } else {
            query.bindString(2, uid);
        }
        Cursor cursor = this.database.query(query);
        try {
            int idIndex = cursor.getColumnIndexOrThrow("id");
            int itemSetIdIndex = cursor.getColumnIndexOrThrow("item_set_id");
            int episodeIndex = cursor.getColumnIndexOrThrow("episode");
            int uidIndex = cursor.getColumnIndexOrThrow("uid");
            List<NovelIndexRecord> records = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                NovelIndexRecord novelIndexRecord = new NovelIndexRecord(cursor.getString(itemSetIdIndex), cursor.getInt(episodeIndex), cursor.getString(uidIndex));
                novelIndexRecord.setId(cursor.getInt(idIndex));
                records.add(novelIndexRecord);
            }
            return records;
        } finally {
            cursor.close();
            query.release();
        }
    }

    @Override // com.garnomex.commonbiz.history.novel.INovelIndexDao
    public List<NovelIndexRecord> getRecord(String uid) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{uid}, this, changeQuickRedirect, false, 19621);
        if (result.isSupported) {
            return (List) result.result;
        }
        // Matches on uid alone, across every item_set_id. As above, a null uid matches no row.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM novel_record WHERE uid = ?", 1);
        if (uid == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, uid);
        }
        Cursor cursor = this.database.query(query);
        try {
            int idIndex = cursor.getColumnIndexOrThrow("id");
            int itemSetIdIndex = cursor.getColumnIndexOrThrow("item_set_id");
            int episodeIndex = cursor.getColumnIndexOrThrow("episode");
            int uidIndex = cursor.getColumnIndexOrThrow("uid");
            List<NovelIndexRecord> records = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                NovelIndexRecord novelIndexRecord = new NovelIndexRecord(cursor.getString(itemSetIdIndex), cursor.getInt(episodeIndex), cursor.getString(uidIndex));
                novelIndexRecord.setId(cursor.getInt(idIndex));
                records.add(novelIndexRecord);
            }
            return records;
        } finally {
            cursor.close();
            query.release();
        }
    }
}
