package com.calvito.bcywebview.biz.main.mineinfo.collection.model

/**
 * Posted on EventBus after the header switched the collection's layout mode.
 */
class CollectionLayoutChangeEvent
