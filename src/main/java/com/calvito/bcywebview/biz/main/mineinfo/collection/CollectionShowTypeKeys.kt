/*
 * Holds the key-value storage keys for the collection display style, old and new.
 */
package com.calvito.bcywebview.biz.main.mineinfo.collection

/**
 * 合集展示样式的 KV 存储键
 */
object CollectionShowTypeKeys {
    const val KEY_COLLECTION_SHOW_TYPE = "kv_key_collection_show_type"

    const val KEY_NEW_COLLECTION_SHOW_TYPE = "kv_key_new_collection_show_type"

}
