/*
 * Holds an integer step, with named values 0 for start and 1 for done.
 */
package com.garnomex.commonbiz.auth.model

class AuthStep(val step: Int) {

    companion object {
        const val STEP_INIT = 0
        const val STEP_DONE = 1
    }

}
