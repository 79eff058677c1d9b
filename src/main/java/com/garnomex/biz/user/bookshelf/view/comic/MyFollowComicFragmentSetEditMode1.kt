/*
 * A bound, mutable property reference to the loadMoreManager property of a LoadMoreHost lets
 * callers read and write that property through Kotlin's reflection interface. get and set cast the
 * bound receiver and access the property directly, and getOwner reports LoadMoreHost's class.
 * Before any local work, get, set and getOwner ask PatchProxy whether the shared
 * changeQuickRedirect takes the call, and if it does they return its dispatched result instead.
 */
package com.garnomex.biz.user.bookshelf.view.comic

import com.garnomex.commonbiz.widget.recyclerview.loadmore.LoadMoreManager
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import kotlin.jvm.internal.MutablePropertyReference0
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

/**
 * Bound property reference to [LoadMoreHost.loadMoreManager].
 */
class MyFollowComicFragmentSetEditMode1 internal constructor(host: LoadMoreHost) : MutablePropertyReference0(host) {
    companion object {

        /**
         * Robust hot-patch redirect; when set, calls are dispatched to the patch.
         */
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }


    override fun get(): Any? {
        if (PatchProxy.isSupport(arrayOf<Any>(), this, changeQuickRedirect, false, 10138, arrayOf<Class<*>>(), Any::class.java)) {
           return PatchProxy.accessDispatch(arrayOf<Any>(), this, changeQuickRedirect, false, 10138, arrayOf<Class<*>>(), Any::class.java)
        }
        return (receiver as LoadMoreHost).loadMoreManager
    }

    /**
     * A null value or one that is not a LoadMoreManager makes the cast below throw.
     */
    override fun set(pickModel: Any?) {
        if (PatchProxy.isSupport(arrayOf(pickModel), this, changeQuickRedirect, false, 10139, arrayOf(Any::class.java), Void.TYPE)) {
            PatchProxy.accessDispatch(arrayOf(pickModel), this, changeQuickRedirect, false, 10139, arrayOf(Any::class.java), Void.TYPE)
            // Returning here skips the local assignment, so only the patch writes the value.
            return
        }
        (receiver as LoadMoreHost).loadMoreManager = pickModel as LoadMoreManager
    }

    /**
     * This name matches the getter named in getSignature.
     */
    override val name: String
        get() = "loadMoreManager"

    override fun getOwner(): KDeclarationContainer {
        if (PatchProxy.isSupport(arrayOf<Any>(), this, changeQuickRedirect, false, 10137, arrayOf<Class<*>>(), KDeclarationContainer::class.java)) {
            return PatchProxy.accessDispatch(arrayOf<Any>(), this, changeQuickRedirect, false, 10137, arrayOf<Class<*>>(), KDeclarationContainer::class.java) as KDeclarationContainer
        }
        return Reflection.getOrCreateKotlinClass(LoadMoreHost::class.java)
    }

    override fun getSignature(): String {
        // This is the JVM descriptor of a getter that takes no parameters and returns
        // LoadMoreManager.
        return "getLoadMoreManager()Lcom/garnomex/commonbiz/widget/recyclerview/loadmore/LoadMoreManager;"
    }
}
