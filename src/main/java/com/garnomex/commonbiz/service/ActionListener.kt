/*
 * Callback pair reporting only whether an action succeeded or failed.
 */
package com.garnomex.commonbiz.service

interface ActionListener {
    fun onSuccess()

    fun onFailure()
}
