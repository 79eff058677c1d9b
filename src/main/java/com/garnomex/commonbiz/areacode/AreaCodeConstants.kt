/*
 * Declares a file-private constant holding the "#" string, visible only here.
 */
package com.garnomex.commonbiz.areacode

private const val HEADER_KEY = "#"
