/*
 * Contract for a command: takes an optional JSON payload and returns optional text.
 */
package com.garnomex.lib.base.command

import org.json.JSONObject

interface CommandHandler {
    fun handle(json: JSONObject?): String?
}
