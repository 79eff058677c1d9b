/*
 * Declares a single callback that receives a BCYResult of type T.
 */
package com.garnomex.lib.net

interface BCYZipCallback<T> {
    fun onResult(result: BCYResult<T>)
}
