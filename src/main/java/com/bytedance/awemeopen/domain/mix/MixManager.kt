/*
 * Runs mix and collect requests for callers. Each network method returns code 1 at once when no
 * network is available. Otherwise it runs the blocking MixApi or CollectApi call through
 * AoPool.scheduleLambda and delivers the result through AoPool.enqueueLambda. Collect state is
 * kept per mix id in liveDataMap: getCollectState fills it lazily, and updateCollect changes it
 * after a successful collect request.
 */
package com.bytedance.awemeopen.domain.mix

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.bytedance.awemeopen.bizmodels.feed.d.AwemeFilter
import com.bytedance.awemeopen.bizmodels.feed.FeedSession
import com.bytedance.awemeopen.domain.collect.CollectApi
import com.bytedance.awemeopen.infra.base.task.AoPool
import com.bytedance.awemeopen.infra.support.AoCodeResult
import com.bytedance.awemeopen.infra.util.NetworkUtils
import java.net.ConnectException
import java.net.SocketException
import java.net.SocketTimeoutException

class MixManager {
    /**
     * One LiveData per mix id, never removed; updateCollect changes only entries already created
     * here.
     */
    private val liveDataMap : MutableMap<String, MutableLiveData<Boolean>> = mutableMapOf()

    fun fetchMix(context: Context, mixId: String, callback: (AoCodeResult<MixResponse>) -> Unit) {
        if (!NetworkUtils.isNetworkAvailable(context)) {
            // This failure reaches the callback on the caller's own thread, not through
            // enqueueLambda.
            callback(AoCodeResult.failure(1))
            return
        }

        AoPool.scheduleLambda {
            val result = MixApi.fetchMixDetail(mixId)
            AoPool.enqueueLambda {
                callback(result)
            }
        }
    }

    fun fetchAwemeList(context: Context, mixId: String, cursor: Int, count: Int, callback: (AoCodeResult<MixAwemeListResponse>) -> Unit) {
        if (!NetworkUtils.isNetworkAvailable(context)) {
            callback(AoCodeResult.failure(1))
            return
        }

        AoPool.scheduleLambda {
            val result = MixApi.fetchAwemeList(mixId, cursor, count).map { aweme ->
                aweme.page?.let {
                    // Drops items that AwemeFilter rejects by changing the parsed page in place; a
                    // null list stays null.
                    it.awemeList = it.awemeList?.filter { AwemeFilter.isSupportedType(it) }
                }
                aweme
            }
            AoPool.enqueueLambda {
                callback(result)
            }
        }
    }

    fun getCollectState(mixId: String, initValue: Boolean) : LiveData<Boolean> {
        val liveData = this.liveDataMap[mixId]
        // Only the first call sets initValue. Example: getCollectState("m", true) and then
        // getCollectState("m", false) both return the same LiveData, which holds true.
        return liveData ?: run {
            val liveDataTemp = MutableLiveData<Boolean>(initValue)
            this.liveDataMap[mixId] = liveDataTemp
            liveDataTemp
        }
    }

    fun updateCollect(context: Context, mixId: String, accessToken: String, isCollect: Boolean, callback: (AoCodeResult<Unit>) -> Unit) {
        if (!NetworkUtils.isNetworkAvailable(context)) {
            callback(AoCodeResult.failure(1))
            return
        }

        AoPool.scheduleLambda {
            val result = CollectApi.requestCollect(accessToken, FeedSession.instance.source, mixId, isCollect)
            AoPool.enqueueLambda {
                result.handle({
                    // A response that arrives still fails with 10000 unless collectState is 0.
                    if (collectState == 0) {
                        liveDataMap[mixId]?.value = isCollect
                        callback(AoCodeResult.success(Unit))
                    } else {
                        callback(AoCodeResult.failure(10000))
                    }
                }, { e, _ ->
                    when (e) {
                        is ConnectException, is SocketException, is SocketTimeoutException ->
                            callback(AoCodeResult.failure(1))
                        else -> {
                            callback(AoCodeResult.failure(10000))
                        }
                    }
                })
            }
        }
    }
}
