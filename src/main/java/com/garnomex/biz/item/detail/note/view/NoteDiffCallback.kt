/*
 * Compares two snapshots of a note detail list for DiffUtil, which asks for both sizes and then
 * calls the two item checks on pairs of positions. Identity is tied to position: at equal indexes,
 * comment items match by contentText, NoteContent by itemId, DetailWorkData by complex.item_id,
 * and anything else by equals. Each override first consults the patch redirect and returns the
 * proxy's result whenever it reports the call as supported.
 */
package com.garnomex.biz.item.detail.note.view

import androidx.recyclerview.widget.DiffUtil
import com.garnomex.biz.item.detail.note.model.NoteContent
import com.garnomex.biz.item.detail.view.holder.DetailWorkData
import com.garnomex.commonbiz.comment.BaseViewComment
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

class NoteDiffCallback : DiffUtil.Callback {

    companion object {
        @JvmField
        var patchRedirect: ChangeQuickRedirect? = null
    }

    private val oldList: List<Any?>
    private val newList: List<Any?>

    override fun getOldListSize(): Int {
        val result = PatchProxy.proxy(arrayOfNulls<Any>(0), this, patchRedirect, false, 6792)
        if (result.isSupported) {
            return result.result as Int
        }
        return oldList.size
    }

    override fun getNewListSize(): Int {
        val result = PatchProxy.proxy(arrayOfNulls<Any>(0), this, patchRedirect, false, 6790)
        if (result.isSupported) {
            return result.result as Int
        }
        return newList.size
    }

    constructor(
        oldList: List<Any?>,
        newList: List<Any?>
    ) {
        this.oldList = oldList
        this.newList = newList
    }

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val result = PatchProxy.proxy(arrayOf<Any>(oldItemPosition, newItemPosition), this, patchRedirect, false, 6791)
        if (result.isSupported) {
            return result.result as Boolean
        }
        // Entries at different indexes are never the same item, so DiffUtil can find no moves and
        // treats a shifted entry as removed and inserted.
        if (oldItemPosition != newItemPosition) {
            return false
        }
        // A null old entry also enters a branch when the new entry has that type, and the safe
        // casts then compare null with the new entry's key.
        if ((oldList[oldItemPosition] == null || oldList[oldItemPosition] is BaseViewComment.CommentItem) && newList[newItemPosition] is BaseViewComment.CommentItem) {
            return (oldList[oldItemPosition] as? BaseViewComment.CommentItem)?.contentText == (newList[oldItemPosition] as? BaseViewComment.CommentItem)?.contentText
        }
        if ((oldList[oldItemPosition] == null || oldList[oldItemPosition] is NoteContent) && newList[newItemPosition] is NoteContent) {
            return (oldList[oldItemPosition] as? NoteContent)?.itemId == (newList[oldItemPosition] as? NoteContent)?.itemId
        } else if ((oldList[oldItemPosition] == null || oldList[oldItemPosition] is DetailWorkData) && newList[newItemPosition] is DetailWorkData) {
            return (oldList[oldItemPosition] as? DetailWorkData)?.complex?.item_id == (newList[oldItemPosition] as? DetailWorkData)?.complex?.item_id
        }
        // Entries of any other type fall back to equals; for example, two equal strings at index 3
        // match.
        return oldList[oldItemPosition] == newList[newItemPosition]
    }

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val result = PatchProxy.proxy(
            arrayOf<Any>(oldItemPosition, newItemPosition),
            this,
            patchRedirect,
            false,
            6793
        )
        if (result.isSupported) {
            return result.result as Boolean
        }
        // Contents compare by equals on the whole entry, so a NoteContent with the same itemId but
        // changed fields counts as changed and is rebound.
        return newList[newItemPosition] == oldList[oldItemPosition]
    }

}
