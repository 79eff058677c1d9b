/*
 * Holds the current feed items in one CopyOnWriteArrayList that callers read directly. A replace
 * is a clear followed by addAll, two separate updates.
 */
package com.bytedance.awemeopen.domain.feed.recommend

import com.bytedance.awemeopen.bizmodels.feed.Aweme
import java.util.concurrent.CopyOnWriteArrayList

class RecommendItemStore {
    // 使用线程安全的CopyOnWriteArrayList
    val itemList: CopyOnWriteArrayList<Aweme> = CopyOnWriteArrayList()

    // 替换所有项目
    fun replaceItems(newItems: List<Aweme>) {
        itemList.clear()
        itemList.addAll(newItems)
    }

    // 获取当前列表
    fun asList(): List<Aweme> = itemList

    // 添加新项目
    fun appendItems(items: List<Aweme>) {
        itemList.addAll(items)
    }

    // 清除所有项目
    fun clearItems() {
        itemList.clear()
    }
}
