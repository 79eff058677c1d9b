/*
 * Callback that receives the position of an item removed from an adapter.
 */
package com.garnomex.biz.publish.adapter;

public interface ItemRemovedListener {
    void onItemRemoved(int i);
}
