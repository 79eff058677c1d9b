/*
 * Describes one download as an immutable value that can only be made through the nested Builder,
 * because the constructor is private. A caller creates a Builder with the source, chains setters
 * in any order (the last call for a field wins) and calls build, which hands every field to the
 * constructor and turns the collected headers into an AoNetHeaders. Fields that are never set keep
 * the Builder's defaults. build checks nothing, so an unset url stays empty.
 */
package com.bytedance.awemeopen.infra.base.net.download

import com.bytedance.awemeopen.infra.base.net.AoFromSource
import com.bytedance.awemeopen.infra.base.net.AoRequestType
import com.bytedance.awemeopen.servicesapi.network.AoNetHeaders
import com.bytedance.awemeopen.servicesapi.network.AoRequestBody
import java.io.File

/**
 * All properties are read-only, so changing a request means building a new one.
 */
class AoDownloadRequest private constructor(
    val url: String,
    val targetFile: File?,


    val from: AoFromSource,

    val body: AoRequestBody?,

    val headers: AoNetHeaders,

    val addHostSecurityParams: Boolean,

    val addHostCommonParams: Boolean,

    val addBdpCommonParams: Boolean,

    val requestLibType: AoRequestType,

    val timeout: Long,

    val maxLength: Long,

    val md5: String?,

    val verifyHttpCode: Boolean,

    val enableHttp2: Boolean,

    val priority: Int
) {

    override fun toString(): String {
        return "BdpDownloadRequest(url='$url', targetFile=$targetFile, from=$from, body=$body, headers=$headers, addHostSecurityParams=$addHostSecurityParams, addHostCommonParams=$addHostCommonParams, addBdpCommonParams=$addBdpCommonParams, requestLibType=$requestLibType, timeout=$timeout, maxLength=$maxLength, md5=$md5, verifyHttpCode=$verifyHttpCode, priority=$priority)"
    }

    /**
     * The source given here stays fixed for the builder's lifetime, because no setter changes it.
     */
    class Builder(from: AoFromSource) {

        private var from: AoFromSource = from

        private var url: String = ""

        private var body: AoRequestBody? = null

        private var targetFile: File? = null

        /**
         * Collects headers until build. setHeaders edits this builder in place, while
         * setNetHeaders swaps in a new builder seeded from the given headers, so calling
         * setNetHeaders after setHeaders discards the earlier map.
         */
        private var headersBuilder = AoNetHeaders.HeadersBuilder()

        private var addHostSecurityParams: Boolean = false

        private var addHostCommonParams: Boolean = false

        private var addBdpCommonParams: Boolean = false

        private var requestLibType: AoRequestType = AoRequestType.HOST

        /**
         * Only timeout's default reads this, so a request's timeout is 60000 unless setTimeout
         * overrides it.
         */
        private val connectTimeout: Long = 60000L

        private var timeout: Long = connectTimeout

        /**
         * A maxLength of zero and a null md5 are passed through unchanged by build; their meaning
         * is up to whatever reads the request.
         */
        private var maxLength: Long = 0L

        private var md5: String? = null

        /**
         * verifyHttpCode and enableHttp2 start true, unlike the three parameter flags above, which
         * start false.
         */
        private var verifyHttpCode: Boolean = true

        private var priority: Int = 0

        private var enableHttp2: Boolean = true

        fun setUrl(url: String): Builder {
            this.url = url
            return this
        }

        fun setTargetFile(targetFile: File): Builder {
            this.targetFile = targetFile
            return this
        }

        /**
         * The map goes through replaceAll on the current headers builder instead of starting a
         * fresh one.
         */
        fun setHeaders(headers: MutableMap<String, String>): Builder {
            this.headersBuilder.replaceAll(headers)
            return this
        }

        fun setBody(requestBody: AoRequestBody): Builder {
            this.body = requestBody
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

        fun setAddBdpCommonParams(addBdpCommonParams: Boolean): Builder {
            this.addBdpCommonParams = addBdpCommonParams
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

        fun setNetHeaders(headers: AoNetHeaders): Builder {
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

        fun setMd5(md5: String?): Builder {
            this.md5 = md5
            return this
        }

        fun setVerifyHttpCode(verifyHttpCode: Boolean): Builder {
            this.verifyHttpCode = verifyHttpCode
            return this
        }

        fun setEnableHttp2(enableHttp2: Boolean): Builder {
            this.enableHttp2 = enableHttp2
            return this
        }

        /**
         * Each call makes a new request from the builder's current state, so one builder can
         * produce several requests. The headers are built at this moment from whatever the header
         * builder holds.
         */
        fun build(): AoDownloadRequest {
            return AoDownloadRequest(
                url = url,
                targetFile = targetFile,
                from = from,
                body = body,
                headers = headersBuilder.build(),
                addHostSecurityParams = addHostSecurityParams,
                addHostCommonParams = addHostCommonParams,
                addBdpCommonParams = addBdpCommonParams,
                requestLibType = requestLibType,
                timeout = timeout,
                maxLength = maxLength,
                md5 = md5,
                verifyHttpCode = verifyHttpCode,
                enableHttp2 = enableHttp2,
                priority = priority
            )
        }
    }
}
