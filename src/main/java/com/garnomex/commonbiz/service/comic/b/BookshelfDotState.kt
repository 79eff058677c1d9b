/*
 * Holds one mutable flag recording whether a bookshelf dot is shown.
 */
package com.garnomex.commonbiz.service.comic.b

class BookshelfDotState(var show: Boolean)
