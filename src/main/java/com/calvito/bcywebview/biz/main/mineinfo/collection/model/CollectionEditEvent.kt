package com.calvito.bcywebview.biz.main.mineinfo.collection.model

/**
 * Posted on EventBus after a collection's title, intro, cover or tags were edited.
 */
class CollectionEditEvent
