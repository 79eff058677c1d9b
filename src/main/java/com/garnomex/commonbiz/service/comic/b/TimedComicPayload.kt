/*
 * Read-only record of an optional comic id, a Long named nanoTime and an untyped payload.
 */
package com.garnomex.commonbiz.service.comic.b

class TimedComicPayload(
    val comicId: String?,
    val nanoTime: Long,
    val payload: Any?
) {
}
