/*
 * A JSON-typed body with an empty byte array, so its reported length is 0.
 */
package com.bytedance.awemeopen.infra.base.net.mime

open class JsonRequestBody :
    ByteArrayRequestBody(
        "application/json; charset=UTF-8",
        ByteArray(0),
        null
    )
