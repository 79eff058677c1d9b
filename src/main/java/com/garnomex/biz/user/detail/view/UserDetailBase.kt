/*
 * Lazily loaded fragment base that holds a subtitle and a placeholder and leaves loadData to
 * subclasses.
 */
package com.garnomex.biz.user.detail.view

import com.calvito.bcywebview.biz.user.base.LazyLoadFragment

abstract class UserDetailBase : LazyLoadFragment() {

    @JvmField
    var subtitle: String? = null
    @JvmField
    var placeholder = ""

    abstract fun loadData()

}
