/*
 * Action type from LibList.newAT that tags the banner holder's emitted actions.
 */
package com.garnomex.biz.comic.discover.list

import com.garnomex.lib.list.LibList

val bannerViewType = LibList.newAT()
