/*
 * Stores comic reading records in the comic_record table through Room's statement helpers, where
 * each record is a comic id, a read-model string and a long time. The constructor builds three
 * adapters and one shared statement once. The write methods reuse them inside a transaction that
 * commits only when the statement finishes without throwing. The two reads run a query, copy every
 * cursor row into a new ComicReadRecord and close the cursor. Every public method first calls
 * PatchProxy and returns early when the result is supported; the two reads then return the proxy's
 * result instead.
 */
package com.garnomex.commonbiz.history.comic;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import java.util.ArrayList;
import java.util.List;

public final class ComicReadDao implements IComicReadDao {
    /**
     * Passed to PatchProxy.proxy at the start of each method; when that call reports isSupported,
     * the method's own body is skipped.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    private final RoomDatabase database;
    private final EntityInsertionAdapter insertionAdapter;
    private final EntityDeletionOrUpdateAdapter deletionAdapter;
    private final EntityDeletionOrUpdateAdapter updateAdapter;
    private final SharedSQLiteStatement deleteAllStatement;

    public ComicReadDao(RoomDatabase database) {
        this.database = database;
        // Binds the record's three columns in the order of the VALUES placeholders, and binds a
        // null id or read model as SQL NULL instead of a string.
        insertionAdapter = new EntityInsertionAdapter(database) {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void bind(SupportSQLiteStatement statement, Object value) {
                bindRecord(statement, (ComicReadRecord) value);
            }

            public void bindRecord(SupportSQLiteStatement statement, ComicReadRecord record) {
                // Each bind method first goes through PatchProxy, and when that is supported no
                // values are bound at all.
                if (PatchProxy.proxy(new Object[]{statement, record}, this, changeQuickRedirect, false, 19601).isSupported) {
                    return;
                }
                if (record.getComicId() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, record.getComicId());
                }
                if (record.getComicReadModel() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, record.getComicReadModel());
                }
                // time is a primitive long, so it is always bound and never NULL.
                statement.bindLong(3, record.getTime());
            }

            @Override
            public String createQuery() {
                // OR ABORT makes a conflicting insert throw, so insert() never reaches
                // setTransactionSuccessful and its transaction rolls back.
                return "INSERT OR ABORT INTO `comic_record`(`comic_id`,`comic_read_model`,`time`) VALUES (?,?,?)";
            }
        };
        // Only the id is bound, matching the single placeholder of the DELETE, so deletion is
        // keyed solely on comic_id and the record's other fields are ignored.
        deletionAdapter = new EntityDeletionOrUpdateAdapter(database) {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void bind(SupportSQLiteStatement statement, Object value) {
                bindRecord(statement, (ComicReadRecord) value);
            }

            public void bindRecord(SupportSQLiteStatement statement, ComicReadRecord record) {
                if (PatchProxy.proxy(new Object[]{statement, record}, this, changeQuickRedirect, false, 19602).isSupported) {
                    return;
                }
                // In SQL, comic_id = NULL is never true, so a record with a null id deletes
                // nothing.
                if (record.getComicId() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, record.getComicId());
                }
            }

            @Override
            public String createQuery() {
                return "DELETE FROM `comic_record` WHERE `comic_id` = ?";
            }
        };
        // Parameters 1 to 3 fill the SET list and parameter 4 fills the WHERE clause; both carry
        // the same id, so the row keeps its id and only its read model and time change.
        updateAdapter = new EntityDeletionOrUpdateAdapter(database) {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void bind(SupportSQLiteStatement statement, Object value) {
                bindRecord(statement, (ComicReadRecord) value);
            }

            public void bindRecord(SupportSQLiteStatement statement, ComicReadRecord record) {
                if (PatchProxy.proxy(new Object[]{statement, record}, this, changeQuickRedirect, false, 19603).isSupported) {
                    return;
                }
                if (record.getComicId() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, record.getComicId());
                }
                if (record.getComicReadModel() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, record.getComicReadModel());
                }
                statement.bindLong(3, record.getTime());
                // The WHERE clause matches on the record's own id
                if (record.getComicId() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, record.getComicId());
                }
            }

            @Override
            public String createQuery() {
                return "UPDATE OR ABORT `comic_record` SET `comic_id` = ?,`comic_read_model` = ?,`time` = ? WHERE `comic_id` = ?";
            }
        };
        // A DELETE with no WHERE clause clears every row; SharedSQLiteStatement lets the compiled
        // statement be reused across calls.
        deleteAllStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM comic_record";
            }
        };
    }

    @Override
    public void insert(ComicReadRecord record) {
        if (PatchProxy.proxy(new Object[]{record}, this, changeQuickRedirect, false, 19604).isSupported) {
            return;
        }
        // endTransaction in finally commits only if setTransactionSuccessful ran, so an exception
        // from the adapter rolls the write back.
        database.beginTransaction();
        try {
            insertionAdapter.insert(record);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public void delete(ComicReadRecord record) {
        if (PatchProxy.proxy(new Object[]{record}, this, changeQuickRedirect, false, 19609).isSupported) {
            return;
        }
        database.beginTransaction();
        try {
            // handle returns the number of deleted rows, which is dropped here; deleting an id
            // that is not stored changes nothing and does not throw.
            deletionAdapter.handle(record);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public void update(ComicReadRecord record) {
        if (PatchProxy.proxy(new Object[]{record}, this, changeQuickRedirect, false, 19607).isSupported) {
            return;
        }
        database.beginTransaction();
        try {
            // If no row has the record's id, the update affects zero rows and creates no new row.
            updateAdapter.handle(record);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public void deleteAll() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 19606).isSupported) {
            return;
        }
        // The statement is acquired before the transaction and released in finally after
        // endTransaction, so it returns to the shared slot even when executeUpdateDelete throws.
        SupportSQLiteStatement statement = deleteAllStatement.acquire();
        database.beginTransaction();
        try {
            statement.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            deleteAllStatement.release(statement);
        }
    }

    @Override
    public List<ComicReadRecord> getAllRecords() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 19610);
        if (result.isSupported) {
            return (List<ComicReadRecord>) result.result;
        }
        // The second argument is 0 because the query has no placeholders.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM comic_record", 0);
        Cursor cursor = database.query(query);
        List<ComicReadRecord> list;
        try {
            // Column indices are looked up once by name, so the loop does not depend on column
            // order; a missing column throws before any row is read.
            int comicIdColumn = cursor.getColumnIndexOrThrow("comic_id");
            int comicReadModelColumn = cursor.getColumnIndexOrThrow("comic_read_model");
            int timeColumn = cursor.getColumnIndexOrThrow("time");
            // The list is presized to the row count, so an empty table yields an empty list, never
            // null.
            list = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                String comicId = cursor.getString(comicIdColumn);
                String comicReadModel = cursor.getString(comicReadModelColumn);
                long time = cursor.getLong(timeColumn);
                list.add(new ComicReadRecord(comicId, comicReadModel, time));
            }
        } finally {
            // The cursor is closed and the query released back to Room's pool even if reading a
            // row throws.
            cursor.close();
            query.release();
        }
        return list;
    }

    @Override
    public List<ComicReadRecord> getRecord(String comicId) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{comicId}, this, changeQuickRedirect, false, 19608);
        if (result.isSupported) {
            return (List<ComicReadRecord>) result.result;
        }
        // Returns every row whose comic_id equals the argument, collected into a list in the same
        // way as getAllRecords.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM comic_record WHERE comic_id = ?", 1);
        // A null argument binds NULL, which comic_id = NULL never matches, so the list is then
        // empty.
        if (comicId == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, comicId);
        }
        Cursor cursor = database.query(query);
        List<ComicReadRecord> list;
        try {
            int comicIdColumn = cursor.getColumnIndexOrThrow("comic_id");
            int comicReadModelColumn = cursor.getColumnIndexOrThrow("comic_read_model");
            int timeColumn = cursor.getColumnIndexOrThrow("time");
            list = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                String recordComicId = cursor.getString(comicIdColumn);
                String comicReadModel = cursor.getString(comicReadModelColumn);
                long time = cursor.getLong(timeColumn);
                list.add(new ComicReadRecord(recordComicId, comicReadModel, time));
            }
        } finally {
            cursor.close();
            query.release();
        }
        return list;
    }

    @Override
    public void deleteByIds(String[] comicIds) {
        if (PatchProxy.proxy(new Object[]{comicIds}, this, changeQuickRedirect, false, 19605).isSupported) {
            return;
        }
        // One placeholder per id in the IN clause
        StringBuilder builder = StringUtil.newStringBuilder();
        builder.append("DELETE FROM comic_record WHERE comic_id IN(");
        // For three ids the SQL becomes DELETE FROM comic_record WHERE comic_id IN(?,?,?).
        StringUtil.appendPlaceholders(builder, comicIds.length);
        String sql = builder.append(")").toString();
        SupportSQLiteStatement statement = database.compileStatement(sql);
        // SQLite parameters are 1-based, so the first id binds to index 1 and the last to
        // comicIds.length.
        int index = 1;
        for (String comicId : comicIds) {
            // A null id binds NULL, which IN never matches, so that entry removes nothing.
            if (comicId == null) {
                statement.bindNull(index);
            } else {
                statement.bindString(index, comicId);
            }
            index++;
        }
        // Only execution runs inside the transaction; the statement was compiled and bound before
        // it began.
        database.beginTransaction();
        try {
            statement.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }
}
