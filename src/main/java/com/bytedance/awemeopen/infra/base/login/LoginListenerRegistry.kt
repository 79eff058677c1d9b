/*
 * Keeps one LoginHelper per UI listener, creating it on the first request and reusing it
 * afterwards, in a synchronized map with weak keys.
 */
package com.bytedance.awemeopen.infra.base.login

import android.content.Context
import com.bytedance.awemeopen.servicesapi.login.AoAccessTokenResult
import com.bytedance.awemeopen.servicesapi.login.LoginHelper
import java.util.Collections
import java.util.WeakHashMap

object LoginListenerRegistry {
    /**
     * Keyed by listener equality; an entry is dropped once its listener is no longer reachable.
     */
    private val listenerMap: MutableMap<LoginUiListener, LoginHelper> =
        Collections.synchronizedMap(WeakHashMap<LoginUiListener, LoginHelper>())

    /**
     * Lookup goes through the listener's equals and hashCode, so two equal listeners share one
     * helper.
     */
    fun getOrCreateCallback(listener: LoginUiListener): LoginHelper {
        return listenerMap[listener] ?: LoginServiceCallbackImpl().also {
            listenerMap[listener] = it
        }
    }

    class LoginServiceCallbackImpl : LoginHelper {
        override fun init(context: Context) {
        }

        override fun saveAccessToken(context: Context, accessTokenResult: AoAccessTokenResult) {
        }
    }
}
