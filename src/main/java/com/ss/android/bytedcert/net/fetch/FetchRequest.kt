package com.ss.android.bytedcert.net.fetch

import com.ss.android.cert.manager.network.http.UrlBuilder

/**
 * 网络请求的具体类
 * @param url String?
 * @param ignorePrefetch Boolean?
 * @param method String?
 * @param requestType String?
 * @param headerMap String?
 * @param queryMapStr String?
 * @param postData String?
 * @param needCommonParams Boolean?
 * @param timeout Long?
 * @property method String?
 * @property requestType String?
 * @property headerMap String?
 * @property queryMapStr String?
 * @property postData String?
 * @property needCommonParams Boolean?
 * @property timeout Long?
 * @property prefetched Boolean
 * @property host String
 * @property path String
 */
class FetchRequest(
    url: String?,
    ignorePrefetch: Boolean? = false,
    val method: String?,
    val requestType: String? = null,
    val headerMap: String? = null,
    val queryMapStr: String? = null,
    val postData: String? = null,
    val needCommonParams: Boolean? = false,
    val timeout: Long? = -1
) : FetchTarget() {
    override val key: String
        get() = resolveBaseUrl()
    var prefetched: Boolean = false
    /**
     * Built on the first read of key and then reused, so later changes to url do not change key.
     */
    private val baseUrlLazy = lazy { UrlUtils2.buildBaseUrl(this@FetchRequest) }
    val host: String
    val path: String

    init {
        this.url = url
        // ignorePrefetch is kept in cancelled; null counts as false.
        cancelled = ignorePrefetch ?: false

        // host and path come from the constructor url only and are fixed after construction.
        val parsedUrl = UrlBuilder(url).parse()
        host = parsedUrl.host
        path = parsedUrl.path
    }

    /**
     * 对这块计算做了缓存
     * @return String
     */
    private fun resolveBaseUrl() = baseUrlLazy.value
}
