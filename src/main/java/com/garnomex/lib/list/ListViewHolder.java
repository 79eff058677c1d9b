/*
 * Base RecyclerView holder that stores the bound item, sends item clicks and visibility changes
 * outward, and links its view to impression tracking. A click goes through the multi-click
 * listener to emit. emit first offers an Action to the subscribed consumer and runs the local
 * onClick or onMultiClick hook only when nothing consumed it. Track events go to the attached
 * EventTracker. Impression callbacks come back through two listeners that mark each change as
 * primary or secondary. setImpressionItem must be called before bindImpression, since binding
 * reads the stored items.
 */
package com.garnomex.lib.list;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.garnomex.lib.base.listener.click.MultiClickListener;
import com.garnomex.lib.base.track.Event;
import com.garnomex.lib.base.track.ITrackHandler;
import com.garnomex.lib.list.action.Action;
import com.bytedance.article.common.impression.ImpressionItem;
import com.bytedance.article.common.impression.ImpressionManager;
import com.bytedance.article.common.impression.ImpressionView;
import com.bytedance.article.common.impression.OnVisibilityChangedListener;
import com.bytedance.common.utility.Logger;

import java.util.List;

public class ListViewHolder<T> extends RecyclerView.ViewHolder implements ITrackHandler {


    protected Context context;
    protected ListContext listContext;
    /**
     * Last item passed to bindData; onRecycled clears it to null so a recycled holder keeps no
     * reference to old data.
     */
    private T data;
    /**
     * Primary and secondary impression items, set together by setImpressionItem and read only by
     * bindImpression and the debug logs.
     */
    private ImpressionItem impressionItem;
    private ImpressionItem impressionItem2;
    private ITrackHandler nextTrackHandler;
    /**
     * Holds only primary impression visibility; secondary callbacks never change it.
     */
    private boolean visible;
    private ActionConsumer actionConsumer;
    private EventTracker eventTracker;
    private VisibilityListener visibilityListener;
    private boolean enableMultiClick;
    /**
     * Fallbacks passed to emit, so the subclass hooks run only when no consumer took the click
     * action.
     */
    private Runner clickRunner = this::onClick;
    private Runner multiClickRunner = this::onMultiClick;

    /**
     * Single clicks emit ITEM_CLICK and repeated clicks emit ITEM_MULTI_CLICK; setEnableMultiClick
     * switches whether repeats are reported.
     */
    private MultiClickListener multiClickListener = new MultiClickListener() {
        @Override
        public void oneClick(View v) {
            emit(Action.obtain(ListAction.ITEM_CLICK), clickRunner);
        }

        @Override
        public void multiClick(View v) {
            emit(Action.obtain(ListAction.ITEM_MULTI_CLICK), multiClickRunner);
        }
    }.setSafeTime(300);


    public ListViewHolder(View itemView) {
        super(itemView);
        itemView.setOnClickListener(multiClickListener);
    }

    public ListViewHolder(View itemView, ITrackHandler nextTrackHandler) {
        super(itemView);
        itemView.setOnClickListener(multiClickListener);
        this.nextTrackHandler = nextTrackHandler;
    }

    public void onClick() {

    }

    public void onMultiClick() {

    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setListContext(ListContext listContext) {
        this.listContext = listContext;
    }

    public ListContext getListContext() {
        return listContext;
    }

    public void bindData(T data) {
        this.data = data;
    }

    /**
     * Payload binding falls back to a full bind and ignores the payloads unless a subclass
     * overrides it.
     */
    public void bindData(T data, List<Object> payloads) {
        bindData(data);
    }

    public T getData() {
        return data;
    }

    public void setEnableMultiClick(boolean enableMultiClick) {
        this.enableMultiClick = enableMultiClick;
        // The listener takes the inverse flag, so disabling multi-click here forbids it at the
        // listener.
        multiClickListener.setForbiddenMulti(!enableMultiClick);
    }

    public boolean isEnableMultiClick() {
        return enableMultiClick;
    }

    public void onRecycled() {
        data = null;
    }

    @Override
    public void handleTrackEvent(Event event) {
        if (eventTracker != null) {
            eventTracker.handleViewTrackEvent(this, event);
        }
    }

    @Override
    public void setNextHandler(ITrackHandler trackHandler) {
        nextTrackHandler = trackHandler;
    }

    @Override
    public ITrackHandler getNextHandler() {
        return nextTrackHandler;
    }

    public void onAttachedToWindow() {

    }

    public void onDetachedFromWindow() {

    }

    /**
     * Two listeners let one handler tell the impression source apart: false for the primary item,
     * true for the secondary.
     */
    private OnVisibilityChangedListener visibilityChangedListener = shown -> onVisibilityChanged(shown, false);

    private OnVisibilityChangedListener visibilityChangedListener2 = shown -> onVisibilityChanged(shown, true);

    public void onVisibilityChanged(boolean visible, boolean visibleSold) {
        if (Logger.debug()) {
            Logger.d("ListViewHolder", String.format("onVisibilityChanged %s %s %s %s %s %s",
                    visible,
                    visibleSold,
                    toString(),
                    getData(),
                    impressionItem,
                    impressionItem2));
        }

        // The listener is told about both primary and secondary changes, before the local flag is
        // updated.
        if (visibilityListener != null) {
            visibilityListener.onViewVisibilityChanged(this, visible, visibleSold);
        }

        // Only primary changes update the flag, so isVisible reports primary exposure even while
        // secondary callbacks arrive.
        if (!visibleSold) {
            this.visible = visible;
        }
    }

    public boolean isVisible() {
        return visible;
    }

    public void setImpressionItem(ImpressionItem impressionItem, ImpressionItem impressionItem2) {
        this.impressionItem = impressionItem;
        this.impressionItem2 = impressionItem2;
    }

    public void bindImpression(ImpressionManager impressionManager, VisibilityListener visibilityListener) {
        this.visibilityListener = visibilityListener;

        // Binding needs both a manager and an item view implementing ImpressionView; otherwise
        // only the visibility listener is stored and no impression callbacks arrive.
        if (impressionManager != null && itemView instanceof ImpressionView) {
            if (Logger.debug()) {
                Logger.d("ListViewHolder", String.format("bindImpression %s %s %s %s %s",
                        toString(),
                        getData(),
                        itemView,
                        impressionItem,
                        impressionItem2));
            }
            // Each item is bound only if it is non-null, so a null secondary item leaves only
            // primary tracking.
            if (impressionItem != null) {
                impressionManager.bindEventImpression(impressionItem, (ImpressionView) itemView, visibilityChangedListener, 2);
            }

            if (impressionItem2 != null) {
                impressionManager.bindSecondaryEventImpression(impressionItem2, (ImpressionView) itemView, visibilityChangedListener2, 2);
            }
        }
    }

    public void subscribe(ActionConsumer actionConsumer) {
        this.actionConsumer = actionConsumer;
    }

    public void track(EventTracker eventTracker) {
        this.eventTracker = eventTracker;
    }

    public boolean emit(Action action) {
        return emit(action, null);
    }

    /**
     * A consumer returning true stops the runner from running. Example: if the consumer returns
     * false for ITEM_CLICK, the onClick runner runs and the result is true; with no consumer and
     * no runner, the result is false.
     */
    public boolean emit(Action action, Runner runner) {
        if (actionConsumer != null
                && actionConsumer.onViewAction(this, action)) {
            return true;
        }

        if (runner != null) {
            runner.run();
            return true;
        }

        return false;
    }


    /**
     * SimpleDelegate registers itself as this consumer; returning true means the action was
     * handled, and emit then skips its runner.
     */
    public interface ActionConsumer<T, V extends ListViewHolder<T>> {
        boolean onViewAction(V holder, Action action);
    }

    public interface EventTracker<T, V extends ListViewHolder<T>> {
        void handleViewTrackEvent(V holder, Event event);
    }

    public interface VisibilityListener<T, V extends ListViewHolder<T>> {
        void onViewVisibilityChanged(V holder, boolean visible, boolean visibleSold);
    }
}
