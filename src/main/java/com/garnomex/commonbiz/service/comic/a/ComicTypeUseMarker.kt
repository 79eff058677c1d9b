/*
 * Declares an annotation kept at runtime that applies only to type uses.
 */
package com.garnomex.commonbiz.service.comic.a

@Target(AnnotationTarget.TYPE)
@Retention(AnnotationRetention.RUNTIME)
annotation class ComicTypeUseMarker
