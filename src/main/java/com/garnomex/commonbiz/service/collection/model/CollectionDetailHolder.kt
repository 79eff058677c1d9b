/*
 * Wraps a nullable CollectionDetail that can be reassigned after construction.
 */
package com.garnomex.commonbiz.service.collection.model

import com.garnomex.commonbiz.model.collection.CollectionDetail

class CollectionDetailHolder(var detail: CollectionDetail?)
