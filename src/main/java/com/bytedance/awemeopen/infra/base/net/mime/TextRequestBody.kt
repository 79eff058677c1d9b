/*
 * Sends a string's bytes as a plain-text UTF-8 body with no file name.
 */
package com.bytedance.awemeopen.infra.base.net.mime

import com.bytedance.awemeopen.infra.base.net.AoRequestHelper

open class TextRequestBody(content: String) :
    ByteArrayRequestBody(
        "text/plain; charset=UTF-8",
        AoRequestHelper.convertToBytes(content),
        null
    )
