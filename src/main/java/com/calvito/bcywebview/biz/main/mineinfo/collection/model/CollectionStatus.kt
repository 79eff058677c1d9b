/*
 * Wraps a single read-only Boolean status value in CollectionStatus.
 */
package com.calvito.bcywebview.biz.main.mineinfo.collection.model

class CollectionStatus(val status: Boolean)
