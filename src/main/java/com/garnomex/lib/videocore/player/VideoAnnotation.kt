/*
 * Marks parameters, fields and functions; SOURCE retention keeps it out of the compiled classes.
 */
package com.garnomex.lib.videocore.player

@Target(
    AnnotationTarget.VALUE_PARAMETER,
    AnnotationTarget.FIELD,
    AnnotationTarget.FUNCTION
)
@Retention(value = AnnotationRetention.SOURCE)
@MustBeDocumented
annotation class VideoAnnotation()
