/*
 * Marks parameters, fields and types as nullable for readers only; source retention drops it at
 * compile time.
 */
package com.garnomex.lib.videocore.ui

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.AnnotationTarget
import kotlin.annotation.MustBeDocumented

@Target(AnnotationTarget.VALUE_PARAMETER, AnnotationTarget.FIELD, AnnotationTarget.TYPE)
@Retention(AnnotationRetention.SOURCE)
@MustBeDocumented
annotation class Nullable
