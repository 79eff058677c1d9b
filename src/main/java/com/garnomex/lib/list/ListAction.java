/*
 * Action type ids share one counter, so ITEM_CLICK is 1, ITEM_MULTI_CLICK 2, and newAT continues
 * from 3.
 */
package com.garnomex.lib.list;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * 外部Action的标准接口。
 */
public interface ListAction {
    AtomicInteger ACTION_TYPE_GENERATOR = new AtomicInteger(0);

    //预置的列表项默认action type

    //点击
    int ITEM_CLICK = ACTION_TYPE_GENERATOR.incrementAndGet();
    //多次点击
    int ITEM_MULTI_CLICK = ACTION_TYPE_GENERATOR.incrementAndGet();
}
