/*
 * Mutable holder of a note's extra properties and reply count. It is not a data class, so equality
 * is by identity.
 */
package com.garnomex.biz.item.detail.note.model

import com.garnomex.commonbiz.model.ExtraProperties

class NoteExtraState(var extraProperties: ExtraProperties? = null, var reply_count: Int = 0)
