/*
 * Owns the app's SQLite database and its schema. Each DAO gets one shared helper from getInstance,
 * takes a writable handle through openDb and passes it back to closeDb after each operation. On
 * first open the framework runs onCreate to build the user and draft tables. When the stored
 * version is lower than SCHEMA_VERSION it runs onUpgrade instead.
 */
package de.greenrobot.daoexample.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DaoMaster extends SQLiteOpenHelper {
    /**
     * 数据库版本
     */
    private static final int SCHEMA_VERSION = 20180226;

    /**
     * DAO数据库名
     */
    private static final String DB_NAME = "myappdb";

    private static DaoMaster instance;

    /**
     * Lazily builds the shared helper with double-checked locking. Every DAO constructor calls
     * this, so all DAOs reuse one helper.
     */
    public static DaoMaster getInstance(Context context) {
        if (instance == null) {
            synchronized (DaoMaster.class) {
                if (instance == null) {
                    instance = new DaoMaster(context);
                }
            }
        }
        return instance;
    }

    private SQLiteDatabase db;
    private int mCount;

    private DaoMaster(Context context) {
        super(context, DB_NAME, null, SCHEMA_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // 用户信息
        UserDao.createTable(db);
        // 草稿
        DraftDao.createTable(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The drops and the draft rebuild run in one transaction and commit together. The user
        // table is neither dropped nor recreated here, so its rows survive an upgrade.
        db.beginTransaction();
        String[] drops = new String[]{
                "DROP TABLE IF EXISTS 'card'",
                "DROP TABLE IF EXISTS 'comment'",
                "DROP TABLE IF EXISTS 'cosbest'",
                "DROP TABLE IF EXISTS 'costrailer'",
                "DROP TABLE IF EXISTS 'coswork'",
                "DROP TABLE IF EXISTS 'ground'",
                "DROP TABLE IF EXISTS 'illustartwork'",
                "DROP TABLE IF EXISTS 'illustbest'",
                "DROP TABLE IF EXISTS 'illustfanart'",
                "DROP TABLE IF EXISTS 'message'",
                "DROP TABLE IF EXISTS 'person'",
                "DROP TABLE IF EXISTS 'timeline'"
        };
        for (String drop : drops) {
            db.execSQL(drop);
        }
        DraftDao.createTable(db);
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    /**
     * getWritableDatabase opens the file on its first call, which is when onCreate or onUpgrade
     * runs. Later calls return the database that is already open.
     */
    public synchronized SQLiteDatabase openDb() {
        return getWritableDatabase();
    }

    // The helper keeps the database open; nothing to release here.
    public synchronized void closeDb(SQLiteDatabase db) {
    }
}
