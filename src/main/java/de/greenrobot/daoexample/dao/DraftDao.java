/*
 * Stores drafts in the draft table, keyed by an autoincrement DRAFT_ID and grouped by the owner's
 * UID, and maps rows to and from DraftContainer. Every method opens the shared database from
 * DaoMaster, runs its SQL and hands the handle back through closeDb. Writes run inside a
 * transaction that commits only once setTransactionSuccessful has been called. The list and
 * single-draft reads return null on any exception. Writes catch SQLException and print it.
 */
package de.greenrobot.daoexample.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.garnomex.commonbiz.model.DraftContainer;

import java.util.ArrayList;
import java.util.List;

public class DraftDao {
    private DaoMaster daoMaster;
    private Context mContext;

    /**
     * DaoMaster calls this on first creation and again after an upgrade. IF NOT EXISTS makes a
     * repeat call do nothing, and AUTOINCREMENT keeps the ids of deleted drafts from being handed
     * out again.
     */
    public static void createTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS draft (" +
                "DRAFT_ID INTEGER PRIMARY KEY AUTOINCREMENT," +
                "DRAFT TEXT," +
                "UPDATE_TIME TEXT," +
                "UID TEXT);");
    }

    public static void dropTable(SQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS draft;");
    }

    public DraftDao(Context context) {
        this.mContext = context;
        this.daoMaster = DaoMaster.getInstance(context);
    }

    /**
     * Returns this uid's drafts with the newest UPDATE_TIME first. That column is TEXT, so the
     * order comes from string comparison. The result is an empty list when nothing matches and
     * null if any step throws.
     */
    public List<DraftContainer> loadAllDrafts(String uid) {
        try {
            SQLiteDatabase db = daoMaster.openDb();
            Cursor cursor = db.rawQuery("SELECT DRAFT_ID,DRAFT,UPDATE_TIME,UID FROM draft WHERE UID=? ORDER BY UPDATE_TIME DESC", new String[]{uid});
            List<DraftContainer> drafts = new ArrayList<>();
            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    DraftContainer container = new DraftContainer();
                    container.setUid(cursor.getString(cursor.getColumnIndex("UID")));
                    container.setDraft(cursor.getString(cursor.getColumnIndex("DRAFT")));
                    // DRAFT_ID is an INTEGER column, and getString returns its text form, so 7
                    // becomes "7".
                    container.setDraft_id(cursor.getString(cursor.getColumnIndex("DRAFT_ID")));
                    container.setUpdate_time(cursor.getString(cursor.getColumnIndex("UPDATE_TIME")));
                    drafts.add(container);
                }
            }
            cursor.close();
            daoMaster.closeDb(db);
            return drafts;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Looks up a single draft by its id. Returns null when no row matches or when any exception is
     * thrown.
     */
    public DraftContainer loadDrafts(String draft_id) {
        try {
            SQLiteDatabase db = daoMaster.openDb();
            Cursor cursor = db.rawQuery("SELECT DRAFT_ID,DRAFT,UPDATE_TIME,UID FROM draft WHERE DRAFT_ID=?", new String[]{draft_id});
            DraftContainer container = new DraftContainer();
            if (cursor.moveToFirst()) {
                container.setUid(cursor.getString(cursor.getColumnIndex("UID")));
                container.setDraft(cursor.getString(cursor.getColumnIndex("DRAFT")));
                container.setDraft_id(cursor.getString(cursor.getColumnIndex("DRAFT_ID")));
                container.setUpdate_time(cursor.getString(cursor.getColumnIndex("UPDATE_TIME")));
                cursor.close();
                daoMaster.closeDb(db);
                return container;
            }
            cursor.close();
            daoMaster.closeDb(db);
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Rewrites DRAFT and UPDATE_TIME on the row whose id equals draft.getDraft_id(). UID keeps its
     * stored value, and an unknown id changes no row.
     */
    public void updateDrafts(DraftContainer draft) {
        try {
            SQLiteDatabase db = daoMaster.openDb();
            db.beginTransaction();
            try {
                db.execSQL("UPDATE draft SET DRAFT=?,UPDATE_TIME=? WHERE DRAFT_ID=?", new String[]{draft.getDraft(), draft.getUpdate_time(), draft.getDraft_id()});
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
            daoMaster.closeDb(db);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * DRAFT_ID is the primary key, so this removes at most one row. An unknown id is not an error.
     */
    public void deleteDrafts(String draft_id) {
        try {
            SQLiteDatabase db = daoMaster.openDb();
            db.beginTransaction();
            try {
                db.execSQL("DELETE FROM draft WHERE DRAFT_ID=?", new String[]{draft_id});
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
            daoMaster.closeDb(db);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes every draft owned by this uid in a single statement.
     */
    public void deleteDraftsFromUid(String uid) {
        try {
            SQLiteDatabase db = daoMaster.openDb();
            db.beginTransaction();
            try {
                db.execSQL("DELETE FROM draft WHERE UID=?", new String[]{uid});
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
            daoMaster.closeDb(db);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Inserts the whole list in one transaction. If any insert throws, endTransaction runs without
     * success and none of the rows are kept. DRAFT_ID is assigned by the table, so any id already
     * in the containers is ignored. An empty list commits nothing.
     */
    public void addDrafts(List<DraftContainer> drafts) {
        try {
            SQLiteDatabase db = daoMaster.openDb();
            db.beginTransaction();
            try {
                for (DraftContainer draft : drafts) {
                    db.execSQL("INSERT INTO draft (DRAFT,UPDATE_TIME,UID) VALUES(?,?,?);", new String[]{
                            draft.getDraft(),
                            draft.getUpdate_time(),
                            draft.getUid()
                    });
                }
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
            daoMaster.closeDb(db);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Inserts one draft and returns its new DRAFT_ID. Returns -1 on SQLException or when the id
     * query yields no row.
     */
    public int addDrafts(DraftContainer draft) {
        try {
            SQLiteDatabase db = daoMaster.openDb();
            db.beginTransaction();
            Cursor cursor;
            try {
                db.execSQL("INSERT INTO draft (DRAFT,UPDATE_TIME,UID) VALUES(?,?,?);", new String[]{
                        draft.getDraft(),
                        draft.getUpdate_time(),
                        draft.getUid()
                });
                // last_insert_rowid() gives the rowid of the insert just made on this connection,
                // which here equals DRAFT_ID because that column is INTEGER PRIMARY KEY. With FROM
                // draft the value repeats once per table row, and only the first row is read
                // below.
                cursor = db.rawQuery("SELECT last_insert_rowid() FROM draft", null);
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
            if (cursor.moveToFirst()) {
                int id = cursor.getInt(0);
                cursor.close();
                daoMaster.closeDb(db);
                return id;
            }
            cursor.close();
            daoMaster.closeDb(db);
        } catch (SQLException e) {
        }
        return -1;
    }

    /**
     * Counts the drafts owned by uid. COUNT(*) yields one row, so the loop reads it once: 3 drafts
     * give 3, and none give 0. SQLite matches the lowercase uid to the UID column. Exceptions from
     * the query reach the caller.
     */
    public int getCount(String uid) {
        SQLiteDatabase db = daoMaster.openDb();
        Cursor cursor = db.rawQuery("SELECT COUNT(*) FROM draft WHERE uid=?", new String[]{uid});
        int num = 0;
        if (cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                num = cursor.getInt(0);
            }
        }
        cursor.close();
        daoMaster.closeDb(db);
        return num;
    }

}
