/*
 * Wraps one read-only type string, with no checks on its value.
 */
package com.garnomex.biz.item.model

class ItemType(val type: String)
