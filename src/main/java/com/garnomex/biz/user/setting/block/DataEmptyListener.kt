/*
 * Declares a single callback for reporting that data is empty.
 */
package com.garnomex.biz.user.setting.block

interface DataEmptyListener {
    fun onDataEmpty()
}
