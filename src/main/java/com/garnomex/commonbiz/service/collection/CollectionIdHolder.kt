/*
 * Wraps a single immutable collectionId string in its own type.
 */
package com.garnomex.commonbiz.service.collection

class CollectionIdHolder(val collectionId : String)
