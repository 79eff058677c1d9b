/*
 * Payload of send_danmaku events, with local false unless given.
 */
package com.garnomex.commonbiz.video.components.danmaku

class DanmakuText(val text: CharSequence) {

    var local = false

    constructor(text: CharSequence, local: Boolean) : this(text) {
        this.local = local
    }
}
