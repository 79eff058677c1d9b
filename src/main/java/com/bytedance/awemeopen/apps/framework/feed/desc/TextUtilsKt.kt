/*
 * Substring and length helpers that respect UTF-16 surrogate pairs. substringSafely returns the
 * receiver unchanged for invalid or empty ranges. Otherwise it trims the range so that no
 * surrogate pair is split. getNatureTextLength counts visible characters, counting each pair once
 * and skipping combining marks.
 */
package com.bytedance.awemeopen.apps.framework.feed.desc

fun CharSequence.substringSafely(startIndex: Int, endIndex: Int): CharSequence {
    // Returns the whole text when the range is negative, empty or past the end, including when
    // start is greater than end.
    if ((startIndex < 0) || (endIndex < 0) || (endIndex - startIndex < 1) || (endIndex > this.length)) {
        return this
    }
    return subSequenceSafely(this, startIndex, endIndex - startIndex)
}

private fun subSequenceSafely(sequence: CharSequence, start: Int, count: Int): CharSequence {
    var realStart = start
    var realLength = count

    // last char
    if (Character.isHighSurrogate(sequence[realStart + realLength - 1])) {
        realLength--
    }

    // first char
    if (realStart > 0 && Character.isLowSurrogate(sequence[realStart])) {
        realStart++
        realLength--
    }
    // Both trims on a one-char range would give -1, which is clamped to an empty result.
    val length = if (realLength > 0) {
        realLength
    } else {
        0
    }
    return sequence.subSequence(realStart, realStart + length)
}


fun CharSequence.getNatureTextLength() : Int {
    var length = 0
    var index = 0
    while (index < this.length) {
        val char = this[index]
        // A lone high surrogate with no low surrogate after it is counted as one character.
        if (Character.isHighSurrogate(char) && index + 1 in indices && Character.isLowSurrogate(this[index + 1])) {
            // 代理对的高位字符，只由后面的低位字符计一次
        } else if (Character.getType(this[index]) == Character.NON_SPACING_MARK.toInt() || Character.getType(
                this[index]
            ) == Character.ENCLOSING_MARK.toInt()
        ) {
            // 组合标记不计入长度
        } else {
            length++
            println(length)
        }
        index++
    }
    return length
}
