/*
 * Callbacks a result screen implements to show, append, or report results.
 */
package com.garnomex.biz.search.ui.content

interface ResultView<T> {

    fun showResult(result: T)

    fun showError(message: String?)

    fun appendResult(result: T)

}
