/*
 * Holds tracking fields for tag selection: a tag count and tag list.
 */
package com.garnomex.biz.user.edit

import com.garnomex.lib.base.track.LogObject

class FinishSelectTagLogObj : LogObject {
    var tag_cnt: Int? = null
    var tag_list: MutableList<String>? = null
}
