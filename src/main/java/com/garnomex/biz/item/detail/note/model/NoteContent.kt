/*
 * Holds a note's content as mutable, nullable fields; every field defaults to null except
 * userLiked, which defaults to false.
 */
package com.garnomex.biz.item.detail.note.model

import com.garnomex.commonbiz.model.AtUser
import com.garnomex.commonbiz.model.Multi
import com.garnomex.commonbiz.model.Property

class NoteContent (
    //多模态实例
    var multiList: List<Multi>? = null,

    //纯文本
    var plain: String? = null,

    //@列表
    var atUsers: List<AtUser>? = null,

    var itemId: String? = null,

    var userLiked: Boolean = false,

    //属性
    var properties: Property? = null,
)
