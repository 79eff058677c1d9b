/*
 * Forwards events to the attached adapter, and events are dropped while no adapter is set.
 */
package com.garnomex.lib.list

abstract class EventBusProxy {

  var listAdapter: ListAdapter? = null

  fun onEvent(event: Any) {
    listAdapter?.onGlobalEvent(event)
  }
}
