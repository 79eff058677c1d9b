package com.garnomex.commonbiz.history.base

/**
 * INFO: 历史记录基类
 */
interface HistoryRecord {
    /**
     * 主键 id
     */
    val id:String
}
