/*
 * Contract for one card kind in the list. DelegateManager picks a delegate by asking accept, then
 * forwards holder creation, binding, recycling, attach, detach, visibility, global events and
 * async interception to it. The two create methods supply impression items, which the manager
 * caches per data item. The manager calls setAdapter on every lookup, so getAdapter returns the
 * adapter that last resolved it.
 */
package com.garnomex.lib.list;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.garnomex.lib.list.async.ItemInterceptor;
import com.bytedance.article.common.impression.ImpressionItem;

import java.util.List;

/**
 * 外部Delegate代理接口。
 * Delegate是Adapter的代理，将事件分发到一批相关实现类中。
 */
public interface Delegate<T, V extends ListViewHolder<T>> extends
        Guard<T>,
        ListViewHolder.ActionConsumer<T, V>,
        ListViewHolder.EventTracker<T, V>,
        ListViewHolder.VisibilityListener<T, V>,
        ItemInterceptor<T> {
    V onCreateViewHolder(LayoutInflater inflater, ViewGroup parent);

    void onBindViewHolder(V holder, T data);

    void onBindViewHolder(V holder, T data, List<Object> payloads);

    void onViewRecycled(V holder);

    boolean onFailedToRecycleView(V holder);

    void onViewAttachedToWindow(V holder);

    void onViewDetachedFromWindow(V holder);

    void onGlobalEvent(T data, Object event);

    ImpressionItem createImpressionItem(V holder, T data);

    ImpressionItem createSecondaryImpressionItem(V holder, T data);

    void setAdapter(ListAdapter adapter);

    ListAdapter getAdapter();

    ListController getController();

    ListContext getContext();
}
