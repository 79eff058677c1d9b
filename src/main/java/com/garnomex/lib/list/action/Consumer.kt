package com.garnomex.lib.list.action

/**
 * Consumers are asked in subscription order until one returns true.
 */
interface Consumer {

    /**
     * @param action incoming action dispatched by an [ActionDispatcher]
     *
     * @return true means consumed, otherwise return false; on true no more consumer will be notified
     */
    fun onAction(action: Action):Boolean
}
