/*
 * Merges the network and cached copies of the game center entry bean and pushes the result to
 * registered listeners. refresh starts a network load whose callback reads the cache and merges
 * the two; updateBean writes to the cache and notifies at once. The merged bean is never cached,
 * so the cached redDotId changes only through updateBean. Every method first consults PatchProxy
 * and stops there when it reports the call as supported.
 */
package com.garnomex.biz.commerce.gamecenter.data

import com.garnomex.commonbiz.model.GameCenterEnterBean
import com.garnomex.commonbiz.service.commerce.ICommerceService
import com.bytedance.common.utility.collection.d
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

object GameCenterEnterRepository {

    @JvmField
    var changeQuickRedirect: ChangeQuickRedirect? = null

    private val localSource = LocalEnterDataSource()
    private val remoteSource = RemoteEnterDataSource()
    private val observers = d<ICommerceService.GameCenterEnterListener>()

    private const val defaultSchema = "gsdk114://openUrl?url=https%3A%2F%2Fchannel.example%2Fgame_channel%2Fjoke_essay"

    fun refresh(enterType: Int) {
        if (PatchProxy.proxy(arrayOf(enterType), this, changeQuickRedirect, false, 4626).isSupported) {
            return
        }
        // A null from any remote failure still reaches the merge.
        remoteSource.loadEnterBean(enterType) {
            mergeWithLocal(enterType, it)
        }
    }

    // Prefers the remote data over the cached copy; marks a first show or a changed red dot.
    private fun mergeWithLocal(enterType: Int, bean: GameCenterEnterBean?) {
        if (PatchProxy.proxy(arrayOf(enterType, bean), this, changeQuickRedirect, false, 4624)
                .isSupported
        ) {
            return
        }
        localSource.loadEnterBean(enterType) { localBean ->
            val resultData =
                when {
                    // With no bean from either source, the built-in default is used and flagged as
                    // a first show.
                    localBean == null && bean == null -> {
                        createDefaultBean()?.apply {
                            isFirstShow = true
                        }
                    }
                    // With no cached copy, the remote bean is flagged as a first show.
                    localBean == null -> {
                        bean?.apply {
                            isFirstShow = true
                        }
                    }
                    // When the remote load failed, the cached bean is passed on unchanged, keeping
                    // whatever flags it was saved with.
                    bean == null -> {
                        localBean
                    }
                    else -> {
                        // When both are present, the remote bean wins. Example: a cached redDotId
                        // of 5 and a remote one of 7 set isShowRedDot; equal ids leave the flag as
                        // the remote bean already had it.
                        bean.apply {
                            if (localBean.redDotId != bean.redDotId) {
                                isShowRedDot = true
                            }
                        }
                    }
                }
            resultData?.let { notifyObservers(it) }
        }
    }

    fun updateBean(gameCenterEnterBean: GameCenterEnterBean) {
        if (PatchProxy.proxy(arrayOf(gameCenterEnterBean), this, changeQuickRedirect, false, 4625).isSupported) {
            return
        }
        // The bean is saved before notifying, so the next refresh compares its remote redDotId
        // against this bean.
        localSource.saveEnterBean(gameCenterEnterBean)
        notifyObservers(gameCenterEnterBean)
    }

    private fun notifyObservers(bean: GameCenterEnterBean) {
        if (PatchProxy.proxy(arrayOf(bean), this, changeQuickRedirect, false, 4628).isSupported) {
            return
        }
        observers.forEach {
            it.onEnterDataUpdated(bean)
        }
    }

    fun addObserver(observer: ICommerceService.GameCenterEnterListener) {
        if (PatchProxy.proxy(arrayOf(observer), this, changeQuickRedirect, false, 4627).isSupported) {
            return
        }
        observers.a(observer)
    }

    fun removeObserver(observer: ICommerceService.GameCenterEnterListener) {
        if (PatchProxy.proxy(arrayOf(observer), this, changeQuickRedirect, false, 4630).isSupported) {
            return
        }
        observers.b(observer)
    }

    private fun createDefaultBean(): GameCenterEnterBean {
        val result = PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 4631)
        if (result.isSupported) {
            return result.result as GameCenterEnterBean
        }
        // Every field is set here, so the fallback has showGameCenter and isShowRedDot false and
        // the built-in schema, whatever the bean class defaults to.
        val bean = GameCenterEnterBean()
        bean.iconUrl = ""
        bean.isFirstShow = false
        bean.isShowRedDot = false
        bean.redDotId = Int.MIN_VALUE
        bean.gameCenterSchema = defaultSchema
        bean.showGameCenter = false
        return bean
    }
}
