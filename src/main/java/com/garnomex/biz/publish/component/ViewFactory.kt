/*
 * A generic factory that builds a T from a parent ViewGroup and an Activity.
 */
package com.garnomex.biz.publish.component

import android.app.Activity
import android.view.ViewGroup

interface ViewFactory<T> {

    fun createView(parent: ViewGroup, activity: Activity): T
}
