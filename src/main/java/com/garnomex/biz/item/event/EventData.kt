/*
 * Carries one dispatched event: its key plus the vararg values given to EventCenter.dispatch.
 */
package com.garnomex.biz.item.event

class EventData(val key: String, val args: Array<out Any>)
