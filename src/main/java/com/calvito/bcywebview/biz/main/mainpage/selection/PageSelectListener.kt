/*
 * Declares a callback that receives the index of a newly selected page.
 */
package com.calvito.bcywebview.biz.main.mainpage.selection

interface PageSelectListener {
    fun onPageSelected(position: Int)
}
