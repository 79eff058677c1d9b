package com.bytedance.helios.api.consumer

//处理结果
data class HandleResult(
    var isFilter: Boolean = false,
    var isReport: Boolean = false,
    var isModify: Boolean = false,
    var isFuse: Boolean = false,
    var fuseResult: Any? = null
)
