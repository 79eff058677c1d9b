/*
 * A single-method callback interface whose onSwitchColumn takes no arguments and returns nothing.
 */
package com.garnomex.biz.user.detail.feed

interface ColumnSwitchListener {
    fun onSwitchColumn()
}
