/*
 * Declares an empty class FilterUtils with no members.
 */
package com.garnomex.commonbiz.feedcore.adapter.feed

class FilterUtils
