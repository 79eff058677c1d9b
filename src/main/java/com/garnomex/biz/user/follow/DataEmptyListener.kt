/*
 * Callback that an adapter invokes once its list of rows becomes empty.
 */
package com.garnomex.biz.user.follow

interface DataEmptyListener {
    fun onEmpty()
}
