/*
 * Declares the view type ids compared against TitleProps.resultType. Each id comes from
 * LibList.newAT() when this file's top-level values are initialized.
 */
package com.garnomex.biz.search.ui.content.circle

import com.garnomex.lib.list.LibList

const val localRelatedContent = "local_related_content"
val titleViewType: Int = LibList.newAT()
val userViewType: Int = LibList.newAT()
val hashtagViewType: Int = LibList.newAT()

private const val searchDelegateTag = "SearchDelegate"
