/*
 * Base delegate that binds ListViewHolders and forwards their actions and track events to the
 * adapter's ActionConsumer and EventTracker. Each bind registers the delegate as the holder's
 * consumer and tracker, so a holder's emit reaches onViewAction and then the adapter. Lifecycle
 * callbacks pass through to the matching holder hooks. setAdapter must run before getController,
 * getContext or any forwarding, because these dereference the adapter.
 */
package com.garnomex.lib.list;

import com.garnomex.lib.base.track.Event;
import com.garnomex.lib.list.action.Action;
import com.bytedance.article.common.impression.ImpressionItem;
import com.bytedance.article.common.impression.SimpleImpressionItem;

import java.util.List;

public abstract class SimpleDelegate<T, V extends ListViewHolder<T>> implements Delegate<T, V> {
    private ListAdapter adapter;
    /**
     * Null means bind leaves the item view's background untouched.
     */
    private Integer backgroundColor = null;
    private boolean enableMultiClick = false;

    @Override
    public void intercept(T t) {
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public ListController getController() {
        return adapter.getController();
    }

    @Override
    public ListContext getContext() {
        return adapter.getListContext();
    }

    @Override
    public void onBindViewHolder(V holder, T data, List<Object> payloads) {
        bindHolder(holder, data, payloads);
    }

    @Override
    public void onBindViewHolder(V holder, T data) {
        bindHolder(holder, data, null);
    }

    private void bindHolder(V holder, T data, List<Object> payloads) {
        // Registration happens before bindData, so actions or track events emitted during binding
        // already reach this delegate.
        holder.subscribe(this);
        holder.track(this);
        if (payloads != null) {
            holder.bindData(data, payloads);
        } else {
            holder.bindData(data);
        }

        if (backgroundColor != null) {
            holder.itemView.setBackgroundColor(backgroundColor);
        }

        // Applied on every bind, so a reused holder always matches this delegate's current
        // setting.
        holder.setEnableMultiClick(enableMultiClick);
    }

    @Override
    public ImpressionItem createImpressionItem(V holder, T data) {

        // Each call returns a new primary item, while the secondary default is null, so no
        // secondary impression gets bound.
        return new SimpleImpressionItem();
    }

    @Override
    public ImpressionItem createSecondaryImpressionItem(V holder, T data) {
        return null;
    }

    @Override
    public void onViewVisibilityChanged(V holder, boolean visible, boolean visibleSold) {

    }

    @Override
    public void onGlobalEvent(T data, Object event) {

    }

    @Override
    public boolean onFailedToRecycleView(V holder) {

        return false;
    }

    @Override
    public void onViewRecycled(V holder) {
        holder.onRecycled();
    }

    @Override
    public void onViewAttachedToWindow(V holder) {
        holder.onAttachedToWindow();
    }

    @Override
    public void onViewDetachedFromWindow(V holder) {
        holder.onDetachedFromWindow();
    }

    @Override
    public void handleViewTrackEvent(V holder, Event event) {
        ListAdapter.EventTracker eventTracker = adapter.getEventTracker();
        if (eventTracker != null) {
            eventTracker.track(holder, event);
        }
    }

    @Override
    public boolean onViewAction(V holder, Action action) {
        ListAdapter.ActionConsumer actionConsumer = adapter.getActionConsumer();
        // Returning false lets the holder's emit run its fallback runner instead.
        if (actionConsumer != null && actionConsumer.consume(holder, action)) {
            return true;
        }

        return false;
    }

    public void setBackgroundColor(int color) {
        backgroundColor = color;
    }

    public void setEnableMultiClick(boolean enableMultiClick) {
        this.enableMultiClick = enableMultiClick;
    }
}
