/*
 * Extends SearchRequester with a way to hand over the list adapter.
 */
package com.garnomex.biz.search.ui.content

import com.garnomex.lib.list.ListAdapter

interface AdapterListener:SearchRequester{
    fun setListAdapter(adapter: ListAdapter)
}
