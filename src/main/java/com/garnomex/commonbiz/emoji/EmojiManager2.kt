/*
 * Keeps the app-wide emoji list, parsed from a JSON package supplied by an EmojiDataProvider, and
 * forwards image loading to an EmojiImageLoader. One lazily created instance is reached through
 * instance, and init must run first to store the application context, provider and loader and to
 * do the first parse. Each getEmojiList call re-checks the provider's last update time and parses
 * again only when that time has grown, so callers get the newest list without repeated JSON work.
 * Before init the list is empty and loadImage does nothing.
 */
package com.garnomex.commonbiz.emoji

import android.content.Context
import android.widget.ImageView
import com.garnomex.commonbiz.emoji.api.Emoji
import com.garnomex.commonbiz.emoji.api.EmojiDataProvider
import com.garnomex.commonbiz.emoji.api.EmojiImageLoader
import com.garnomex.commonbiz.emoji.model.EmojiItemWrapper
import com.garnomex.commonbiz.emoji.model.EmojiPackage
import com.garnomex.lib.base.utils.safeGet
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.PatchProxyResult
import com.bytedance.hotfix.base.ChangeQuickRedirect
import com.google.gson.Gson

class EmojiManager2  {

    private var context: Context? = null

    private var dataProvider: EmojiDataProvider? = null

    private var imageLoader: EmojiImageLoader? = null

    /**
     * Starts at Long.MIN_VALUE so any update time above it triggers the first parse.
     */
    private var lastVersion = Long.MIN_VALUE

    /**
     * Replaced only by a successful, non-empty parse; failed or empty data keeps the previous
     * list.
     */
    private var emojiList: List<Emoji> = listOf()

    companion object {
        // SYNCHRONIZED makes concurrent first calls to instance run this initializer at most once.
        private val lazyInstance: Lazy<EmojiManager2> =
            lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
                val result: PatchProxyResult = PatchProxy.proxy(arrayOf<Any>(),this, com.garnomex.commonbiz.emoji.EmojiManager2.Companion.changeQuickRedirect, false, 18536)
                if (result.isSupported) {
                    result.result as EmojiManager2
                } else {
                    EmojiManager2()
                }
            }

        val instance: EmojiManager2
            get() {
                val result: PatchProxyResult = PatchProxy.proxy(arrayOf<Any>(),this, com.garnomex.commonbiz.emoji.EmojiManager2.Companion.changeQuickRedirect, false, 18537)
                return if (result.isSupported) {
                    result.result as EmojiManager2
                } else {
                    lazyInstance.value
                }
            }

        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }


    fun init(
        context: Context,
        dataProvider: EmojiDataProvider,
        imageLoader: EmojiImageLoader,
    ) {
        if (PatchProxy.proxy(
                arrayOf<Any>(context, dataProvider, imageLoader),
                this,
                com.garnomex.commonbiz.emoji.EmojiManager2.Companion.changeQuickRedirect,
                false,
                18538
            ).isSupported
        ) {
            return
        }
        // The application context is kept rather than the caller's, so this long-lived singleton
        // does not hold on to an Activity.
        this.context = context.applicationContext
        this.dataProvider = dataProvider
        this.imageLoader = imageLoader
        // Parses right away so the list is ready before the first getEmojiList call.
        parseEmojiData()
    }

    fun loadImage(
        name: String?,
        view: ImageView?,
    ) {
        if (PatchProxy.proxy(
                arrayOf<Any?>(name, view),
                this,
                com.garnomex.commonbiz.emoji.EmojiManager2.Companion.changeQuickRedirect,
                false,
                18541
            ).isSupported
        ) {
            return
        }
        // A null name or view is passed to the loader unchecked; before init the call is dropped
        // by the safe call.
        imageLoader?.loadImage(name, view)
    }


    fun getEmojiList(): List<Emoji> {
        val result: PatchProxyResult = PatchProxy.proxy(arrayOf<Any>(), this, com.garnomex.commonbiz.emoji.EmojiManager2.Companion.changeQuickRedirect, false, 18539)
        if (result.isSupported) {
            @Suppress("UNCHECKED_CAST")
            return result.result as List<Emoji>
        } else {
            // Called on every read, but parseEmojiData does no work unless the update time has
            // moved forward.
            parseEmojiData()
            return emojiList
        }
    }

    private fun parseEmojiData() {
        if (PatchProxy.proxy(
                arrayOf<Any>(),
                this,
                com.garnomex.commonbiz.emoji.EmojiManager2.Companion.changeQuickRedirect,
                false,
                18540
            ).isSupported
        ) {
            return
        }
        // Stops when init has not run or when the provider returns no update time.
        val version = dataProvider?.getLastUpdateTime() ?: return
        if (version > lastVersion) {
            // The version is recorded before parsing, so data that fails to parse is not retried
            // until the time grows again. For example, time 5 fails, a later call at time 5 skips,
            // and time 6 parses anew.
            lastVersion = version

            try {
                val rootData = Gson().fromJson<EmojiPackage>(dataProvider?.getCachedEmojiList(), EmojiPackage::class.java)

                // Only the first group's emojis are used, each wrapped in EmojiItemWrapper. A null
                // root, groups or emojis, or an empty list, leaves emojiList unchanged.
                rootData?.groups?.safeGet(0)?.emojis?.takeIf { it.isNotEmpty() }?.let { list ->
                    emojiList = list.map {
                        EmojiItemWrapper(it)
                    }
                }

            } catch (e: Exception) {
                // Parse errors are swallowed and the previous list stays in place.
                return
            }
        }
    }
}
