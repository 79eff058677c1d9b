/*
 * A single-method contract for asking for one page of search results by query.
 */
package com.garnomex.biz.search.ui.content

interface SearchRequester {
    fun requestPage(query: String, p: Int, tabType: String, sp: String?)
}
