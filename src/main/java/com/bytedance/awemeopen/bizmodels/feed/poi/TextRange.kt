/*
 * Gson-mapped pair of begin and end text indexes, both zero by default.
 */
package com.bytedance.awemeopen.bizmodels.feed.poi

import com.google.gson.annotations.SerializedName

class TextRange {
    /**
     * 文本开始索引
     */
    @SerializedName("begin")
    var begin = 0

    /**
     * 文本结束索引
     */
    @SerializedName("end")
    var end = 0
}
