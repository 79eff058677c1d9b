/*
 * Implements geckox's INetWork on top of the app's Retrofit-style client. Each request splits the
 * URL into a host and a relative path with UrlUtils, creates a GeckoXApi service for that host and
 * runs the call synchronously. For the three request methods, the status code, headers, body and
 * reason are wrapped into a NetResponse, and a URL that cannot be parsed or a missing service or
 * response gives null. downloadFile instead streams the response body into the supplied
 * DownloadBuffer and reports failures by throwing.
 */
package com.garnomex.commonbiz.service.gecko

import android.util.Pair
import com.garnomex.lib.base.App
import com.bytedance.frameworks.baselib.network.http.util.UrlUtils
import com.bytedance.frameworks.baselib.network.http.util.l
import com.bytedance.geckox.buffer.impl.DownloadBuffer as b
import com.bytedance.geckox.net.INetWork
import com.bytedance.geckox.net.NetResponse as d
import com.bytedance.retrofit2.client.Header
import com.bytedance.retrofit2.mime.TypedByteArray
import com.bytedance.ttnet.utils.RetrofitUtils
import java.io.BufferedInputStream
import java.io.IOException
import java.nio.charset.Charset

/**
 * 实现INetWork接口
 */
class GeckoNetWork : INetWork {
    /**
     * The header pairs are sent as form fields through the form-encoded doPost; if a name repeats,
     * the last pair wins.
     */
    override fun doPost(url: String?, headers: List<Pair<String, String>>?): d? {
        val urlRequest = UrlUtils.parseUrl(url, LinkedHashMap<String, String>())

        if (urlRequest == null) {
            return null
        }
        val host = urlRequest.first
        val relativePath = urlRequest.second

        val fieldMap = HashMap<String, String>()
        if (headers != null && !headers.isEmpty()) {
            for (pair in headers) {
                fieldMap[pair.first] = pair.second
            }
        }

        val geckoInterfaceApi = RetrofitUtils.createSsService(host, GeckoXApi::class.java)
        // The safe-call chain turns a null service or a null call result into a null return
        // instead of an exception.
        val response = geckoInterfaceApi?.doPost(relativePath, fieldMap)?.execute() ?: return null

        // The reason is null when the response has no raw part.
        return d(toHeaderMap(response.headers()), response.body(), response.code(), response.raw()?.reason)
    }


    override fun doPost(url: String?, requestJsonStr: String?): d? {
        val parseInfo = UrlUtils.parseUrlWithValueList(url, HashMap<String, List<String>>())
        if (parseInfo == null) {
            return null
        }
        val host = parseInfo.first
        val relativePath = parseInfo.second
        val geckoInterfaceApi = RetrofitUtils.createSsService(host, GeckoXApi::class.java)
        // requestJsonStr must not be null, because the !! throws on null; the JSON is encoded as
        // UTF-8 and sent with an application/json content type.
        val typedBuffer = TypedByteArray("application/json", requestJsonStr!!.toByteArray(Charset.forName("UTF-8")))
        val response = geckoInterfaceApi?.postBody(relativePath, typedBuffer)?.execute() ?: return null
        return d(toHeaderMap(response.headers()), response.body(), response.code(), response.raw()?.reason)
    }

    override fun doGet(url: String?): d? {
        val parseUrlWithValueList = UrlUtils.parseUrl(url, LinkedHashMap<String, String>()) ?: return null
        val host = parseUrlWithValueList.first
        val relativePath = parseUrlWithValueList.second
        val geckoInterfaceApi = RetrofitUtils.createSsService(host, GeckoXApi::class.java)
        // The call runs synchronously on the caller's thread, like the other methods.
        val response = geckoInterfaceApi.doGet(relativePath)?.execute() ?: return null
        return d(toHeaderMap(response.headers()), response.body(), response.code(), response.raw()?.reason)
    }

    @Throws(IOException::class)
    override fun downloadFile(url: String?, startPos: Long, buffer: b?) {
        val queryMap = LinkedHashMap<String, String>()
        val builder = l(url)
        // The aid parameter is added to the URL before it is parsed, so parseUrl copies it into
        // queryMap and it is sent as a query parameter.
        builder.a("aid", App.getAppId())
        val parseInfo = UrlUtils.parseUrl(builder.d(), queryMap)
        val host = parseInfo.first
        val relativePath = parseInfo.second
        val tnc = RetrofitUtils.createSsService(host, GeckoXApi::class.java)
        // This stays 0 if execute throws before a response exists, so the error message then shows
        // code 0.
        var code = 0
        var inputStream: BufferedInputStream? = null
        try {
            val response = tnc!!.downloadFile(relativePath, queryMap, null).execute()
            code = response.code()
            inputStream = BufferedInputStream(response.body()?.`in`())
            val data = ByteArray(bufferSize)

            // The loop reads until -1 and writes only count bytes each pass; for example, a
            // 5000-byte body filling the buffer each time is written as 2048, 2048 and 904.
            var count: Int = inputStream.read(data, 0, bufferSize)
            while (count != -1) {
                buffer!!.write(data, 0, count)
                count = inputStream.read(data, 0, bufferSize)
            }
        } catch (e: Exception) {
            com.bytedance.geckox.utils.CloseableUtils.close(inputStream)
            throw RuntimeException("downloadFile failed, code: $code, url:$url, caused by:${e.message}", e)
        } catch (t: Throwable) {
            com.bytedance.geckox.utils.CloseableUtils.close(inputStream)
            throw t
        }
        // On success the stream is closed here, because the catch blocks only run on failure.
        com.bytedance.geckox.utils.CloseableUtils.close(inputStream)

    }

    /**
     * Although it is declared after downloadFile, it is set during construction, so it holds 2048
     * before any download runs.
     */
    private val bufferSize = 2048

    /**
     * A null or empty list gives an empty map; a repeated header name keeps only its last value.
     */
    private fun toHeaderMap(headers: List<Header>?): Map<String, String> {
        val headerMap = HashMap<String, String>()
        if (headers != null && !headers.isEmpty()) {
            for (header in headers) {
                val name = header.name
                val value = header.value
                headerMap[name] = value
            }
        }
        return headerMap
    }
}
