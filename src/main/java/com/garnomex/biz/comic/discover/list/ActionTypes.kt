/*
 * Allocates one action-type id from LibList when this file's class loads.
 */
package com.garnomex.biz.comic.discover.list

import com.garnomex.lib.list.LibList

val actionType: Int = LibList.newAT()
