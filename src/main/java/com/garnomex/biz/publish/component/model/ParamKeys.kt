/*
 * Shared string keys for request parameters, so callers use one spelling per key. Width and height
 * use the short keys w and h.
 */
package com.garnomex.biz.publish.component.model

object ParamKeys {

    // session_key
    const val sessionKey = "session_key"

    // path
    const val path = "path"

    // 宽和高
    const val width = "w"
    const val height = "h"

    const val type = "type"

    const val ptype = "ptype"

    const val content = "content"

    const val id = "id"

    const val mtime = "mtime"

    const val itemId = "item_id"

    const val gid = "gid"

    // 查询
    const val query = "query"
}
