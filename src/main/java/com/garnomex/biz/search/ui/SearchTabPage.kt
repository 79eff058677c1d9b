/*
 * Base for a search tab page. search stores the query and either loads at once through the
 * subclass's load or clears the inherited loaded flag, which marks the page for a later load.
 */
package com.garnomex.biz.search.ui

import com.garnomex.commonbiz.model.search.SearchTab
import com.garnomex.commonbiz.widget.fragment.LazyLoadFragment

abstract class SearchTabPage : LazyLoadFragment() {

    var tab: SearchTab? = null
    open var query: String = ""

    fun search(query: String, load: Boolean) {
        this.query = query
        if (load) {
            load()
        } else {
            loaded = false
        }
    }

    abstract fun load()

}
