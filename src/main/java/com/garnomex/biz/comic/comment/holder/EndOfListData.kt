/*
 * Carries no fields, so only its type distinguishes this end-of-list item.
 */
package com.garnomex.biz.comic.comment.holder

class EndOfListData
