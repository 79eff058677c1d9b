/*
 * Declares an empty singleton object holding an empty nested Holder object.
 */
package com.garnomex.biz.stage

object StageSingleton {

    object Holder {

    }
}
