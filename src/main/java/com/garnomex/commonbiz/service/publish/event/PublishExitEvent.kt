/*
 * Carries a single immutable publishType string; it has no other state.
 */
package com.garnomex.commonbiz.service.publish.event

class PublishExitEvent(
    val publishType: String //作品类型
)
