/*
 * Static helpers for the chat screens, kept in one companion so that the @JvmStatic members can be
 * called directly from Java. They turn messages into one-line preview text, timestamps into
 * display strings, image dimensions into on-screen sizes, attachments into the best displayable
 * URL, and IM error info into the app's network error handling. The size limits are computed once
 * when the companion loads, two of them from the screen width at that moment, so they do not
 * follow later width changes.
 */
package com.garnomex.biz.message.util

import android.graphics.BitmapFactory
import android.util.Base64
import com.garnomex.biz.message.R
import com.garnomex.biz.message.cmc.ShareConstants
import com.garnomex.biz.message.detail.model.TextContent
import com.garnomex.biz.message.list.model.ShareItemModel
import com.garnomex.commonbiz.auth.session.SessionManager
import com.garnomex.commonbiz.net.NetErrorHandler
import com.garnomex.lib.base.App
import com.garnomex.lib.base.utils.BCYGson
import com.garnomex.lib.base.utils.DateUtil
import com.garnomex.lib.base.utils.UIUtils
import com.garnomex.lib.net.BCYDataError
import com.bytedance.im.core.model.Attachment
import com.bytedance.im.core.model.Conversation
import com.bytedance.im.core.model.ErrorInfo
import com.bytedance.im.core.model.Message
import com.bytedance.im.core.proto.MessageType
import java.io.File
import java.nio.charset.Charset
import java.text.SimpleDateFormat
import kotlin.jvm.JvmStatic
import kotlin.math.abs
import kotlin.math.roundToInt
import kotlin.text.Charsets

class MessageUtils {

    companion object FORMATTER {

        private const val ONE_MINUTE_MS = 60 * 1000
        private const val ONE_DAY_MS = 24 * 60 * 60 * 1000

        /**
         * With a 1080 px wide screen these give 518 and 173 px; fitBubbleSize uses them as the
         * long-side size and the short-side floor.
         */
        private val MAX_WIDTH_PX = (0.48 * UIUtils.getRealScreenWidth(App.context())).roundToInt()
        private val MIN_WIDTH_PX = (0.16 * UIUtils.getRealScreenWidth(App.context())).roundToInt()

        private val MAX_SIZE_PX = 518.4.roundToInt()
        private val MIN_SIZE_PX = 172.8.roundToInt()

        @JvmStatic
        fun getPreviewText(message: Message?): String {
            // Recall is checked before type, so a recalled message shows one of the fixed recall
            // texts whatever it held. A text message falls back from the parsed text to the raw
            // content, then to an empty string. A share message uses its title, then its content,
            // then a fixed default, always behind the same prefix.
            return when {
                message == null -> ""
                message.isRecalled && message.isSelf -> "你撤回了一条消息"
                message.isRecalled && !message.isSelf -> "对方撤回了一条消息"
                message.msgType == MessageType.MESSAGE_TYPE_TEXT.value -> {
                    parseContent(message.content, TextContent::class.java)?.text ?: message.content
                    ?: ""
                }
                message.msgType == MessageType.MESSAGE_TYPE_IMAGE.value -> {
                    parseContent(message.content, TextContent::class.java)?.text ?: App.context().getString(
                        R.string.message_type_desc_image
                    )
                }
                message.msgType == ShareConstants.getShareCode() -> {
                    val item = parseContent(message.content, ShareItemModel::class.java)
                    when {
                        item?.title?.isNotEmpty() == true -> "[链接]${item.title}"
                        item?.content?.isNotEmpty() == true -> "[链接]${item.content}"
                        else -> "[链接]向你分享了一个作品"
                    }
                }
                else -> App.context().getString(R.string.un_support_message_type)
            }
        }

        /**
         * Any exception from fromJson, such as malformed JSON, becomes null, which getPreviewText
         * treats as its cue to fall back.
         */
        fun <T> parseContent(content: String, clazz: Class<T>): T? {
            return try {
                BCYGson.get().fromJson(content, clazz)
            } catch (e: Exception) {
                null
            }
        }

        @JvmStatic
        fun isTimeGapLarge(currentTime: Long, otherTime: Long): Boolean {
            // Uses the absolute difference, so argument order does not matter; a gap of exactly
            // five minutes counts as not large.
            return abs(currentTime - otherTime) > 5 * 60 * 1000
        }

        fun formatTime(timestamp: Long): String {
            try {
                val current = System.currentTimeMillis()
                // Leaves out what the reader shares with now: the same day shows only the time,
                // the same year adds month and day, otherwise the full date is shown.
                val df = when {
                    DateUtil.isSameDay(current, timestamp) -> SimpleDateFormat("HH:mm")
                    DateUtil.isSameYear(current, timestamp) -> SimpleDateFormat("MM-dd HH:mm")
                    else -> SimpleDateFormat("yyyy-MM-dd HH:mm")
                }
                return df.format(timestamp)
            } catch (e: Exception) {
                e.printStackTrace()
                return ""
            }
        }

        fun formatRelativeTime(timestamp: Long): String {
            val sdfTime = SimpleDateFormat("HH:mm")
            val sdfDate = SimpleDateFormat("yyyy-MM-dd")
            val sdfYearAbsent = SimpleDateFormat("MM-dd")
            try {
                val current = System.currentTimeMillis()
                // A future timestamp is clamped to now, so it lands in the first branch rather
                // than showing a date.
                val delta = if (timestamp > current) current else timestamp
                return when {
                    current - delta <= ONE_MINUTE_MS -> "刚刚"
                    DateUtil.isSameDay(current, delta) -> sdfTime.format(delta)
                    // Shifting by one day detects yesterday. A message at 23:00 yesterday plus 24
                    // hours falls on today, so it gets the prefixed time format.
                    DateUtil.isSameDay(current, delta + ONE_DAY_MS) -> "昨天 ${sdfTime.format(delta)}"
                    DateUtil.isSameYear(current, delta) -> sdfYearAbsent.format(delta)
                    else -> sdfDate.format(delta)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                return ""
            }
        }

        fun getImageSize(filePath: String): Pair<Int, Int> {
            val option = BitmapFactory.Options()
            // Only the header is read, so no bitmap is allocated; if decoding fails, Android
            // leaves outWidth and outHeight at -1.
            option.inJustDecodeBounds = true
            BitmapFactory.decodeFile(filePath, option)
            return Pair(option.outWidth, option.outHeight)
        }

        /**
         * Clamps the longer side into the 173 to 518 px range, then raises the shorter side to at
         * least 173 if needed. For 1000 by 500 the ratio is 2, so the width becomes 518 and the
         * height 259; for 600 by 500 the result is 518 by 431. A zero height returns the input
         * unchanged, which avoids dividing by zero.
         */
        fun fitSize(width: Int, height: Int): Pair<Int, Int> {
            if (height == 0) {
                return Pair(width, height)
            }

            val ratio = width.toDouble() / height.toDouble()
            var fitWidth: Double
            var fitHeight: Double
            if (width >= height) {
                fitWidth = MIN_SIZE_PX.coerceAtLeast(width.coerceAtMost(MAX_SIZE_PX)).toDouble()
                fitHeight = fitWidth / ratio
                if (fitHeight < MIN_SIZE_PX) {
                    fitHeight = MIN_SIZE_PX.toDouble()
                    fitWidth = ratio * fitHeight
                }
            } else {
                fitHeight = MIN_SIZE_PX.coerceAtLeast(height.coerceAtMost(MAX_SIZE_PX)).toDouble()
                fitWidth = ratio * fitHeight
                if (fitWidth < MIN_SIZE_PX) {
                    fitWidth = MIN_SIZE_PX.toDouble()
                    fitHeight = fitWidth / ratio
                }
            }

            return Pair(fitWidth.toInt(), fitHeight.toInt())
        }


        /**
         * The longer side is set to MAX_WIDTH_PX whatever the input size, and only the shorter
         * side is floored at MIN_WIDTH_PX. On a 1080 px screen, 1000 by 500 gives 518 by 259. A
         * zero height is read as ratio 1, which takes the width branch and yields a square.
         */
        fun fitBubbleSize(width: Int, height: Int): Pair<Int, Int> {
            val ratio = if (height == 0) 1.0 else width.toDouble() / height.toDouble()
            var bubbleWidth: Int
            var bubbleHeight: Int
            if (width >= height) {
                bubbleWidth = MAX_WIDTH_PX
                bubbleHeight = (bubbleWidth / ratio).roundToInt()
                if (bubbleHeight < MIN_WIDTH_PX) {
                    bubbleHeight = MIN_WIDTH_PX
                }
            } else {
                bubbleHeight = MAX_WIDTH_PX
                bubbleWidth = (bubbleHeight * ratio).roundToInt()
                if (bubbleWidth < MIN_WIDTH_PX) {
                    bubbleWidth = MIN_WIDTH_PX
                }
            }
            return Pair(bubbleWidth, bubbleHeight)
        }

        fun getThumbUrl(attachment: Attachment?): String? {
            if (attachment?.ext == null) {
                return null
            }
            return attachment.ext["s:file_ext_key_thumb_url"]

        }

        fun getPreviewUrl(attachment: Attachment?): String? {
            if (attachment?.ext == null) {
                return null
            }
            return attachment.ext["s:file_ext_key_preview_url"]
        }


        /**
         * Prefers an existing local file, then the thumb URL in ext, then remoteUrl, and returns
         * an empty string when none is present; getDisplayPreview follows the same order with the
         * preview key.
         */
        fun getDisplayThumb(attachment: Attachment?): String {
            if (attachment == null) return ""
            return getLocalFileUrl(attachment)
                ?: attachment.ext?.get("s:file_ext_key_thumb_url")
                ?: attachment.remoteUrl
                ?: ""
        }

        fun getDisplayPreview(attachment: Attachment?): String {
            if (attachment == null) return ""
            return getLocalFileUrl(attachment)
                ?: attachment.ext?.get("s:file_ext_key_preview_url")
                ?: attachment.remoteUrl
                ?: ""
        }

        fun getLocalFileUrl(attachment: Attachment?): String? {
            if (attachment == null) {
                return null
            }
            // A stored path is used only while its file still exists, so a removed file falls
            // through to the remote URLs.
            if (attachment.localPath != null && File(attachment.localPath).exists()) {
                return "file://" + attachment.localPath
            }
            return null
        }

        fun getOtherMemberId(conversation: Conversation?): Long {
            val memberIds = conversation?.memberIds
            if (memberIds == null) {
                return 0
            }
            // Returns the first member that is not the signed-in user, or 0 when the conversation
            // or member list is null or holds only that user.
            return memberIds.find { it != SessionManager.getInstance().userSession.ttuidLong }
                ?: 0
        }

        /**
         * A null error returns without calling function. Otherwise the display message is
         * preferred over the raw error message, and the chosen one is Base64-decoded and passed to
         * NetErrorHandler with the status code and the error code as a string.
         */
        fun handleError(error: ErrorInfo?, function: () -> Unit) {
            if (error == null) {
                return
            }

            val errorDescribe = if (error.getDisplayMessage().isNullOrEmpty()) {
                decodeBase64(error.getErrorMessage() ?: "")
            } else {
                decodeBase64(error.getDisplayMessage() ?: "")
            }
            NetErrorHandler.handleError(
                BCYDataError(
                    error.getStatusCode().toInt(),
                    errorDescribe,
                    error.getErrorCode().toString()
                ),
                function
            )

        }

        /**
         * Any decode failure yields an empty string rather than an exception, so a description
         * that is not valid Base64 reaches the handler empty.
         */
        fun decodeBase64(origin: String): String {
            var decoded = ""
            try {
                decoded = String(Base64.decode(origin.toByteArray(Charset.forName("UTF-8")), Base64.NO_WRAP), Charsets.UTF_8)
            } catch (e: Exception) {
            }
            return decoded
        }
    }


}
