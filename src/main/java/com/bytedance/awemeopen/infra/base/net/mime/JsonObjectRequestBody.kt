/*
 * Serializes a JSONObject to text and sends its bytes as a JSON UTF-8 body with no file name.
 */
package com.bytedance.awemeopen.infra.base.net.mime

import com.bytedance.awemeopen.infra.base.net.AoRequestHelper
import org.json.JSONObject

open class JsonObjectRequestBody(content: JSONObject) :
    ByteArrayRequestBody(
        "application/json; charset=UTF-8",
        AoRequestHelper.convertToBytes(content.toString()),
        null
    )
