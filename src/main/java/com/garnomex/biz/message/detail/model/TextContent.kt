package com.garnomex.biz.message.detail.model

/**
 * The JSON content of a text message: its text.
 */
class TextContent {
    var text: String? = null
}
