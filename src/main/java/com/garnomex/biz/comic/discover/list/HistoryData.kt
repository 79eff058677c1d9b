/*
 * Mutable row model holding one ComicHistoryInfo, null until assigned.
 */
package com.garnomex.biz.comic.discover.list

import com.garnomex.commonbiz.model.comic.ComicHistoryInfo

/**
 * HistoryData ："浏览记录"卡片的数据
 */
class HistoryData {
    var historyInfo: ComicHistoryInfo? = null
}
