package com.calvito.bcywebview.biz.main.mineinfo.collection.model

/**
 * Posted on EventBus when the sort button of a collection's header is tapped.
 */
class CollectionSortClickEvent
