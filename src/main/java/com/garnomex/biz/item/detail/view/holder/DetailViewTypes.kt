/*
 * Two top-level view-type values, each created once by LibList.newAT().
 */
package com.garnomex.biz.item.detail.view.holder

import com.garnomex.lib.list.LibList

val FIRST = LibList.newAT()
val SECOND = LibList.newAT()
