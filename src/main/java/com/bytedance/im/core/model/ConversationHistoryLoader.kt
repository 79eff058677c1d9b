/*
 * Purges older conversations through two objects that share one mConversations list.
 * loadConversations hands a collector task and a result callback to TaskExecutor. The collector
 * picks conversations from ConversationListModel's synchronous list and deletes their rows through
 * IMConversationDao by id. The callback, holding the same list, removes each collected
 * conversation from ConversationListModel.
 */
package com.bytedance.im.core.model

import com.bytedance.im.core.internal.task.AsyncCallback
import com.bytedance.im.core.internal.task.AsyncTask2
import com.bytedance.im.core.internal.task.TaskExecutor
import com.bytedance.im.core.internal.db.IMConversationDao

object ConversationHistoryLoader {
  fun loadConversations(t: Long, num: Int) {
    val mConversations = ArrayList<Conversation>()
    val mIds = ArrayList<String>()
    TaskExecutor.execute(ConversationHistoryCollector(num, mConversations, t, mIds),
        ConversationResultConsumer(mConversations))
  }

  private class ConversationResultConsumer constructor(private val mConversations: ArrayList<Conversation>) : AsyncCallback {
    override fun onResult(t: Any?) {
      removeConversations(t as ArrayList<Conversation>?)
    }

    private fun removeConversations(t: ArrayList<Conversation>?) {
      for (conversation in mConversations) {
        ConversationListModel.inst().deleteConversation(conversation)
      }
    }
  }

  private class ConversationHistoryCollector<T> constructor(
      private val num: Int,
      private val mConversations: ArrayList<Conversation>,
      private val time: Long,
      private val mIds: ArrayList<String>
  ) : AsyncTask2<T> {
    override fun call(): T {
      return collectConversations() as T
    }

    // Walks the list from its end and collects conversations updated no later than [time],
    // stopping once at most [num] conversations would remain.
    private fun collectConversations(): ArrayList<Conversation> {
      val sessions = ConversationListModel.inst().allConversationSync
      // With 10 conversations and num 3, endIndex is 7, so up to seven conversations are
      // collected, counting from the end of the list. Conversations updated after time are skipped
      // and do not count. If num is at least the list size, endIndex is zero or negative and
      // nothing is collected.
      val endIndex: Int = sessions.size - num
      for (session in sessions.reversed()) {
        if (mConversations.size < endIndex) {
          if (session.updatedTime <= time) {
            mConversations.add(session)
            mIds.add(session.conversationId)
        }
      } else {
        break
      }
      }
      IMConversationDao.deleteByIds(mIds)
      return mConversations
    }
  }
}
