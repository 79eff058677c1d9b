/*
 * Keeps a single entry bean as Gson JSON through SPHelper under one fixed key. enterType is not
 * part of the key, so every enter type shares the same cached bean.
 */
package com.garnomex.biz.commerce.gamecenter.data

import com.garnomex.commonbiz.model.GameCenterEnterBean
import com.garnomex.lib.base.App
import com.garnomex.lib.base.sp.SPHelper
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect
import com.google.gson.Gson

class LocalEnterDataSource : EnterDataSource {

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null

        private const val enterInfoKey = "game_center_enter_red_dot"
    }

    override fun loadEnterBean(enterType: Int, callback: (bean: GameCenterEnterBean?) -> Unit) {
        if (PatchProxy.proxy(arrayOf(enterType, callback), this, changeQuickRedirect, false, 4634).isSupported) {
            return
        }
        // Runs synchronously, so the callback fires before this method returns. A stored string
        // that Gson cannot parse is caught and printed, and the callback then gets null.
        val mGson = Gson()
        val oldRedProtoStr = SPHelper.getString(App.context(), enterInfoKey, "")
        var bean: GameCenterEnterBean? = null
        try {
            bean = mGson.fromJson(oldRedProtoStr, GameCenterEnterBean::class.java)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        callback(bean)
    }

    override fun saveEnterBean(gameCenterEnterBean: GameCenterEnterBean) {
        if (PatchProxy.proxy(arrayOf(gameCenterEnterBean), this, changeQuickRedirect, false, 4635).isSupported) {
            return
        }
        // Overwrites whatever was stored before, with no merge against the old value.
        SPHelper.putString(
            App.context(),
            enterInfoKey,
            Gson().toJson(gameCenterEnterBean)
        )
    }
}
