package com.calvito.bcywebview.biz.main.mineinfo.collection.model

/**
 * Posted on EventBus when a collection was closed (true) or reopened (false).
 */
class CollectionStateEvent(private val closed: Boolean) {
    fun isClosed() = closed
}
