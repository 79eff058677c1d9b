/*
 * Tracks messages with attachments in flight. It registers itself with n.a() once, when the object
 * is first accessed. Each callback then finds the first message in messages whose uuid matches the
 * callback data and updates the attachment at the index that data carries. Callbacks with null
 * data, or with no matching uuid, do nothing. Two callbacks can remove the matched message from
 * the list, which makes later callbacks for that uuid no-ops. Two others report an image upload
 * result to MessageMonitor, using the check code stored on the message.
 */
package com.garnomex.biz.message.util

import com.garnomex.lib.base.utils.safeGet
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect
import com.bytedance.im.core.internal.utils.c
import com.bytedance.im.core.model.Message
import com.bytedance.im.core.model.`as`
import com.bytedance.im.sugar.multimedia.e
import com.bytedance.im.sugar.multimedia.h
import com.bytedance.im.sugar.multimedia.l
import com.bytedance.im.sugar.multimedia.n

object MediaMessageTracker : h {

    @JvmField
    var changeQuickRedirect: ChangeQuickRedirect? = null

    // Messages whose attachments are being uploaded
    var messages = arrayListOf<Message>()
        set(value) {
            // When PatchProxy reports the call as supported, the assignment is skipped and the old
            // list stays in place.
            if (PatchProxy.proxy(arrayOf<Any?>(value), this, changeQuickRedirect, false, 9560).isSupported) return
            field = value
        }

    init {
        // Runs once, on first access to MediaMessageTracker, and passes this object to n.a().a.
        n.a().a(this)
    }

    /**
     * Progress callback: copies data.j() into uploadProgress, resets status to 0 and leaves the
     * message in messages.
     */
    override fun a(info: l?) {
        if (PatchProxy.proxy(arrayOf<Any?>(info), this, changeQuickRedirect, false, 9562).isSupported) return
        info?.let { data ->
            messages.firstOrNull { it?.uuid == data.k() }?.also { message ->
                val attachment = message.attachments?.safeGet(data.l())
                attachment?.apply {
                    uploadProgress = data.j()
                    status = 0
                }
                // This call sits in the message block rather than the attachment block, so it runs
                // even when no attachment was found at index data.l().
                `as`.e(message, null)
            }
        }
    }

    /**
     * Sets the attachment's progress to 0 and status to 2, marks the message with msgStatus 3,
     * passes it to c.a and to `as`.i only when saveDb is true, then reports status 1. The message
     * is not removed, so later callbacks for this uuid still find it.
     */
    override fun a(info: e?, saveDb: Boolean) {
        if (PatchProxy.proxy(arrayOf<Any?>(info, (if (saveDb) 1 else 0).toByte()), this, changeQuickRedirect, false, 9564).isSupported) return
        info?.let { data ->
            messages.firstOrNull { it?.uuid == data.a() }?.also { message ->
                val attachment = message.attachments?.safeGet(data.c())
                attachment?.apply {
                    uploadProgress = 0
                    status = 2
                }
                message.msgStatus = 3
                c.a(message)
                if (saveDb) {
                    `as`.i(message)
                }
                // A missing or non-numeric check code is reported as -1; for example, a stored
                // "abc" gives null from toLongOrNull and so -1.
                val checkCode = MessageResponseUtils.getSendResponseCheckCode(message)
                MessageMonitor.reportImageUploadResult(1, checkCode
                        ?: -1)
            }
        }
    }

    /**
     * Unlike a(e?, Boolean), this path sets attachment status 4, skips c.a and the monitor report,
     * and drops the message from messages after the optional save.
     */
    override fun b(info: e?, saveDb: Boolean) {
        if (PatchProxy.proxy(arrayOf<Any?>(info, (if (saveDb) 1 else 0).toByte()), this, changeQuickRedirect, false, 9563).isSupported) return
        info?.let { data ->
            messages.firstOrNull { it?.uuid == data.a() }?.also { message ->
                val attachment = message.attachments?.safeGet(data.c())
                attachment?.apply {
                    uploadProgress = 0
                    status = 4
                }
                message.msgStatus = 3
                if (saveDb) {
                    `as`.i(message)
                }
                // Removal happens even when no attachment was found, because it sits in the
                // message block, not the attachment block.
                messages.remove(message)
            }
        }
    }

    /**
     * Sets status 3 and copies remoteUrl, encryptUrl, secretKey, algorithm and the ext from data
     * onto the attachment. It then passes the message to c.a, to `as`.c when saveDb is true, and
     * removes it from messages. All of this is inside attachment?.let, so a null attachment leaves
     * the message in the list untouched.
     */
    override fun b(info: l?, saveDb: Boolean) {
        if (PatchProxy.proxy(arrayOf<Any?>(info, (if (saveDb) 1 else 0).toByte()), this, changeQuickRedirect, false, 9561).isSupported) return
        info?.let { data ->
            val message = messages.firstOrNull { it?.uuid == data.k() } ?: return
            val attachment = message.attachments[data.l()]
            attachment?.let {
                it.status = 3
                it.remoteUrl = data.n()
                it.encryptUrl = data.d()
                it.secretKey = data.e()
                it.algorithm = data.f()
                it.updateExt(data.o())
                c.a(message)
                if (saveDb) {
                    `as`.c(message)
                }
                messages.remove(message)
            }
        }
    }

    /**
     * Sets progress to 100 and status to 1, copies uri, vid and coverUri from data.g(), data.h()
     * and data.i(), and saves through `as`.i only when saveDb is true. It then reports status 0.
     * The message stays in messages.
     */
    override fun a(info: l?, saveDb: Boolean) {
        if (PatchProxy.proxy(arrayOf<Any?>(info, (if (saveDb) 1 else 0).toByte()), this, changeQuickRedirect, false, 9565).isSupported) return
        info?.let { data ->
            messages.firstOrNull { it?.uuid == data.k() }?.also { message ->
                val attachment = message.attachments?.safeGet(data.l())
                attachment?.apply {
                    uploadProgress = 100
                    status = 1
                    uri = data.g()
                    vid = data.h()
                    coverUri = data.i()
                }
                if (saveDb) {
                    `as`.i(message)
                }
                val checkCode = MessageResponseUtils.getSendResponseCheckCode(message)
                MessageMonitor.reportImageUploadResult(0, checkCode
                        ?: -1)
            }
        }
    }

    fun clear() {
    }
}
