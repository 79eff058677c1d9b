/*
 * Holds the single compile-time string constant TYPE_SERIES.
 */
package com.garnomex.commonbiz.service.collection

object CollectionTypes {
    const val TYPE_SERIES = "collection_type_series"
}
