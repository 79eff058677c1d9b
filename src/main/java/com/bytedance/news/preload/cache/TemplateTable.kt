package com.bytedance.news.preload.cache

/**
 * The template cache table. TemplateStoreManager reads the columns by position, so they are created in this order:
 * id, template id, template tag, template key, time, request key.
 */
object TemplateTable {
    const val dbName = "preload_template.db"
    const val dbVersion = 1
    const val tableName = "template"
    const val templateIdColumn = "template_id"
    const val templateTagColumn = "template_tag"
    const val templateKeyColumn = "template_key"
    const val timeColumn = "time"
    const val requestKeyColumn = "request_key"

    const val createTableSql = "create table if not exists $tableName (" +
            "_id integer primary key autoincrement, " +
            "$templateIdColumn text, " +
            "$templateTagColumn text, " +
            "$templateKeyColumn text, " +
            "$timeColumn integer, " +
            "$requestKeyColumn text)"

    const val dropTableSql = "drop table if exists $tableName"
}
