/*
 * Provides a singleton that holds a SQLite-backed TemplateStore built over the shared
 * TemplateDbHelper. getInstance creates the manager and its store together under a lock, and
 * getStore hands out that store. clear drops both, so the next getInstance builds fresh ones over
 * the same helper. Each store method is synchronized on the store, opens the helper's writable
 * database, runs its statement and closes the database through use. Exceptions raised while
 * writing or reading rows are printed and swallowed, and in that case queries return an empty
 * list.
 */
package com.bytedance.news.preload.cache

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import kotlin.io.use

class TemplateStoreManager private constructor(
        context: Context
) {
    companion object {
        @Volatile
        private var instance: TemplateStoreManager? = null
        @JvmStatic
        fun getInstance(context: Context): TemplateStoreManager {
            var tempInstance = instance
            if (tempInstance == null) {
                synchronized(this) {
                    //进行双重检查，保证线程安全
                    tempInstance = instance
                    if (tempInstance == null) {
                        tempInstance = TemplateStoreManager(context)
                        instance = tempInstance
                        store = SqliteTemplateStore(TemplateDbHelper.getInstance(context))
                    }
                }
            }
            return tempInstance!!
        }

        /**
         * Shared at class level: it is set only when getInstance creates a new manager, and it is
         * cleared by clear.
         */
        private var store: SqliteTemplateStore? = null
    }

    class SqliteTemplateStore(val sqLiteOpenHelper: SQLiteOpenHelper) : TemplateStore {
        /**
         * Maps CacheEntry2 fields onto columns: key to the request key column, url to template id,
         * path to template tag, tag to template key, and size to the time column. Rows are
         * inserted one by one without a transaction. Android's insert signals a failed row by
         * returning -1, which is ignored here, and use closes the database after the loop.
         */
        @Synchronized
        override fun insertAll(templateDatas: List<CacheEntry2>) {
            val writableDatabase = sqLiteOpenHelper.writableDatabase
            try {
                writableDatabase.use {
                    templateDatas.forEach { templateData ->
                        val values = ContentValues()
                        values.put(TemplateTable.requestKeyColumn, templateData.key)
                        values.put(TemplateTable.templateIdColumn, templateData.url)
                        values.put(TemplateTable.templateTagColumn, templateData.path)
                        values.put(TemplateTable.templateKeyColumn, templateData.tag)
                        values.put(TemplateTable.timeColumn, templateData.size)
                        it.insert(TemplateTable.tableName, null, values)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        /**
         * A row is deleted only if its request key, template id, tag and template key all equal
         * the entry's key, url, path and tag; the time column is not compared. An exception stops
         * the loop, and the deletes made before it stay in place.
         */
        @Synchronized
        override fun deleteAll(templateDatas: List<CacheEntry2>) {
            val database = sqLiteOpenHelper.writableDatabase

            val clause = """
                ${TemplateTable.requestKeyColumn} =? and
                ${TemplateTable.templateIdColumn} =? and
                ${TemplateTable.templateTagColumn} =? and
                ${TemplateTable.templateKeyColumn} =?
            """.trimIndent()
            try {
                database.use {
                    templateDatas.forEach {
                        database.delete(
                                TemplateTable.tableName,
                                clause, arrayOf(
                                it.key,
                                it.url,
                                it.path,
                                it.tag
                        )
                        )
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        /**
         * Deletes every row with this request key, whatever its other columns hold.
         */
        @Synchronized
        override fun deleteByKey(requestKey: String) {
            val writableDatabase = sqLiteOpenHelper.writableDatabase
            try {
                writableDatabase.use {
                    writableDatabase.delete(TemplateTable.tableName, "${TemplateTable.requestKeyColumn} =? ", arrayOf(requestKey))
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        /**
         * The cursor is opened before the try, so an exception from rawQuery reaches the caller. A
         * failure while reading returns an empty list rather than the rows read so far.
         */
        @Synchronized
        override fun findById(templateId: String): List<CacheEntry2> {
            val infos: MutableList<CacheEntry2> = mutableListOf()
            val sqliteDatabase = sqLiteOpenHelper.writableDatabase
            val cursor = sqliteDatabase.rawQuery(
                    "select * from ${TemplateTable.tableName} where ${TemplateTable.templateIdColumn}  =? ",
                    arrayOf(templateId)
            )
            try {
                readEntries(sqliteDatabase, cursor, infos)
            } catch (e: Exception) {
                e.printStackTrace()
                return arrayListOf()
            }
            return infos
        }

        /**
         * Matches rows whose template id and template tag both equal the arguments, with the same
         * query and error handling as findById.
         */
        @Synchronized
        override fun findByIdAndTag(
                templateId: String,
                templateTag: String
        ): List<CacheEntry2> {
            val infos: MutableList<CacheEntry2> = mutableListOf()
            val sqliteDatabase = sqLiteOpenHelper.writableDatabase
            val cursor = sqliteDatabase.rawQuery(
                    """
                      select * from ${TemplateTable.tableName}
                        where ${TemplateTable.templateIdColumn} =? and ${TemplateTable.templateTagColumn} =?
                    """.trimIndent(),
                    arrayOf(templateId, templateTag)
            )
            try {
                readEntries(sqliteDatabase, cursor, infos)
            } catch (e: Exception) {
                e.printStackTrace()
                return arrayListOf()
            }
            return infos
        }

        /**
         * Same as findByIdAndTag, but matched on template key instead of tag.
         */
        @Synchronized
        override fun findByIdAndKey(templateId: String, templateKey: String): List<CacheEntry2> {
            val infos: MutableList<CacheEntry2> = mutableListOf()
            val sqliteDatabase = sqLiteOpenHelper.writableDatabase
            val cursor = sqliteDatabase.rawQuery(
                    """
                       select * from ${TemplateTable.tableName}
                        where ${TemplateTable.templateIdColumn} =? and ${TemplateTable.templateKeyColumn}  =?
                    """.trimIndent(),
                    arrayOf(templateId, templateKey)
            )
            try {
                readEntries(sqliteDatabase, cursor, infos)
            } catch (e: Exception) {
                e.printStackTrace()
                return arrayListOf()
            }
            return infos
        }

        /**
         * Requires all three of template id, tag and key to match.
         */
        @Synchronized
        override fun findByIdTagAndKey(
                templateId: String,
                templateTag: String,
                templateKey: String
        ): List<CacheEntry2> {
            val infos: MutableList<CacheEntry2> = mutableListOf()
            val sqliteDatabase = sqLiteOpenHelper.writableDatabase
            val cursor = sqliteDatabase.rawQuery(
                    """
                   select * from ${TemplateTable.tableName}
                    where ${TemplateTable.templateIdColumn} =? and ${TemplateTable.templateTagColumn} =?
                    and ${TemplateTable.templateKeyColumn}  =?
                    """.trimIndent(),
                    arrayOf(templateId, templateTag, templateKey)
            )
            try {
                readEntries(sqliteDatabase, cursor, infos)
            } catch (e: Exception) {
                e.printStackTrace()
                return arrayListOf()
            }
            return infos
        }

        /**
         * Returns rows whose time column is strictly below time. With time 1000, a row stored with
         * 1000 is left out and one stored with 999 is returned. TemplatePreloadTask passes the
         * current time in milliseconds.
         */
        @Synchronized
        override fun findExpired(time: Long): List<CacheEntry2> {
            val infos: MutableList<CacheEntry2> = mutableListOf()
            val sqliteDatabase = sqLiteOpenHelper.writableDatabase
            val cursor = sqliteDatabase.rawQuery(
                    "select * from ${TemplateTable.tableName} where ${TemplateTable.timeColumn} <?", arrayOf(time.toString())
            )
            try {
                readEntries(sqliteDatabase, cursor, infos)
            } catch (e: Exception) {
                e.printStackTrace()
                return arrayListOf()
            }
            return infos
        }

        // Reads every row of the cursor into infos, then closes the cursor and the database.
        private fun readEntries(sqliteDatabase: SQLiteDatabase, cursor: Cursor, infos: MutableList<CacheEntry2>) {
            // Closes the helper's database after each read; the next writableDatabase call on the
            // helper opens it again.
            sqliteDatabase.use {
                cursor.use {
                    // On an empty cursor, moveToFirst leaves it after the last row, so the loop
                    // does not run and infos stays empty. Columns are read by position, 1 to 5 as
                    // url, path, tag, size and key, and column 0 is not read, so this depends on
                    // the table's column order.
                    cursor.moveToFirst()
                    while (!cursor.isAfterLast) {
                        val url = cursor.getString(1)
                        val path = cursor.getString(2)
                        val tag = cursor.getString(3)
                        val size = cursor.getLong(4)
                        val key = cursor.getString(5)
                        infos.add(CacheEntry2(key, url, path, tag, size))
                        cursor.moveToNext()
                    }
                }
            }
        }
    }

    /**
     * Throws NullPointerException if clear has run and no getInstance call has rebuilt the store
     * since.
     */
    fun getStore(): SqliteTemplateStore {
        return store!!
    }

    /**
     * Drops references only. The shared TemplateDbHelper is neither closed nor reset, so the next
     * getInstance builds a new store over the same helper.
     */
    fun clear() {
        instance = null
        store = null
    }
}
