/*
 * Wraps another RecyclerView adapter and appends one footer row that shows an idle, loading, end
 * or error view, while the rows and holder callbacks for every other position go to the wrapped
 * adapter. An observer on the wrapped adapter relays its change notifications and adds the footer
 * once the wrapped count exceeds originalItemCount. Binding a wrapped row near the end calls the
 * BottomListener, which LoadMoreManager uses to start a load; the manager then reports the outcome
 * through showIdle, showLoading, showEnd or showError. Those calls record loadState and
 * visibilityState so a freshly bound footer holder can replay them, and they update the current
 * holder at once.
 */
package com.garnomex.commonbiz.widget.recyclerview.loadmore;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.garnomex.commbizwidget.R;
import com.garnomex.lib.list.LibList;
import com.bytedance.common.utility.Logger;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import java.util.List;

public class LoadMoreAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Static hook handed to PatchProxy.proxy at the top of each guarded method; when that call
     * reports isSupported, the method returns at once, with the proxy's result where it has one.
     */
    public static ChangeQuickRedirect quickRedirect;
    private static final String TAG = "LoadMoreAdapter";
    /**
     * Values of loadState; the show methods below set them, and a newly bound footer holder shows
     * the matching view.
     */
    private static final int STATE_LOADING = 1;
    private static final int STATE_IDLE = 2;
    private static final int STATE_END = 3;
    private static final int STATE_ERROR = 4;


    /**
     * Values of visibilityState, toggled by hideFooter and showFooter.
     */
    private static final int STATE_SHOW = 5;
    private static final int STATE_HIDE = 6;

    private static final int STATE_DEFAULT = STATE_LOADING;

    /**
     * Static, so every adapter instance uses the same footer view type; it must differ from every
     * type the wrapped adapter returns, or onCreateViewHolder would build footers for wrapped rows
     * and the grid span lookup would stretch them.
     */
    static final int loadMoreViewType = LibList.newVT();

    /**
     * Starts idle and shown, so a footer bound before any load call shows the idle view.
     */
    private int loadState = STATE_IDLE;
    private int visibilityState = STATE_SHOW;

    private Context context;
    private RecyclerView.Adapter wrappedAdapter;
    /**
     * Last footer holder bound; null until the footer is first bound, and the show and hide
     * methods touch it only when set.
     */
    private LoadMoreViewHolder loadMoreHolder;
    private BottomListener bottomListener;
    private LoadMoreManager.RetryListener retryListener;

    /**
     * How many rows before the last wrapped row binding starts firing the bottom callback; never
     * negative.
     */
    private int bottomThreshold;

    /**
     * Wrapped item count that must be exceeded before the footer row is added; 0 until set, so the
     * first non-empty insert adds it.
     */
    private int originalItemCount;
    /**
     * Only ever set to true in this class, so once added the footer stays in getItemCount.
     */
    private boolean loadCardAdded = false;
    /**
     * Content views for the footer states, shared by holders; the holder inflates a default for
     * any that is still null when first shown.
     */
    private View idleView, loadingView, endView, errorView;

    public LoadMoreAdapter(Context context, RecyclerView.Adapter wrappedAdapter) {
        this.context = context;
        this.wrappedAdapter = wrappedAdapter;

        // Relays the wrapped adapter's notifications to this adapter's observers; positions need
        // no shift because the footer sits after every wrapped row.
        wrappedAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {

            public static ChangeQuickRedirect quickRedirect;

            @Override
            public void onChanged() {
                if (PatchProxy.proxy(new Object[0], this, quickRedirect, false, 22304).isSupported) {
                    return;
                }
                int newItemCount = wrappedAdapter.getItemCount();
                // On a full change the footer flag is set before notifyDataSetChanged, so the
                // rebind already counts the footer row.
                if (newItemCount > originalItemCount) { // Add loading card
                    if (!loadCardAdded) {
                        loadCardAdded = true;
                    }
                }
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                if (PatchProxy.proxy(new Object[]{positionStart, itemCount}, this, quickRedirect, false, 22307).isSupported) {
                    return;
                }
                notifyItemRangeChanged(positionStart, itemCount);
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
                if (PatchProxy.proxy(new Object[]{positionStart, itemCount, payload}, this, quickRedirect, false, 22309).isSupported) {
                    return;
                }
                notifyItemRangeChanged(positionStart, itemCount, payload);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                if (PatchProxy.proxy(new Object[]{positionStart, itemCount}, this, quickRedirect, false, 22308).isSupported) {
                    return;
                }
                int newItemCount = wrappedAdapter.getItemCount();
                if (Logger.debug()) {
                    Logger.d(TAG, "loadingCardAdded: " + loadCardAdded);
                }
                // The wrapped insertion is reported first; the footer, if now due, is then
                // reported at newItemCount, the slot right after the last wrapped row. Example:
                // originalItemCount 10 and an insert taking the wrapped count from 0 to 12 reports
                // rows 0 to 11, then the footer at 12, and getItemCount becomes 13.
                notifyItemRangeInserted(positionStart, itemCount);
                if (newItemCount > originalItemCount) { // Add loading card
                    if (!loadCardAdded) {
                        notifyItemInserted(newItemCount);
                        loadCardAdded = true;
                    }
                }
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                if (PatchProxy.proxy(new Object[]{positionStart, itemCount}, this, quickRedirect, false, 22305).isSupported) {
                    return;
                }
                notifyItemRangeRemoved(positionStart, itemCount);
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                if (PatchProxy.proxy(new Object[]{fromPosition, toPosition, itemCount}, this, quickRedirect, false, 22306).isSupported) {
                    return;
                }
                notifyItemMoved(fromPosition, toPosition);
            }
        });
    }

    public void setBottomListener(BottomListener bottomListener) {
        this.bottomListener = bottomListener;
    }

    public void setBottomThreshold(int threshold) {
        if (PatchProxy.proxy(new Object[]{threshold}, this, quickRedirect, false, 22338).isSupported) {
            return;
        }
        // Negative thresholds are clamped to 0.
        this.bottomThreshold = Math.max(0, threshold);
    }

    public int getOriginalItemCount() {
        return originalItemCount;
    }

    public void setOriginalItemCount(int originalItemCount) {
        // Read only by the observer on later notifications; changing it does not add or remove the
        // footer by itself.
        this.originalItemCount = originalItemCount;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{parent, new Integer(viewType)}, this, quickRedirect, false, 22332);
        if (proxyResult.isSupported) {
            return (RecyclerView.ViewHolder) proxyResult.result;
        }
        // Footer rows get a holder inflated from load_more_layout; every other type is created by
        // the wrapped adapter.
        if (viewType == loadMoreViewType) {
            return new LoadMoreViewHolder(LayoutInflater.from(context).inflate(R.layout.load_more_layout, parent, false));
        }
        return wrappedAdapter.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (PatchProxy.proxy(new Object[]{holder, new Integer(position)}, this, quickRedirect, false, 22318).isSupported) {
            return;
        }
        // The footer reaches this method through super in the payload overload below, since
        // RecyclerView.Adapter's default three-argument bind calls this one; wrapped rows bound
        // here skip the bottom check.
        if (holder instanceof LoadMoreViewHolder) {
            // A rebind of the same holder returns early because the show and hide methods already
            // keep its content current; a different holder replays the recorded visibility and
            // load state.
            boolean firstBind = loadMoreHolder != holder;
            loadMoreHolder = (LoadMoreViewHolder) holder;
            if (!firstBind) {
                return;
            }
            if (visibilityState == STATE_HIDE) {
                loadMoreHolder.hideContainer();
                return;
            } else {
                loadMoreHolder.showContainer();
                switch (loadState) {
                    case STATE_IDLE:
                        loadMoreHolder.showIdleView();
                        break;
                    case STATE_LOADING:
                        loadMoreHolder.showLoadingView();
                        break;
                    case STATE_END:
                        loadMoreHolder.showEndView();
                        break;
                    case STATE_ERROR:
                        loadMoreHolder.showErrorView();
                        break;
                    default:
                        break;
                }
            }
        } else {
            wrappedAdapter.onBindViewHolder(holder, position);
        }
    }

    @Override
    public int getItemCount() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, quickRedirect, false, 22335);
        if (proxyResult.isSupported) {
            return (int) proxyResult.result;
        }
        // Wrapped count plus one once the footer has been added; for example 20 wrapped rows with
        // the footer give 21.
        int count = wrappedAdapter.getItemCount();
        if (!loadCardAdded) {
            return count;
        }
        return count + 1;
    }

    public int getWrappedItemCount() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, quickRedirect, false, 22333);
        if (proxyResult.isSupported) {
            return (int) proxyResult.result;
        }
        // Wrapped count without the footer, which the manager compares with its prefetch count.
        return wrappedAdapter.getItemCount();
    }


    @Override
    public int getItemViewType(int position) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{position}, this, quickRedirect, false, 22330);
        if (proxyResult.isSupported) {
            return (int) proxyResult.result;
        }
        // Every position past the wrapped rows, and any negative one, is reported as the footer;
        // the footer's own index equals the wrapped count, so it always lands here.
        if (position < 0 || position >= wrappedAdapter.getItemCount()) {
            return loadMoreViewType;
        }
        return wrappedAdapter.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {
        if (PatchProxy.proxy(new Object[]{holder, new Integer(position), payloads}, this, quickRedirect, false, 22321).isSupported) {
            return;
        }
        if (holder instanceof LoadMoreViewHolder) {
            super.onBindViewHolder(holder, position, payloads);
        } else {
            wrappedAdapter.onBindViewHolder(holder, position, payloads);
            // Runs after every wrapped-row bind, so one scroll near the end can call the listener
            // several times; the manager's loadingInProgress flag keeps that to one load at a
            // time.
            maybeTriggerBottom(position);
        }
    }

    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        if (PatchProxy.proxy(new Object[]{holder}, this, quickRedirect, false, 22329).isSupported) {
            return;
        }
        // Footer holders get the base-class handling; the wrapped adapter only sees holders it
        // created, here and in the three callbacks below.
        if (holder instanceof LoadMoreViewHolder) {
            super.onViewRecycled(holder);
        } else {
            wrappedAdapter.onViewRecycled(holder);
        }
    }

    @Override
    public boolean onFailedToRecycleView(@NonNull RecyclerView.ViewHolder holder) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{holder}, this, quickRedirect, false, 22331);
        if (proxyResult.isSupported) {
            return (boolean) proxyResult.result;
        }
        if (holder instanceof LoadMoreViewHolder) {
            return super.onFailedToRecycleView(holder);
        } else {
            return wrappedAdapter.onFailedToRecycleView(holder);
        }
    }

    @Override
    public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
        if (PatchProxy.proxy(new Object[]{holder}, this, quickRedirect, false, 22326).isSupported) {
            return;
        }
        if (holder instanceof LoadMoreViewHolder) {
            super.onViewAttachedToWindow(holder);
        } else {
            wrappedAdapter.onViewAttachedToWindow(holder);
        }
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull RecyclerView.ViewHolder holder) {
        if (PatchProxy.proxy(new Object[]{holder}, this, quickRedirect, false, 22325).isSupported) {
            return;
        }
        if (holder instanceof LoadMoreViewHolder) {
            super.onViewDetachedFromWindow(holder);
        } else {
            wrappedAdapter.onViewDetachedFromWindow(holder);
        }
    }

    /**
     * Fires when the bound position is at or past bottomPos, the last wrapped index minus
     * bottomThreshold. Example: 20 wrapped rows plus the footer give getItemCount 21, so with
     * threshold 3 bottomPos is 21 - 1 - 1 - 3 = 16 and binding rows 16 to 19 fires it; before the
     * footer is added the count is 20 and bottomPos is 15.
     */
    private void maybeTriggerBottom(int position) {
        if (PatchProxy.proxy(new Object[]{new Integer(position)}, this, quickRedirect, false, 22328).isSupported) {
            return;
        }
        int bottomPos = getItemCount() - 1 - 1 - bottomThreshold;
        // Clamped so that on short lists, where the subtraction goes negative, any bound row
        // fires.
        bottomPos = Math.max(0, bottomPos);
        if (position >= bottomPos && bottomListener != null) {
            bottomListener.onBottom();
            if (Logger.debug()) {
                Logger.d(TAG, "triggerBottom position: " + position + "  bottomPos: " + bottomPos);
            }
        }
    }

    public void setIdleLayout(int idleLayoutId) {
        if (PatchProxy.proxy(new Object[]{new Integer(idleLayoutId)}, this, quickRedirect, false, 22334).isSupported) {
            return;
        }
        // Inflated with no parent so replaceContent can attach it to the footer container;
        // replaces any idle view set before and is used from the next showIdleView.
        this.idleView = LayoutInflater.from(context).inflate(idleLayoutId, null, false);
    }

    public void setLoadingLayout(int loadingLayoutId) {
        if (PatchProxy.proxy(new Object[]{new Integer(loadingLayoutId)}, this, quickRedirect, false, 22320).isSupported) {
            return;
        }
        // Same as setIdleLayout, for the loading state.
        this.loadingView = LayoutInflater.from(context).inflate(loadingLayoutId, null, false);
    }

    public void setEndLayout(int endLayoutId) {
        if (PatchProxy.proxy(new Object[]{new Integer(endLayoutId)}, this, quickRedirect, false, 22319).isSupported) {
            return;
        }
        // Same as setIdleLayout, for the end state.
        this.endView = LayoutInflater.from(context).inflate(endLayoutId, null, false);
    }

    public void setIdleView(View idleView) {
        // Views given directly are stored as they are and used in place of the default layouts;
        // replaceContent moves them out of any previous parent when shown.
        this.idleView = idleView;
    }

    public void setLoadingView(View loadingView) {
        this.loadingView = loadingView;
    }

    public void setEndView(View endView) {
        this.endView = endView;
    }

    public void showIdle() {
        if (PatchProxy.proxy(new Object[0], this, quickRedirect, false, 22323).isSupported) {
            return;
        }
        // Records the state so a footer bound later shows it, and updates the bound footer at once
        // if there is one; the three methods below follow the same pattern.
        loadState = STATE_IDLE;
        if (loadMoreHolder != null) {
            loadMoreHolder.showIdleView();
        }
    }

    public void showLoading() {
        if (PatchProxy.proxy(new Object[0], this, quickRedirect, false, 22324).isSupported) {
            return;
        }
        loadState = STATE_LOADING;
        if (loadMoreHolder != null) {
            loadMoreHolder.showLoadingView();
        }
    }

    public void showEnd() {
        if (PatchProxy.proxy(new Object[0], this, quickRedirect, false, 22327).isSupported) {
            return;
        }
        loadState = STATE_END;
        if (loadMoreHolder != null) {
            loadMoreHolder.showEndView();
        }
    }

    public void showError() {
        if (PatchProxy.proxy(new Object[0], this, quickRedirect, false, 22336).isSupported) {
            return;
        }
        loadState = STATE_ERROR;
        if (loadMoreHolder != null) {
            loadMoreHolder.showErrorView();
        }
    }

    public void hideFooter() {
        if (PatchProxy.proxy(new Object[0], this, quickRedirect, false, 22337).isSupported) {
            return;
        }
        // Hides the footer without removing its row: the row stays in getItemCount and the
        // container collapses to zero height.
        visibilityState = STATE_HIDE;
        if (loadMoreHolder != null) {
            loadMoreHolder.hideContainer();
        }
    }

    public void showFooter() {
        if (PatchProxy.proxy(new Object[0], this, quickRedirect, false, 22339).isSupported) {
            return;
        }
        // Restores the container to wrap its content; the state view inside is left as it was.
        visibilityState = STATE_SHOW;
        if (loadMoreHolder != null) {
            loadMoreHolder.showContainer();
        }

    }

    /**
     * Adapter position of the last bound footer holder, or RecyclerView.NO_POSITION if none has
     * been bound; the manager compares it with the last completely visible position.
     */
    public int getHolderPosition() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, quickRedirect, false, 22322);
        if (proxyResult.isSupported) {
            return (int) proxyResult.result;
        }
        if (loadMoreHolder != null) {
            return loadMoreHolder.getAdapterPosition();
        }
        return RecyclerView.NO_POSITION;
    }

    /**
     * Inner, non-static holder: it reads and fills the outer adapter's shared state views, context
     * and retryListener, and all its content changes go through the single container.
     */
    class LoadMoreViewHolder extends RecyclerView.ViewHolder {

        public static ChangeQuickRedirect quickRedirect;
        /**
         * Found by id; stays null when the item view is not a ViewGroup, which hideContainer and
         * showContainer check for.
         */
        ViewGroup container;

        public LoadMoreViewHolder(View itemView) {
            super(itemView);
            if (!(itemView instanceof ViewGroup)) {
                return;
            }
            container = itemView.findViewById(R.id.load_more_layout);
            // A new holder starts on the idle view; onBindViewHolder then switches it to the
            // recorded state.
            showIdleView();
        }

        public void showIdleView() {
            if (PatchProxy.proxy(new Object[0], this, quickRedirect, false, 22311).isSupported) {
                return;
            }
            // The default idle and loading views use the same layout, so they differ only in
            // whether the animation runs.
            if (idleView == null) {
                idleView = LayoutInflater.from(context).inflate(R.layout.load_more_loading_layout, null, false);
            }
            replaceContent(idleView);
            // The idle view, default or custom, must contain an ImageView with id
            // footer_loading_iv, since the lookup result is cast and used without a null check;
            // the animation is stopped only when its drawable is an AnimationDrawable.
            Drawable drawable = ((ImageView) idleView.findViewById(R.id.footer_loading_iv)).getDrawable();
            if (drawable instanceof AnimationDrawable) {
                ((AnimationDrawable) drawable).stop();
            }
        }

        public void showLoadingView() {
            if (PatchProxy.proxy(new Object[0], this, quickRedirect, false, 22312).isSupported) {
                return;
            }
            if (loadingView == null) {
                loadingView = LayoutInflater.from(context).inflate(R.layout.load_more_loading_layout, null, false);

            }
            replaceContent(loadingView);
            // Same lookup as for the idle view, but here the animation is started.
            Drawable drawable = ((ImageView) loadingView.findViewById(R.id.footer_loading_iv)).getDrawable();
            if (drawable instanceof AnimationDrawable) {
                ((AnimationDrawable) drawable).start();
            }
        }

        public void showEndView() {
            if (PatchProxy.proxy(new Object[0], this, quickRedirect, false, 22315).isSupported) {
                return;
            }
            if (endView == null) {
                endView = LayoutInflater.from(context).inflate(R.layout.load_more_end_layout, null, false);
            }
            replaceContent(endView);
            // Forced visible each time, whatever visibility the view had been given.
            endView.setVisibility(View.VISIBLE);
        }

        public void showErrorView() {
            if (PatchProxy.proxy(new Object[0], this, quickRedirect, false, 22313).isSupported) {
                return;
            }
            // Inflated once, with its text built from an HTML string resource; unlike the other
            // states there is no setter for this view, so this default is the only error view.
            if (errorView == null) {
                errorView = LayoutInflater.from(context).inflate(R.layout.load_more_error_layout, null, false);
                TextView textView = errorView.findViewById(R.id.loading_error_text);
                textView.setText(Html.fromHtml(context.getString(R.string.load_more_error)));
            }
            // Clicks anywhere on the error view go to onRetryClick, which reads retryListener at
            // click time, so a listener set later still receives them.
            errorView.setOnClickListener(this::onRetryClick);
            replaceContent(errorView);
        }

        private void onRetryClick(View v) {
            if (PatchProxy.proxy(new Object[]{v}, this, quickRedirect, false, 22310).isSupported) {
                return;
            }
            // No-op when no retry listener has been set.
            if (retryListener != null) {
                retryListener.onClick();
            }
        }

        public void hideContainer() {
            if (PatchProxy.proxy(new Object[0], this, quickRedirect, false, 22314).isSupported) {
                return;
            }
            if (container != null) {
                // GONE plus zero height makes the footer row take no space while it stays in the
                // list.
                container.setVisibility(View.GONE);
                ViewGroup.LayoutParams layoutParams = container.getLayoutParams();
                layoutParams.height = 0;
            }
        }

        public void showContainer() {
            if (PatchProxy.proxy(new Object[0], this, quickRedirect, false, 22316).isSupported) {
                return;
            }
            if (container != null) {
                container.setVisibility(View.VISIBLE);
                ViewGroup.LayoutParams layoutParams = container.getLayoutParams();
                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            }
        }

        /**
         * A View can have only one parent, so the child is first removed from wherever it sits,
         * such as an earlier footer holder's container, before this container is cleared and the
         * child added.
         */
        private void replaceContent(View child) {
            if (PatchProxy.proxy(new Object[]{child}, this, quickRedirect, false, 22317).isSupported) {
                return;
            }
            // A null child leaves the current content in place.
            if (child == null) return;
            if (child.getParent() != null) {
                ((ViewGroup) child.getParent()).removeView(child);
            }

            container.removeAllViews();
            container.addView(child);
        }
    }

    public void setRetryListener(LoadMoreManager.RetryListener retryListener) {
        // Read at click time, so it can be set before or after the error view is shown.
        this.retryListener = retryListener;
    }
}
