/*
 * Carries two immutable item id strings, originItemId and preItemId.
 */
package com.garnomex.commonbiz.service.publish.event

class PublishRepostEvent(val originItemId: String, val preItemId: String)
