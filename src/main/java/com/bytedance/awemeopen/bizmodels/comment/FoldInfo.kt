/*
 * Mutable fold state for a comment; every field defaults to null, and @JvmOverloads gives Java
 * overloaded constructors for leading argument subsets.
 */
package com.bytedance.awemeopen.bizmodels.comment

class FoldInfo @JvmOverloads constructor(
    var isFolded: Boolean? = null,
    var truncatedText: String? = null,
    var truncatedHeight: Int? = null,
    var isLongComment: Boolean? = null,
    var singleLineFold: Boolean? = null,
    var onSpanClick: (() -> Unit)? = null,
    var forceFolded: Boolean? = null,
)
