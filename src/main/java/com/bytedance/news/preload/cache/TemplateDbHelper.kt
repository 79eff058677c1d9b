/*
 * Keeps one process-wide SQLiteOpenHelper for the template table, created lazily under a lock with
 * double-checked @Volatile access; its name, version and SQL all come from TemplateTable.
 */
package com.bytedance.news.preload.cache

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

class TemplateDbHelper private constructor(context: Context) :
        SQLiteOpenHelper(context, TemplateTable.dbName, null, TemplateTable.dbVersion) {

    companion object {
        @Volatile
        private var instance: TemplateDbHelper? = null

        @JvmStatic
        fun getInstance(context: Context): TemplateDbHelper {
            return instance ?: synchronized(this) {
                instance ?: TemplateDbHelper(context).also { instance = it }
            }
        }
    }

    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL(TemplateTable.createTableSql)
    }

    /**
     * Any version change drops and recreates the table, so all stored template rows are lost on
     * upgrade.
     */
    override fun onUpgrade(db: SQLiteDatabase, old: Int, new: Int) {
        db.execSQL(TemplateTable.dropTableSql)
        onCreate(db)
    }

}
