/*
 * Keeps two parallel views of a comment thread: entries holds one CommentData per top-level
 * comment, and displayList holds the flat rows in order, with each comment followed by its replies
 * and, when needed, a ReplyButton. initialize must run first, because until then every mutator
 * returns without doing anything. addComments fills both lists, insertReplies expands a button in
 * place, and removeComments edits only the display list.
 */
package com.bytedance.awemeopen.apps.framework.comment.data

import com.bytedance.awemeopen.bizmodels.comment.Comment
import java.util.concurrent.CopyOnWriteArrayList

class CommentListManager : CommentList {

    /**
     * ReplyButton.parentIndex points into this list, and no shown method removes single entries
     * from it, so those indexes stay valid until clear.
     */
    private var entries: CopyOnWriteArrayList<CommentData>? = null
    private var displayList: MutableList<Comment>? = null

    override fun initialize() {
        if (entries == null) {
            entries = CopyOnWriteArrayList()
        }
        if (displayList == null) {
            displayList = mutableListOf()
        }
    }

    override fun getEntries(): List<CommentData>? = entries

    override fun getDisplayList(): List<Comment>? = displayList

    override fun clear() {
        entries?.clear()
        displayList?.clear()
    }

    override fun addComments(comments: List<Comment>) {
        val currentEntries = entries ?: return
        val currentList = displayList ?: return

        for (comment in comments) {
            comment.index = 1
            val data = CommentData(comment)

            // Duplicates are found through CommentData.equals, so an already present comment is
            // skipped together with its replies.
            if (!currentEntries.contains(data)) {
                currentEntries.add(data)
                currentList.add(comment)

                val replies = comment.replyComment ?: emptyList()
                val replyCount = replies.size

                if (replyCount > 0) {
                    for (reply in replies) {
                        reply.index = 2
                        // data was just created, so this drops only replies repeated within the
                        // same replyComment list.
                        if (!data.replies.contains(reply)) {
                            data.replies.add(reply)
                            currentList.add(reply)
                        }
                    }
                }

                // Example: replyCommentTotal 5 with 2 replies attached adds a button, while 2 with
                // 2 adds none. size - 1 is the entry appended above.
                if (comment.replyCommentTotal - replyCount > 0) {
                    val replyBtn = ReplyButton(comment, currentEntries.size - 1)
                    data.replyFold = replyBtn
                    currentList.add(replyBtn)
                }
            }
        }
    }

    override fun getReplyList(index: Int): List<Comment>? {
        // index is an entry position, not a display row; it returns null when index is out of
        // range or before initialize.
        return entries?.takeIf { index in 0 until it.size }?.get(index)?.replies
    }

    override fun insertReplies(index: Int, replyComments: List<Comment>) {
        val currentEntries = entries ?: return
        val currentList = displayList ?: return

        // Here index is a display-list row, and nothing happens unless that row holds a
        // ReplyButton.
        if (index !in 0 until currentList.size) return
        val item = currentList[index]

        (item as? ReplyButton)?.let { replyBtn ->
            val entryIndex = replyBtn.parentIndex
            if (entryIndex in 0 until currentEntries.size) {
                val data = currentEntries[entryIndex]
                for (reply in replyComments) {
                    reply.index = 2
                    if (!data.replies.contains(reply)) {
                        data.replies.add(reply)
                    }
                }
                // Every given reply is inserted before the button, which stays and shifts: a
                // button at row 7 with 3 replies ends up at row 10.
                currentList.addAll(index, replyComments)
            }
        }
    }

    override fun removeComments(comments: List<Comment>) {
        // Entries keep the removed comments, so adding the same top-level comment again is still
        // skipped.
        displayList?.removeAll(comments)
    }
}
