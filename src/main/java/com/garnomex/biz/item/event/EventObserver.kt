/*
 * Receives every event EventCenter dispatches while registered, so implementations must filter on
 * EventData.key themselves.
 */
package com.garnomex.biz.item.event

interface EventObserver {

    fun onEvent(event: EventData)

}
