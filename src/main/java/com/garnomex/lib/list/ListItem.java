package com.garnomex.lib.list;

/**
 * 元素相关的接口
 */
public interface ListItem {
    //外部卡片类型起始
    int EXTERNAL_CARD_TYPE_START = 1000000;
    //内部卡片类型起始
    int INTERNAL_CARD_TYPE_START = 2000000;
    //Block复用时统一使用的ViewHolder类型
    int BLOCK_VIEW_TYPE = -10000;
    //默认空卡片
    int INVALID_CARD_TYPE = Integer.MIN_VALUE;
}
