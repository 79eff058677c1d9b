/*
 * Callback contract for reporting an error; both the throwable and the message may be null.
 */
package com.garnomex.commonbiz.emoji.api

interface ErrorCallback{
    fun onError(throwable: Throwable?,message: String?)
}
