/*
 * Keeps the logged-in user's UID, TOKEN and UNAME in the user table. addUser empties the table
 * before each insert, and it is the only insert here, so the table holds at most one row through
 * this class. Each method checks for a helper, opens the shared database from DaoMaster, runs its
 * SQL and returns the handle through closeDb in a finally block. The token and name updates let
 * SQL errors reach the caller; the other methods catch them.
 */
package de.greenrobot.daoexample.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.garnomex.commonbiz.model.LoginUser;
import com.garnomex.lib.base.monitor.BcyExceptionMonitor;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户信息存取
 */
public class UserDao {

    private DaoMaster daoMaster;
    private Context mContext;

    /**
     * The table has no key or unique constraint, so duplicate UIDs are not refused by SQLite
     * itself. addUser keeps it to one row by clearing it first.
     */
    public static void createTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS user (" +
                "UID TEXT," +
                "TOKEN TEXT," +
                "UNAME TEXT);");
    }

    public static void dropTable(SQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS user;");
    }

    public UserDao(Context context) {
        this.mContext = context;
        this.daoMaster = DaoMaster.getInstance(context);
    }

    /**
     * Turns every row into a LoginUser, giving an empty list when the table is empty. On any
     * exception it reports to the monitor and returns null. The finally block closes the cursor
     * and returns the handle even when the try block returns normally.
     */
    public List<LoginUser> loadAllUsers() {
        try {
            if (daoMaster == null) {
                return null;
            }
            SQLiteDatabase db = daoMaster.openDb();
            Cursor cursor = null;
            try {
                cursor = db.rawQuery("SELECT UID,TOKEN,UNAME FROM user", null);
                List<LoginUser> users = new ArrayList<>();
                if (cursor.getCount() > 0) {
                    while (cursor.moveToNext()) {
                        LoginUser user = new LoginUser();
                        user.setUid(cursor.getString(cursor.getColumnIndex("UID")));
                        user.setToken(cursor.getString(cursor.getColumnIndex("TOKEN")));
                        user.setUname(cursor.getString(cursor.getColumnIndex("UNAME")));
                        users.add(user);
                    }
                }
                return users;
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                daoMaster.closeDb(db);
            }
        } catch (Exception e) {
            BcyExceptionMonitor.ensureNotReachHere(e, "reading login db failed!");
            return null;
        }
    }

    /**
     * Replaces the token on every row whose TOKEN equals old_token. If no row matches, nothing
     * changes and no error is raised.
     */
    public void updateToken(String old_token, String new_token) {
        if (daoMaster == null) {
            return;
        }
        SQLiteDatabase db = daoMaster.openDb();
        db.beginTransaction();
        try {
            db.execSQL("UPDATE user SET TOKEN=? WHERE TOKEN=?", new String[]{new_token, old_token});
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            daoMaster.closeDb(db);
        }
    }

    /**
     * Sets UNAME on the rows with this UID; an unknown uid updates nothing.
     */
    public void updataUserName(String newName, String uid) {
        if (daoMaster == null) {
            return;
        }
        SQLiteDatabase db = daoMaster.openDb();
        db.beginTransaction();
        try {
            db.execSQL("UPDATE user SET UNAME=? WHERE UID=?", new String[]{newName, uid});
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            daoMaster.closeDb(db);
        }
    }

    public void deleteAllUsers() {
        try {
            if (daoMaster == null) {
                return;
            }
            SQLiteDatabase db = daoMaster.openDb();
            db.beginTransaction();
            try {
                db.execSQL("DELETE FROM user");
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
                daoMaster.closeDb(db);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * The delete and the insert share one transaction. If the insert throws, the delete is rolled
     * back as well and the previous user row stays.
     */
    public void addUser(LoginUser user) {
        try {
            if (daoMaster == null) {
                return;
            }
            SQLiteDatabase db = daoMaster.openDb();
            db.beginTransaction();
            try {
                db.execSQL("DELETE FROM user");
                db.execSQL("INSERT INTO user (UID,TOKEN,UNAME) VALUES (?,?,?)", new String[]{
                        user.getUid(),
                        user.getToken(),
                        user.getUname()
                });
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
                daoMaster.closeDb(db);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
