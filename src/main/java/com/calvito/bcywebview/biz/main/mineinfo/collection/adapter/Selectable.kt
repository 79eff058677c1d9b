/*
 * Declares a single dismiss callback for implementers to provide.
 */
package com.calvito.bcywebview.biz.main.mineinfo.collection.adapter

interface Selectable {

    fun dismiss()

}
