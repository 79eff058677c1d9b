/*
 * Holds the key string under which the web user agent value is stored.
 */
package com.garnomex.biz.web.constants

class WebKvKeys {
    companion object {
        const val USER_AGENT_KEY = "web_kv_key_user_agent"
    }
}
