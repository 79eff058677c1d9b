/*
 * Pairs an optional item id with an optional type string, both read-only.
 */
package com.garnomex.commonbiz.widget.utilbar

class ItemTypePair(
    val itemId: String?, val type: String?)
