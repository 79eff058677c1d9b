/*
 * Provides mix details, paged aweme lists, collect permission state and collect updates by
 * delegating to a MixManager held by this instance. The fetch calls hand the caller's callback
 * straight to the manager. showPrompt first reads the current access token from the login service.
 * If the token is missing, it runs a collect-mix login and updates the collect state only after
 * login succeeds; otherwise it updates the state immediately with the stored token.
 */
package com.bytedance.awemeopen.appserviceimpl.mix

import android.app.Activity
import android.content.Context
import androidx.lifecycle.LiveData
import com.bytedance.awemeopen.appserviceimpl.ServiceRegistry
import com.bytedance.awemeopen.common.login.LoginResultListener
import com.bytedance.awemeopen.common.login.LoginService
import com.bytedance.awemeopen.common.service.mix.MixService
import com.bytedance.awemeopen.domain.mix.MixAwemeListResponse
import com.bytedance.awemeopen.domain.mix.MixManager
import com.bytedance.awemeopen.domain.mix.MixResponse
import com.bytedance.awemeopen.infra.base.login.AOLoginType
import com.bytedance.awemeopen.infra.base.login.LoginInfo
import com.bytedance.awemeopen.infra.support.AoCodeResult as AoResult

class MixServiceImpl : MixService {
    private val repository = MixManager()

    override fun fetchMixDetail(
        context: Context,
        mixId: String,
        callback: (result: AoResult<MixResponse>) -> Unit
    ) {
        repository.fetchMix(context, mixId, callback)
    }

    override fun fetchMixPage(
        context: Context,
        mixId: String,
        offset: Int,
        count: Int,
        callback: (result: AoResult<MixAwemeListResponse>) -> Unit
    ) {
        repository.fetchAwemeList(context, mixId, offset, count, callback)
    }

    override fun observePermission(mixId: String, shouldCheckPermission: Boolean): LiveData<Boolean?> {
        // The manager's state LiveData is cast to the nullable Boolean type that the interface
        // returns.
        return repository.getCollectState(mixId, shouldCheckPermission) as LiveData<Boolean?>
    }

    override fun showPrompt(
        activity: Activity,
        mixId: String,
        collect: Boolean,
        callback: (result: AoResult<Unit>) -> Unit
    ) {
        val loginService: LoginService = ServiceRegistry.getService(LoginService::class.java)
        val context: Context = activity
        val token = loginService.getLoginInfo(context)?.accessToken
        // A null token and an empty token both start the login flow instead of calling the
        // manager.
        if (token.isNullOrEmpty()) {
            ServiceRegistry.getService(LoginService::class.java).login(activity, AOLoginType.AOLoginType_COLLECT_MIX, object : LoginResultListener {
                override fun onLoginSucceeded(loginInfo: LoginInfo) {
                    // The update uses the token from the login result, not the earlier lookup,
                    // which found no token.
                    repository.updateCollect(activity, mixId, loginInfo.accessToken, collect, callback)
                }
                override fun onLoginFailed(reason: String) {

                }

            })
        } else {
            // With a stored token present, the update runs at once and no login screen is shown.
            repository.updateCollect(context, mixId, token, collect, callback)
        }
    }
}
