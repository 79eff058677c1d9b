/*
 * An empty class with no fields or methods, so instances carry nothing beyond their type.
 */
package com.garnomex.commonbiz.service.comic.b

class ComicEmptyMarker {
}
