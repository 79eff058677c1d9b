package com.garnomex.commonbiz.service.collection.event

import com.garnomex.commonbiz.model.collection.CollectionDetail

/**
 * Posted on EventBus when the create page, opened from a post, has created a collection: carries
 * the server's detail of the new collection.
 */
class CollectionCreateEvent(val detail: CollectionDetail?)
