/*
 * A ResultView that can also be given data of type T through bindData.
 */
package com.garnomex.biz.search.ui.content

interface ResultListener<T>: ResultView<T>{
    fun bindData(data:T)
}
