/*
 * Fetches the official notification summary from the message API and publishes it to observers
 * through three LiveData fields: a loading flag, four per-category counts and a card for the
 * newest official message. fetchOfficialMessages sets loading to true and sends the request with
 * the merge flag. The callback then updates the counts, the card and the shared ListCounter values
 * before it clears loading. The card is rebuilt only when the first returned message differs from
 * the current card by title or time, so observers are not re-notified with an unchanged card.
 */
package com.garnomex.biz.message.list.conversation

import androidx.lifecycle.MutableLiveData
import com.calvito.bcywebview.biz.message.count.ListCounter
import com.garnomex.biz.message.list.model.ConversationCardModel
import com.garnomex.biz.message.net.MessageApi
import com.garnomex.commonbiz.abtest.config.NewUserStructureHolder
import com.garnomex.commonbiz.model.message.OfficialMessageType
import com.garnomex.commonbiz.model.message.OfficialNotifications
import com.garnomex.commonbiz.service.user.request.SilentRequest
import com.garnomex.lib.base.utils.isNullOrEmpty
import com.garnomex.lib.base.utils.safeGet
import com.garnomex.lib.net.BCYCaller
import com.garnomex.lib.net.BCYDataCallback
import com.garnomex.lib.net.BCYNetError
import com.garnomex.lib.net.request.SimpleParamsRequest
import org.greenrobot.eventbus.EventBus

class OfficialMessageViewModel : ConversationListViewModel() {

    companion object {
        private const val notifyMergeKey: String = "is_notify_merge"
    }

    var loading: MutableLiveData<Boolean?> = MutableLiveData()
        set(value) {
            field = value
        }
    /**
     * Counts are always in the order like, fans, at-me, comment, so consumers must read them by
     * position.
     */
    var notifyCounts: MutableLiveData<List<Int>> = MutableLiveData()
        set(value) {
            field = value
        }
    var officialCard: MutableLiveData<ConversationCardModel?> = MutableLiveData()
        set(value) {
            field = value
        }

    fun fetchOfficialMessages() {
        loading.value = true
        // The is_notify_merge value is read from NewUserStructureHolder on every call, so each
        // request carries the current setting.
        val request = SimpleParamsRequest.create().addParams(notifyMergeKey, NewUserStructureHolder.getNewUserStructure())
        BCYCaller.call(BCYCaller
            .getService(MessageApi::class.java)
            .getOfficialMessages(request),
            object : BCYDataCallback<OfficialNotifications>() {
                override fun onDataResult(data: OfficialNotifications?) {
                    handleNotifications(data)
                }

                // Only the loading flag is reset on error; the counts, the card and the
                // ListCounter values keep what they had before.
                override fun onDataError(error: BCYNetError?) {
                    super.onDataError(error)
                    loading.value = false
                }

                private fun handleNotifications(result: OfficialNotifications?) {
                    result?.let {
                        notifyCounts.value = listOf(it.likeCount, it.fansCount, it.atMeCount, it.commentCount)
                        // With no message types the card is cleared and the official unread flag
                        // is dropped; otherwise only the first entry is looked at.
                        if (it.messageTypes.isNullOrEmpty()) {
                            officialCard.value = null
                            ListCounter.hasOfficialUnread = false
                        } else {
                            it.messageTypes?.safeGet(0)?.let { msg ->
                                if (isDifferentFromCard(msg)) {
                                    officialCard.value = buildConversationCard(msg)
                                }
                                // The unread flag follows the first entry even when the card was
                                // left unchanged.
                                ListCounter.hasOfficialUnread = msg.unreadCount > 0
                            }
                        }

                        // Sum of the four counts, e.g. 2 likes, 0 fans, 1 mention and 3 comments
                        // give 6.
                        ListCounter.totalNotifyCount = it.run {
                            likeCount + fansCount + atMeCount + commentCount
                        }
                        EventBus.getDefault().post(SilentRequest())
                    }
                    // Runs for null data as well, so loading ends whenever a result arrives.
                    loading.value = false
                }
            })


    }


    /**
     * 和之前的官方消息不同就刷新
     */
    private fun isDifferentFromCard(msg: OfficialMessageType): Boolean {
        // Empty titles are skipped, so a blank title alone never forces a rebuild; while no card
        // exists, any non-empty title counts as different.
        if (!msg.listTitle.isNullOrEmpty() && msg.listTitle != officialCard.value?.conversationName) return true
        // updateTime is in seconds and showTime in milliseconds, so 5 becomes 5000 before the
        // comparison; a zero time is ignored.
        if (msg.updateTime > 0 && msg.updateTime * 1000 != officialCard.value?.showTime) return true
        return false
    }

    private fun buildConversationCard(msg: OfficialMessageType): ConversationCardModel {
        return ConversationCardModel().apply {
            this.conversationId = msg.listType
            this.conversationName = msg.listTitle
            this.lastMessageContent = msg.listContent
            // Uses the same seconds-to-milliseconds conversion as isDifferentFromCard, so on the
            // next fetch the built card compares equal to its source message.
            this.showTime = msg.updateTime * 1000
            this.unreadCount = msg.unreadCount
            this.isOfficialMessage = true
        }
    }

}
