/*
 * Carries no fields, so only its type distinguishes this failure item.
 */
package com.garnomex.biz.comic.comment.holder

class FailedData
