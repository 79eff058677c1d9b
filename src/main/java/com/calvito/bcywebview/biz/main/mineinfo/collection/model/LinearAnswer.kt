/*
 * Wraps a Feed as LinearAnswer, a CollectionHolderData subclass adding nothing.
 */
package com.calvito.bcywebview.biz.main.mineinfo.collection.model

import com.garnomex.commonbiz.model.Feed

class LinearAnswer(feed: Feed) : CollectionHolderData(feed)
