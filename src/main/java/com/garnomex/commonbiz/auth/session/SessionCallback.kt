/*
 * Callback for a session request; onRequest may throw JSONException.
 */
package com.garnomex.commonbiz.auth.session

import org.json.JSONException

interface SessionCallback {
    @Throws(JSONException::class)
    fun onRequest()

    fun onFailure()
}
