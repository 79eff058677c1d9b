/*
 * Wraps one immutable collectionId string, typed apart from CollectionIdHolder.
 */
package com.garnomex.commonbiz.service.collection

class CollectionKeyHolder(val collectionId : String)
