/*
 * Wraps a single integer position in an immutable holder.
 */
package com.garnomex.commonbiz.viewpic

class ItemPosition(val position: Int)
