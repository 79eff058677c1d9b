/*
 * Carries what one video needs to play: an id, a resolver result, a PlaybackOptions object, string
 * tags, integer slots, a free-form key-value map and typed child objects kept one per class.
 * width, videoWidth, height, videoHeight and coverUrl are aliases over mode, flags and sourceTag.
 * Most members first ask PatchProxy and, when its result reports isSupported, return that result
 * instead of running their body.
 */
package com.garnomex.lib.videocore.params

import android.content.Context
import com.garnomex.lib.videocore.player.PlaybackOptions
import com.garnomex.lib.videocore.resolver.sign.ResolveResult
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.PatchProxyResult
import com.bytedance.hotfix.base.ChangeQuickRedirect

open class VideoParams(vid: String) {

    /**
     * A patch that handles the setter leaves the old id in place.
     */
    var vid: String = vid
        set(value) {
            if (PatchProxy.proxy(arrayOf<Any>(value), this, patchRedirect, false, 24565).isSupported) {
                return
            }
            field = value
        }

    private val params: MutableMap<String, Any> = mutableMapOf()
    // Child params keyed by the canonical name of their class
    private val childParams: MutableMap<String, ChildParams> = mutableMapOf()

    var resolver: ResolveResult? = null
    /**
     * copyFrom hands this object, like the resolver, to the target by reference, so two instances
     * then share one PlaybackOptions.
     */
    var playerOptions: PlaybackOptions = PlaybackOptions()
        set(value) {
            if (PatchProxy.proxy(arrayOf<Any>(value), this, patchRedirect, false, 24560).isSupported) {
                return
            }
            field = value
        }
    /** The same options under the name the root component reads. */
    val playbackOptions: PlaybackOptions
        get() = playerOptions

    /**
     * The names the components read: the video's size (kept in mode and flags, where the feed's blocks put it),
     * the cover's address (kept in sourceTag) and a play address.
     */
    var width: Int
        get() = mode
        set(value) { mode = value }
    var height: Int
        get() = flags
        set(value) { flags = value }
    /**
     * Chains through width to mode, so setting videoWidth to 720 makes mode and width read 720.
     */
    var videoWidth: Int
        get() = width
        set(value) { width = value }
    var videoHeight: Int
        get() = height
        set(value) { height = value }
    var coverUrl: String
        get() = sourceTag
        set(value) { sourceTag = value }
    var playUrl: String = ""

    /**
     * params["k"] = v is the same as putParam("k", v).
     */
    operator fun set(key: String, value: Any) = putParam(key, value)

    /** Passed to the resolver with the id (its watermark-free visibility), null for none. */
    var resolveExtra: Int? = null

    var sourceTag: String = ""
        set(value) {
            if (PatchProxy.proxy(arrayOf<Any>(value), this, patchRedirect, false, 24567).isSupported) {
                return
            }
            field = value
        }
    var sceneTag: String = ""
        set(value) {
            if (PatchProxy.proxy(arrayOf<Any>(value), this, patchRedirect, false, 24566).isSupported) {
                return
            }
            field = value
        }
    /**
     * copyFrom leaves mode, flags, position, playUrl and resolveExtra untouched.
     */
    var mode: Int = 0
    var flags: Int = 0
    var position: Int? = null

    /**
     * Scans every entry for the key equal to the canonical name; returns null when none matches,
     * which also covers anonymous or local classes, and the cast to T is unchecked.
     */
    fun <T> getChildParam(clazz: Class<T>): T? {
        val patchRedirectResult = PatchProxy.proxy(arrayOf(clazz), this, patchRedirect, false, 24570)
        if (patchRedirectResult.isSupported) {
            return patchRedirectResult.result as T
        }
        return childParams.entries.find { it.key == clazz.canonicalName }?.value as T?
    }

    fun addChildParam(childParam: ChildParams) {
        if (PatchProxy.proxy(arrayOf<Any>(childParam), this, patchRedirect, false, 24561).isSupported) {
            return
        }
        // Classes with no canonical name are never stored; a second child of the same class
        // replaces the first.
        childParam.javaClass.canonicalName?.let { childParams[it] = childParam }
    }

    /**
     * Replaces rather than merges: each map is cleared before the other's entries are put in, and
     * the values themselves are shared between the two instances.
     */
    fun copyFrom(other: VideoParams) {
        if (PatchProxy.proxy(arrayOf<Any>(other), this, patchRedirect, false, 24568).isSupported) {
            return
        }
        vid = other.vid
        resolver = other.resolver
        playerOptions = other.playerOptions
        sourceTag = other.sourceTag
        sceneTag = other.sceneTag
        params.clear()
        params.putAll(other.params)
        childParams.clear()
        childParams.putAll(other.childParams)
    }

    fun putParam(key: String, value: Any) {
        if (PatchProxy.proxy(arrayOf<Any>(key, value), this, patchRedirect, false, 24564).isSupported) {
            return
        }
        params[key] = value
    }

    fun <T> getParamOrDefault(key: String, defaultValue: T): T {
        val patchRedirectResult = PatchProxy.proxy(arrayOf<Any?>(key, defaultValue), this, patchRedirect, false, 24563)
        if (patchRedirectResult.isSupported) {
            return patchRedirectResult.result as T
        }
        // The default only applies to an absent key, since stored values are never null; the
        // unchecked cast means a value of the wrong type fails later, where the caller uses it.
        return params.getOrElse(key) { defaultValue } as T
    }

    fun <T> getParam(key: String): T? {
        val patchRedirectResult = PatchProxy.proxy(arrayOf<Any>(key), this, patchRedirect, false, 24562)
        if (patchRedirectResult.isSupported) {
            return patchRedirectResult.result as T
        }
        return params[key] as T?
    }

    interface ChildParams

    companion object {
        var patchRedirect: ChangeQuickRedirect? = null

        @JvmStatic
        fun create(context: Context, id: Int): VideoParams {
            val patchRedirectResult: PatchProxyResult = PatchProxy.proxy(arrayOf<Any>(context, Integer.valueOf(id)), this, patchRedirect, false, 24559)
            if (patchRedirectResult.isSupported) {
                return patchRedirectResult.result as VideoParams
            }
            return VideoParams(
                "android.resource://${context.packageName}/$id"
            )
        }
    }

}
