/*
 * Makes the two report HTTP calls to the open platform host. fetchReasons reads the reason list
 * with a GET whose query carries the report type and language. commitReport posts a JSON body that
 * describes one report. Both send the caller's token in an access-token header and parse the body
 * with the shared Gson instance only when the response reports success. Both wrap the outcome as
 * ApiResult(result, exception), so a failed status gives a null result with no exception, while an
 * error thrown during the request gives a null result carrying that exception.
 */
package com.bytedance.awemeopen.domain.report

import android.content.Context
import com.bytedance.awemeopen.bizmodels.extra.ExtraBizModel
import com.bytedance.awemeopen.domain.base.repo.GsonHolder
import com.bytedance.awemeopen.domain.base.repo.UrlBuilder
import com.bytedance.awemeopen.domain.result.ApiResult
import com.bytedance.awemeopen.infra.base.env.AppEnv
import com.bytedance.awemeopen.infra.base.net.AoNetFacade
import org.json.JSONObject

object ReportApi {
    private const val BASE_URL = "https://open.douyin.com"

    const val REASON_URL: String = "$BASE_URL/aweme/open/export_sdk/report/reason"
    const val COMMIT_URL: String = "$BASE_URL/aweme/open/export_sdk/report/commit"
    const val REPORT_PAGE_URL: String = "https://aweme.snssdk.com/falcon/fe_report/report_v2/report/index.html"

    fun fetchReasons(
        context: Context,
        reportType: Int,
        lang: String,
        token: String
    ): ApiResult<ReasonListResponse> {
        var ex: Exception? = null
        var result: ReasonListResponse? = null
        val url = UrlBuilder.buildWithParams(
            REASON_URL,
            mapOf(
                "report_type" to reportType,
                "lang" to lang
            )
        )
        // Only the token goes into these headers, while commitReport also adds the host app id.
        val headers = mapOf("access-token" to token)
        try {
            val resp = AoNetFacade.requestWithHeaderMap(url, headers.toMutableMap())
            if (resp.isSuccessful()) {
                result = GsonHolder.gson.fromJson(resp.stringBody(), ReasonListResponse::class.java)
            }
        } catch (e: Exception) {
            // Exceptions from sending or parsing are captured instead of thrown, so the caller
            // sees them inside the returned ApiResult.
            ex = e
        }
        return ApiResult(result, ex)
    }

    fun commitReport(
        context: Context,
        reportType: Int,
        ownerSecId: String,
        objectId: String,
        reason: Int,
        reasonDecCode: Int?,
        reportDesc: String,
        token: String
    ): ApiResult<ExtraBizModel> {
        var ex: Exception? = null
        var result: ExtraBizModel? = null
        val headers = mapOf("access-token" to token, "ao-app-id" to (AppEnv.getHostAppId()))
        val bodyJson = JSONObject()
        bodyJson.put("report_type", reportType)
        bodyJson.put("owner_sec_id", ownerSecId)
        bodyJson.put("object_id", objectId)
        bodyJson.put("reason", reason)
        // With org.json, putting a null value removes the key, so reason_desc_code is left out of
        // the body when reasonDecCode is null.
        bodyJson.put("reason_desc_code", reasonDecCode)
        bodyJson.put("report_desc", reportDesc)
        try {
            val resp = AoNetFacade
                .requestWithJsonParams(COMMIT_URL, headers, bodyJson)
            if (resp.isSuccessful()) {
                result = GsonHolder.gson.fromJson(resp.stringBody(), ExtraBizModel::class.java)
            }
        } catch (e: Exception) {
            ex = e
        }
        return ApiResult(result, ex)
    }
}
