/*
 * Selects the current controller by id and notifies SelectCallback with the controller chosen.
 */
package com.garnomex.lib.videocore.ui.controller

interface ControllerProvider {

    fun getCurrent(): Controller?

    fun select(index: Int, callback: SelectCallback?)

    interface SelectCallback {

        fun onEvent(controller: Controller)
    }
}
