/*
 * Callback for starting a search by keyword, optionally with a type.
 */
package com.garnomex.biz.search.ui;

/**
 * Des:
 * 搜索监听
 */

public interface SearchActionListener {
    void onSearch(String keyword);
    void onSearchWithType(String type,String keyword);
}
