@file:JvmName("ViewTypes")

package com.calvito.bcywebview.biz.main.mineinfo.history.presenter

import com.garnomex.lib.list.LibList

/**
 * View type of the comic items in the history list.
 */
val viewType: Int = LibList.newVT()
