/*
 * Two-outcome callback with no payload, so a failure gives the caller no error detail.
 */
package com.garnomex.commonbiz.service.comic.service

interface ComicActionCallback {
    fun onSuccess()
    fun onFailure()
}
