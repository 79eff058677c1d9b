/*
 * Holds the view type values that PinnedSectionAdapter returns for header rows and, by default,
 * content rows.
 */
package com.garnomex.commonbiz.widget.recyclerview.pinned

import com.garnomex.lib.list.LibList

val headerViewType = LibList.newVT()
val contentViewType = LibList.newVT()
