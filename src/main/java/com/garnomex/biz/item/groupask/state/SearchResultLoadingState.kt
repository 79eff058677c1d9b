/*
 * Immutable page and load-more state for a search result list, each held as an Int code.
 */
package com.garnomex.biz.item.groupask.state

data class SearchResultLoadingState(
    val loadingPageState: Int = STATE_NORMAL,
    val loadMoreState: Int = 0
) {

    companion object {

        /**
         * Page codes 0 to 2 belong in loadingPageState, and load-more codes 10 to 12 in
         * loadMoreState.
         */
        const val STATE_NORMAL = 0
        const val STATE_LOADING = 1
        const val STATE_EMPTY = 2

        const val LOAD_MORE_IDLE = 10
        const val LOAD_MORE_LOADING = 11
        const val LOAD_MORE_END = 12

    }
}
