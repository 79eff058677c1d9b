/*
 * Fetches a mix's detail, or one page of its items, and turns each outcome into an AoCodeResult.
 * Connection, socket and timeout errors give code 1. Any other error or unsuccessful response
 * gives 10000, and a successful one gives the body parsed by Gson. Each method waits on the
 * calling thread for AoNetFacade.request to return, and neither throws, since every Throwable is
 * caught.
 */
package com.bytedance.awemeopen.domain.mix

import com.bytedance.awemeopen.domain.base.repo.GsonHolder
import com.bytedance.awemeopen.infra.base.net.AoFromSource
import com.bytedance.awemeopen.infra.base.net.AoNetFacade
import com.bytedance.awemeopen.infra.support.AoCodeResult
import java.net.ConnectException
import java.net.SocketException
import java.net.SocketTimeoutException

object MixApi {
    private var DETAIL_URL = "https://open.douyin.com/aweme/open/export_sdk/mix/detail"
    private var AWEME_URL = "https://open.douyin.com/aweme/open/export_sdk/mix/aweme"

    fun fetchMixDetail(mixId: String): AoCodeResult<MixResponse> = try {
        val response = AoNetFacade.request("$DETAIL_URL?mix_id=$mixId", AoFromSource.default_)
        // Network errors arrive on the response's throwable field rather than being thrown, so
        // they are checked before isSuccessful.
        when (response.throwable) {
            is ConnectException, is SocketException, is SocketTimeoutException ->
                AoCodeResult.failure(1)
            else ->
                if (response.isSuccessful()) {
                    AoCodeResult.success(
                        GsonHolder.gson.fromJson(
                            response.stringBody(),
                            MixResponse::class.java
                        )
                    )
                } else {
                    AoCodeResult.failure(10000)
                }
        }
    } catch (e: Throwable) {
        // Catches what request or Gson throws, such as a malformed body, and reports it as 10000
        // rather than 1.
        AoCodeResult.failure(10000)
    }

    fun fetchAwemeList(mixId: String, cursor: Int, count: Int): AoCodeResult<MixAwemeListResponse> = try {
        // cursor and count go into the query unchanged, so paging is whatever the server does with
        // them.
        val response = AoNetFacade.request("$AWEME_URL?mix_id=$mixId&cursor=$cursor&count=$count", AoFromSource.default_)
        when (response.throwable) {
            is ConnectException, is SocketException, is SocketTimeoutException ->
                AoCodeResult.failure(1)
            else ->
                if (response.isSuccessful()) {
                    val data = GsonHolder.gson.fromJson(response.stringBody(), MixAwemeListResponse::class.java)
                    //补调
                    data.page?.awemeList?.let { list ->
                        list.forEach {
                            // Copies the response-level logPb onto every item so each Aweme
                            // carries it on its own; skipped when page or awemeList is null.
                            it.logPb = data.logPb
                        }
                    }
                    AoCodeResult.success(
                        data
                    )
                } else {
                    AoCodeResult.failure(10000)
                }
        }
    } catch (e: Throwable) {
        AoCodeResult.failure(10000)
    }
}
