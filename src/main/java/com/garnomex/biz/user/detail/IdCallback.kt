/*
 * Callback interface with two methods, each receiving a Long id.
 */
package com.garnomex.biz.user.detail

interface IdCallback {
    fun onFirstId(id: Long)
    fun onSecondId(id: Long)
}
