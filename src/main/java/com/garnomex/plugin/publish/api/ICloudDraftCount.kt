/*
 * Callback for getCloudDraftCount: onSuccess delivers the result as a String, and onFail carries
 * no details.
 */
package com.garnomex.plugin.publish.api

interface ICloudDraftCount {
    fun onSuccess(result: String)
    fun onFail()
}
