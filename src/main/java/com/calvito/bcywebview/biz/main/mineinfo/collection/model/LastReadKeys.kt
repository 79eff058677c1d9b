/*
 * Holds the single string constant COLLECTION_LAST_READ for reuse by name.
 */
package com.calvito.bcywebview.biz.main.mineinfo.collection.model

object LastReadKeys {
    const val COLLECTION_LAST_READ = "collection_last_read"
}
