/*
 * Handle for an animation load; each add method returns the task itself, so success and failure
 * handlers can be chained.
 */
package com.bytedance.awemeopen.servicesapi.ui

interface AnimationTask {
    fun addSuccessListener(success: ValueCallback2<AnimationInfo>): AnimationTask
    fun addFailureListener(failure: ValueCallback2<Throwable>): AnimationTask

    fun addSuccessCallback(success: ValueCallback2<AnimationInfo>): AnimationTask
    fun addFailureCallback(throwable: ValueCallback2<Throwable>): AnimationTask
}
