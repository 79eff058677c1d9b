package com.garnomex.lib.list.async

/**
 * Marks an Int that tells in which direction the list's data is being updated.
 */
@Retention(AnnotationRetention.SOURCE)
@Target(AnnotationTarget.VALUE_PARAMETER)
annotation class Direction
