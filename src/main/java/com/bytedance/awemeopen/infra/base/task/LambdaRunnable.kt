/*
 * Adapts a Kotlin lambda to Runnable, invoking the lambda on each call to run.
 */
package com.bytedance.awemeopen.infra.base.task

internal class LambdaRunnable(private val function: () -> Unit) : Runnable {

    override fun run() {
        function.invoke()
    }
}
