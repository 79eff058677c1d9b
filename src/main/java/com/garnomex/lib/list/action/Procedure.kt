/*
 * Receives every action passed to ActionDispatcher.proceed and returns nothing.
 */
package com.garnomex.lib.list.action

interface Procedure {

    fun proceed(action: Action)
}
