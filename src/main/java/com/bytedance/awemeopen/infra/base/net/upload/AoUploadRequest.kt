/*
 * Immutable description of an upload: target url, HTTP method, body, headers, which parameter sets
 * to add, the request library, and limits such as timeout, max length and priority. It can only be
 * made through the nested Builder, whose body setters also pick the method, so the last body
 * setter called decides both. toString prints every field except enableHttp2.
 */
package com.bytedance.awemeopen.infra.base.net.upload

import com.bytedance.awemeopen.infra.base.net.AoFromSource
import com.bytedance.awemeopen.infra.base.net.AoRequestType
import com.bytedance.awemeopen.infra.base.net.mime.FileRequestBody
import com.bytedance.awemeopen.infra.base.net.mime.FormRequestBody
import com.bytedance.awemeopen.infra.base.net.mime.MultipartBuilder
import com.bytedance.awemeopen.servicesapi.network.AoNetHeaders
import com.bytedance.awemeopen.servicesapi.network.AoRequestBody
import java.io.File
import java.io.IOException

/**
 * 上传请求参数
 */
class AoUploadRequest private constructor(
        val url: String,
        val method: String,
        val from: AoFromSource,
        val body: AoRequestBody,
        val headers: AoNetHeaders,
        val addHostSecurityParams: Boolean,
        val addHostCommonParams: Boolean,
        val addAoCommonParams: Boolean,
        val requestLibType: AoRequestType,
        val timeout: Long,
        val maxLength: Long,
        val enableHttp2: Boolean,
        val priority: Int,
) {

    /**
     * Starts from POST with a default FormRequestBody, no extra parameter sets, the HOST library
     * type, HTTP/2 on, priority 0, maxLength 0 and a timeout of 60_000; url stays empty until
     * setUrl.
     */
    class Builder(private var from: AoFromSource) {

        //默认参数
        private val defaultTimeout = 60_000L

        private var url = ""
        private var method = "POST"
        private var body: AoRequestBody = FormRequestBody()
        private var addHostSecurityParams = false
        private var addHostCommonParams = false
        private var addAoCommonParams = false
        private var requestLibType = AoRequestType.HOST
        private var headersBuilder = AoNetHeaders.HeadersBuilder()
        private var timeout = defaultTimeout
        private var priority = 0
        private var maxLength = 0L
        private var enableHttp2 = true

        fun setUrl(url: String): Builder {
            this.url = url
            return this
        }

        /**
         * The only setter that takes the method from the caller; the body is replaced along with
         * it.
         */
        fun setMethod(method: String, requestBody: AoRequestBody): Builder {
            this.method = method
            this.body = requestBody
            return this
        }

        /**
         * Multipart bodies are always sent as POST, overriding any earlier setMethod.
         */
        fun setBody(body: MultipartBuilder): Builder {
            this.method = "POST"
            this.body = body
            return this
        }

        /**
         * Replaces the whole body with a new MultipartBuilder holding only this one file part, so
         * calling it twice keeps only the last file and drops any body set before.
         */
        @Throws(IOException::class)
        fun addFormFile(name: String, contentType: String, file: File): Builder {
            this.method = "POST"
            body = MultipartBuilder().apply {
                addPart(name, FileRequestBody(contentType, file))
            }
            return this
        }

        /**
         * MultipartBuilder is itself an AoRequestBody, so the overload is chosen by the argument's
         * static type: a MultipartBuilder passed through a variable typed AoRequestBody lands here
         * and is sent as PUT, not POST.
         */
        fun setBody(body: AoRequestBody): Builder {
            this.method = "PUT"
            this.body = body
            return this
        }

        /**
         * Sends the raw file as the whole body with PUT, unlike addFormFile, which wraps it in a
         * multipart POST.
         */
        fun setFile(contentType: String, file: File): Builder {
            this.method = "PUT"
            this.body = FileRequestBody(contentType, file)
            return this
        }

        fun setAddHostSecurityParams(addHostSecurityParams: Boolean): Builder {
            this.addHostSecurityParams = addHostSecurityParams
            return this
        }

        fun setAddHostCommonParams(addHostCommonParams: Boolean): Builder {
            this.addHostCommonParams = addHostCommonParams
            return this
        }

        fun setAddAoCommonParams(addAoCommonParams: Boolean): Builder {
            this.addAoCommonParams = addAoCommonParams
            return this
        }

        fun setRequestLibType(requestLibType: AoRequestType): Builder {
            this.requestLibType = requestLibType
            return this
        }

        fun setTimeout(timeout: Long): Builder {
            this.timeout = timeout
            return this
        }

        /**
         * Replaces rather than merges: any headers set before are discarded and the builder starts
         * again from the given ones.
         */
        fun setHeaders(headers: AoNetHeaders): Builder {
            this.headersBuilder = AoNetHeaders.HeadersBuilder(headers)
            return this
        }

        fun setPriority(priority: Int): Builder {
            this.priority = priority
            return this
        }

        fun setMaxLength(maxLength: Long): Builder {
            this.maxLength = maxLength
            return this
        }

        fun setEnableHttp2(enableHttp2: Boolean): Builder {
            this.enableHttp2 = enableHttp2
            return this
        }

        /**
         * Headers are built at this point, so later header changes on the builder do not reach
         * this request, while the same body object is shared with every request built from it.
         */
        fun build(): AoUploadRequest {
            return AoUploadRequest(
                url, method, from, body,
                headersBuilder.build(), addHostSecurityParams, addHostCommonParams, addAoCommonParams,
                requestLibType, timeout, maxLength, enableHttp2, priority,
            )
        }
    }

    override fun toString(): String {
        return "AoUploadRequest(url='$url', method='$method', from=$from, addHostSecurityParams=$addHostSecurityParams, " +
                "addHostCommonParams=$addHostCommonParams, addAoCommonParams=$addAoCommonParams, headers=$headers, " +
                "requestLibType=$requestLibType, requestBody=$body, timeout=$timeout, priority=$priority, maxLength=$maxLength"
    }
}
