/*
 * Models a named event with positional arguments and an optional mutable extra, as posted through
 * EventBus2. Instances come only from the create factories, since the constructor is private.
 * Readers pull typed arguments by index through getArg and its aliases. These return null or a
 * default, rather than throwing, when the index is out of range or the type does not match.
 * Equality and hashing use the name alone.
 */
package com.garnomex.lib.videocore.event

import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

/**
 *
 * @Title  : VideoEvent.kt
 * @Desc   : 视频事件对象
 *
 */
open class VideoEvent private constructor(event: String, args: Array<out Any?>) {

    val name: String = event
    val args: Array<out Any?> = args
    /**
     * No factory sets this; callers attach it after creation and read it with getExtra.
     */
    var extra: Any? = null

    /**
     * Because T is reified in an inline function, the as? check runs against the real type at the
     * call site. A stored null also falls back, so args [null] with getArgOrDefault(0, 5) returns
     * 5.
     */
    inline fun <reified T> getArgOrDefault(index: Int, defValue: T): T {
        val result = PatchProxy.proxy(arrayOf<Any?>(index, defValue), this, patchRedirect, false, 24536)
        if (result.isSupported) {
            return result.result as T
        }
        if (index >= 0 && index < args.size) {
            val arg = try {
                args[index] as? T
            } catch (e: Exception) {
                null
            }
            if (arg != null) return arg
        }
        return defValue
    }

    /**
     * Returns null for a negative or too large index, a stored null, or a value of another type.
     * For args ["a"], getArg<Int>(0) is null and getArg<String>(0) is "a".
     */
    inline fun<reified T> getArg(index: Int) : T? {
        val result = PatchProxy.proxy(arrayOf<Any?>(index), this, patchRedirect, false, 24542)
        if (result.isSupported) {
            return result.result as T?
        }
        return when (index < 0 || index >= args.size) {
            true -> null
            else -> try {
                args[index] as? T
            } catch (e: Exception) {
                null
            }
        }
    }

    /** The same as getArg(index), the names other callers use. */
    inline fun <reified T> getNonNullArg(index: Int): T? = getArg(index)

    /**
     * Another name for getArg(index).
     */
    inline fun <reified T> getArgOrNull(index: Int): T? = getArg(index)

    /** The event's object: its first arg, or null. */
    inline fun <reified T> getObjectOrNull(): T? = getArg(0)

    /** The same as getArgOrDefault. */
    inline fun <reified T> getArg(index: Int, defValue: T): T = getArgOrDefault(index, defValue)

    /**
     * T is erased here, so as? T does not check the type; only a null extra falls back to
     * defValue.
     */
    @Suppress("UNCHECKED_CAST")
    fun <T> getExtra(defValue: T) : T {
        return try {
            extra as? T ?: defValue
        } catch (e: Exception) {
            defValue
        }
    }

    /**
     * Compares name by plain string equality; for example, an event created with EventNames.PLAY
     * gives true for isNamed("play").
     */
    fun isNamed(key: String): Boolean {
        val result = PatchProxy.proxy(arrayOf<Any?>(key), this, patchRedirect, false, 24540)
        if (result.isSupported) {
            return result.result as Boolean
        }
        if (name == key) return true
        return false
    }

    /**
     * Events with the same name and exact class are equal even when args or extra differ, so a set
     * or map of events keeps one per name and class.
     */
    override fun equals(other: Any?): Boolean {
        val result = PatchProxy.proxy(arrayOf<Any?>(other), this, patchRedirect, false, 24538)
        if (result.isSupported) {
            return result.result as Boolean
        }
        if (this === other) return true
        // Comparing javaClass means a subclass instance never equals a base VideoEvent with the
        // same name.
        if (javaClass != other?.javaClass) return false
        val otherEvent = other as VideoEvent
        if (name != otherEvent.name) return false
        return true
    }

    override fun hashCode(): Int {
        val result = PatchProxy.proxy(arrayOf<Any?>(), this, patchRedirect, false, 24537)
        if (result.isSupported) {
            return result.result as Int
        }
        return name.hashCode()
    }

    companion object {
        @JvmField
        var patchRedirect: ChangeQuickRedirect? = null

        @JvmStatic
        fun create(event: String, vararg args: Any?) : VideoEvent {
            val result = PatchProxy.proxy(arrayOf<Any?>(event, args), this, patchRedirect, false, 24535)
            if (result.isSupported) {
                return result.result as VideoEvent
            }
            return VideoEvent(event, args)
        }

        @JvmStatic
        fun create(event: String) : VideoEvent {
            val result = PatchProxy.proxy(arrayOf<Any?>(event), this, patchRedirect, false, 24534)
            if (result.isSupported) {
                return result.result as VideoEvent
            }
            return VideoEvent(event, arrayOf<Any?>())
        }

        @JvmStatic
        fun create(name: String, arg: Any) : VideoEvent {
            val result = PatchProxy.proxy(arrayOf<Any?>(name, arg), this, patchRedirect, false, 24533)
            if (result.isSupported) {
                return result.result as VideoEvent
            }
            return VideoEvent(name, arrayOf(arg))
        }
    }
}
