/*
 * Holds the payload marker that makes the collection header show its empty-data stub.
 */
package com.calvito.bcywebview.biz.main.mineinfo.collection.holder

object CollectionEmptyTags {
    const val EMPTY_DATA_TAG = "collection_empty"
}
