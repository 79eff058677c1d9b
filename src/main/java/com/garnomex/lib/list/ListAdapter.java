/*
 * Shows one flat RecyclerView list built from three segments (headers, then items, then footers)
 * held by the nested ProxyController, and hands view creation, binding, recycling, attach/detach,
 * visibility and view-type choice to a DelegateManager. RecyclerView positions go through
 * getItemByAdapterPosition to the controller, which maps them into a segment, and the item found
 * there decides which delegate handles it. Each controller mutation first changes its lists and
 * then calls the matching notify method on this adapter, which keeps getItemCount in step with
 * what RecyclerView was told. postInterceptAsync runs the registered ListInterceptors over a
 * snapshot of the list on a computation thread and reports the result on the main thread. onCreate
 * and onDestroy register and unregister an optional EventBusProxy with the default EventBus, and
 * most methods first call PatchProxy.proxy, returning its result or returning early instead of
 * running their own body when that result isSupported.
 */
package com.garnomex.lib.list;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.garnomex.lib.base.observer.TerminateDisposingObserver;
import com.garnomex.lib.base.track.Event;
import com.garnomex.lib.list.a.GridSpanSizeLookup;
import com.garnomex.lib.list.action.Action;
import com.garnomex.lib.list.async.ListInterceptor;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.greenrobot.eventbus.EventBus;

/**
 * 适配器（代理ListController）
 */
public class ListAdapter extends RecyclerView.Adapter<ListViewHolder> implements ListViewHolder.VisibilityListener {

    /**
     * Static redirect handle that every PatchProxy.proxy call in this class passes along;
     * ProxyController and the anonymous observer each declare their own.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Set once in the constructor; it supplies the debug flag, the base context, the impression
     * manager and the next handler given to every holder at bind time.
     */
    private ListContext listContext;

    /**
     * Built once in the constructor by createController; item count and every position lookup in
     * the adapter are answered by it.
     */
    private ListController listController;

    /**
     * Creates, binds and recycles holders and picks view types from the data; it is also the first
     * entry in listInterceptors.
     */
    private DelegateManager delegateManager;

    private EventBusProxy eventBusProxy;

    private ActionConsumer actionConsumer;

    private EventTracker eventTracker;

    /**
     * Copied from the context once at construction, so a later change on the context is not seen
     * here. When true, ProxyController's position checks throw instead of quietly returning false.
     */
    private boolean debug;

    /**
     * Run in list order by postInterceptAsync. The constructor adds the DelegateManager first, so
     * it runs before anything passed to addInterceptor unless it is removed.
     */
    private List<ListInterceptor> listInterceptors = new ArrayList<>();

    /**
     * createController runs before delegateManager is assigned, so an overriding createController
     * sees a null getDelegateManager(). listContext and debug are set first, so they are already
     * readable at that point.
     */
    public ListAdapter(ListContext context, List<Delegate> delegates) {
        listContext = context;
        debug = context.isDebug();
        listController = createController();
        delegateManager = new DelegateManager(this, delegates);
        delegateManager.setRecycleBlock(true);
        listInterceptors.add(delegateManager);
    }

    @Override
    public ListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // When PatchProxy reports isSupported, its result replaces the holder; otherwise creation
        // goes to the delegate manager. The rest of the class repeats this guard pattern.
        PatchProxyResult result = PatchProxy.proxy(new Object[]{parent, new Integer(viewType)}, this,
                changeQuickRedirect, false, 23751);
        if (result.isSupported) {
            return (ListViewHolder) result.result;
        }
        // viewType comes from getItemViewType, which asked the same delegate manager, so the
        // manager that chose the type also builds the matching holder.
        return delegateManager.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(ListViewHolder holder, int position) {
        if (PatchProxy.proxy(new Object[]{holder, new Integer(position)}, this, changeQuickRedirect, false, 23750).isSupported) {
            return;
        }
        // Holders are reused across positions, so the next handler and the impression binding are
        // set again on every bind, before the delegate binds the data.
        holder.setNextHandler(listContext);
        // Null when the position falls outside all three segments; the delegate manager receives
        // that null as is.
        Object item = getItemByAdapterPosition(position);
        // This adapter is passed as the holder's VisibilityListener; its onViewVisibilityChanged
        // forwards to the delegate manager.
        delegateManager.bindImpression(holder, item, listContext.getImpressionManager(), this);
        delegateManager.onBindViewHolder(holder, item);
    }

    @Override
    public void onBindViewHolder(ListViewHolder holder, int position, List<Object> payloads) {
        // Same setup as the two-argument bind; the payload list is handed on so a delegate can do
        // a partial update, such as one triggered by updateItem(item, payload).
        if (PatchProxy.proxy(new Object[]{holder, new Integer(position), payloads}, this, changeQuickRedirect, false, 23744).isSupported) {
            return;
        }
        holder.setNextHandler(listContext);
        Object item = getItemByAdapterPosition(position);
        delegateManager.bindImpression(holder, item, listContext.getImpressionManager(), this);
        delegateManager.onBindViewHolder(holder, item, payloads);
    }

    @Override
    public void onViewRecycled(ListViewHolder holder) {
        if (PatchProxy.proxy(new Object[]{holder}, this, changeQuickRedirect, false, 23764).isSupported) {
            return;
        }
        delegateManager.onViewRecycled(holder);
    }

    @Override
    public boolean onFailedToRecycleView(ListViewHolder holder) {
        // The boolean tells RecyclerView whether it may still recycle a holder it could not
        // recycle normally; the choice is left to the delegate manager.
        PatchProxyResult result = PatchProxy.proxy(new Object[]{holder}, this, changeQuickRedirect, false, 23763);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        return delegateManager.onFailedToRecycleView(holder);
    }

    @Override
    public void onViewAttachedToWindow(ListViewHolder holder) {
        if (PatchProxy.proxy(new Object[]{holder}, this, changeQuickRedirect, false, 23747).isSupported) {
            return;
        }
        delegateManager.onViewAttachedToWindow(holder);
    }

    @Override
    public void onViewDetachedFromWindow(ListViewHolder holder) {
        if (PatchProxy.proxy(new Object[]{holder}, this, changeQuickRedirect, false, 23760).isSupported) {
            return;
        }
        delegateManager.onViewDetachedFromWindow(holder);
    }

    @Override
    public void onViewVisibilityChanged(ListViewHolder holder, boolean visible, boolean partVisible) {
        // The two booleans are boxed as Byte 1 or 0 to fit the proxy's argument array.
        if (PatchProxy.proxy(new Object[]{holder, new Byte(visible ? (byte) 1 : (byte) 0),
                new Byte(partVisible ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 23759).isSupported) {
            return;
        }
        delegateManager.onViewVisibilityChanged(holder, visible, partVisible);
    }

    @Override
    public int getItemCount() {
        // Headers, items and footers together; for 2 headers, 5 items and 1 footer this is 8.
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 23755);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        return listController.getAdapterItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(position)}, this, changeQuickRedirect,
                false, 23753);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        // The view type follows the data at that position, so a header and an item of different
        // data types get different types from the same manager.
        Object item = getItemByAdapterPosition(position);
        return delegateManager.getHolderViewType(item);
    }

    public void addDelegate(Delegate delegate) {
        if (PatchProxy.proxy(new Object[]{delegate}, this, changeQuickRedirect, false, 23752).isSupported) {
            return;
        }
        delegateManager.addDelegate(delegate);
    }

    /**
     * Sends an event to the delegate of every row in adapter order, headers and footers included.
     * An empty list does nothing, and null entries are skipped.
     */
    public void onGlobalEvent(Object event) {
        if (PatchProxy.proxy(new Object[]{event}, this, changeQuickRedirect, false, 23745).isSupported) {
            return;
        }
        // The count is read once, so the loop covers the rows present when it starts.
        int count = getItemCount();
        if (count > 0) {
            for (int i = 0; i < count; i++) {
                Object item = getItemByAdapterPosition(i);
                if (item != null) {
                    delegateManager.onGlobalEvent(item, event);
                }
            }
        }
    }

    /**
     * Positions map into headers, items and footers in that order; any position outside all three
     * returns null.
     */
    public Object getItemByAdapterPosition(int position) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(position)}, this, changeQuickRedirect,
                false, 23766);
        if (result.isSupported) {
            return (Object) result.result;
        }
        return listController.getItemByAdapterPosition(position);
    }

    public Delegate getDelegateByAdapterPosition(int position) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(position)}, this, changeQuickRedirect,
                false, 23756);
        if (result.isSupported) {
            return (Delegate) result.result;
        }
        // The delegate is chosen by the data at the position, not by a stored view type.
        return delegateManager.getDelegateByData(getItemByAdapterPosition(position));
    }

    public ListController getController() {
        return listController;
    }

    /**
     * Overridable factory called once from the constructor; the default controller keeps its own
     * three lists and notifies this adapter.
     */
    public ListController createController() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 23765);
        if (result.isSupported) {
            return (ListController) result.result;
        }
        return new ProxyController(this);
    }

    public DelegateManager getDelegateManager() {
        return delegateManager;
    }

    public ListContext getListContext() {
        return listContext;
    }

    public Context getBaseContext() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 23761);
        if (result.isSupported) {
            return (Context) result.result;
        }
        return listContext.getBaseContext();
    }

    /**
     * The proxy is linked back to this adapter before it is stored; null is accepted and just
     * clears the field. Registration with EventBus only happens in onCreate, so set the proxy
     * before calling it.
     */
    public void setEventBusProxy(EventBusProxy eventBusProxy) {
        if (PatchProxy.proxy(new Object[]{eventBusProxy}, this, changeQuickRedirect, false, 23749).isSupported) {
            return;
        }
        if (eventBusProxy != null) {
            eventBusProxy.setListAdapter(this);
        }
        this.eventBusProxy = eventBusProxy;
    }

    /**
     * Only stored here; this adapter never calls consume itself.
     */
    public void setActionConsumer(ActionConsumer actionConsumer) {
        this.actionConsumer = actionConsumer;
    }

    public ActionConsumer getActionConsumer() {
        return actionConsumer;
    }

    public void setEventTracker(EventTracker eventTracker) {
        this.eventTracker = eventTracker;
    }

    public EventTracker getEventTracker() {
        return eventTracker;
    }

    /**
     * contains uses equals, so an interceptor already present is not added twice and runs once per
     * pass.
     */
    public void addInterceptor(ListInterceptor listInterceptor) {
        if (PatchProxy.proxy(new Object[]{listInterceptor}, this, changeQuickRedirect, false, 23767).isSupported) {
            return;
        }
        if (!listInterceptors.contains(listInterceptor)) {
            listInterceptors.add(listInterceptor);
        }
    }

    public void removeInterceptor(ListInterceptor listInterceptor) {
        if (PatchProxy.proxy(new Object[]{listInterceptor}, this, changeQuickRedirect, false, 23762).isSupported) {
            return;
        }
        listInterceptors.remove(listInterceptor);
    }

    /**
     * With a null incoming list the callback runs at once on the calling thread with two nulls.
     * Otherwise the interceptors run on a computation thread and the callback runs on the main
     * thread; its first argument is the incoming list, not the current one.
     */
    public void postInterceptAsync(final int state, final List<Object> incoming, final InterceptCallback callback) {
        if (PatchProxy.proxy(new Object[]{new Integer(state), incoming, callback}, this, changeQuickRedirect, false, 23748).isSupported) {
            return;
        }
        if (incoming == null) {
            callback.onResult(null, null);
        } else {
            // getList returns a new list joining headers, items and footers, taken on the calling
            // thread before scheduling, so the background work reads this copy rather than the
            // live lists.
            final List<Object> currentList = listController.getList();
            // interceptors run off the main thread, the result is delivered on the main thread
            Observable.fromCallable((Callable<List<Object>>) () -> {
                PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(state), currentList, incoming}, this,
                        changeQuickRedirect, false, 23754);
                if (result.isSupported) {
                    return (List<Object>) result.result;
                }
                // One output list is shared by all interceptors in turn: with A then B, B receives
                // ret already holding whatever A appended.
                List<Object> ret = new ArrayList<>();
                for (ListInterceptor listInterceptor : listInterceptors) {
                    listInterceptor.intercept(state, currentList, incoming, ret);
                }
                // subscribeOn moves the callable to the computation scheduler; observeOn brings
                // onNext back to the Android main thread.
                return ret;
            }).subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread()).subscribe(new TerminateDisposingObserver<List<Object>>() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onNext(List<Object> stringListPair) {
                    if (PatchProxy.proxy(new Object[]{stringListPair}, this, changeQuickRedirect, false, 23707).isSupported) {
                        return;
                    }
                    // Runs on the main thread, so the callback may touch the controller and views
                    // directly.
                    callback.onResult(incoming, stringListPair);
                }
            });
        }
    }

    public void onCreate() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 23746).isSupported) {
            return;
        }
        // The isRegistered guard lets onCreate be called more than once without registering the
        // proxy twice with the default EventBus.
        if (eventBusProxy != null && !EventBus.getDefault().isRegistered(eventBusProxy)) {
            EventBus.getDefault().register(eventBusProxy);
        }
    }

    public void onDestroy() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 23757).isSupported) {
            return;
        }
        // Mirrors onCreate: only a proxy that is currently registered is unregistered, so repeated
        // or unmatched calls are harmless.
        if (eventBusProxy != null && EventBus.getDefault().isRegistered(eventBusProxy)) {
            EventBus.getDefault().unregister(eventBusProxy);
        }
    }

    public boolean isDebug() {
        return debug;
    }

    public GridSpanSizeLookup createSpanSizeLookup(int maxSpan, int columnCount) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(maxSpan), new Integer(columnCount)}, this,
                changeQuickRedirect, false, 23758);
        if (result.isSupported) {
            return (GridSpanSizeLookup) result.result;
        }
        // Builds the lookup over this adapter, so span sizes can follow the row at each position.
        return new GridSpanSizeLookup(this, maxSpan, columnCount);
    }

    public static final int NEW_DATA_REPLACE = 0;
    public static final int NEW_DATA_APPEND_BOTTOM = -1;
    public static final int NEW_DATA_INSERT_TOP = 1;

    public interface InterceptCallback {
        /**
         * Receives the incoming list and the interceptors' combined output on the main thread, or
         * two nulls synchronously when incoming was null.
         */
        void onResult(List<Object> old, List<Object> intercepted);
    }

    /**
     * Keeps headers, items and footers as three lists laid end to end: with 2 headers, 5 items and
     * 1 footer, positions 0 and 1 are headers, 2 to 6 are items and 7 is the footer. Every mutator
     * changes a list first and then calls the matching notify method; nothing here locks, so calls
     * belong on the main thread with the adapter.
     */
    public static class ProxyController implements ListController {

        public static ChangeQuickRedirect changeQuickRedirect;

        protected ListAdapter adapter;
        /**
         * getHeaders, getItems and getFooters return these same lists, so edits made through them
         * reach RecyclerView only if the caller notifies the adapter.
         */
        protected final List<Object> headerList = new ArrayList<>();
        protected final List<Object> itemList = new ArrayList<>();
        protected final List<Object> footerList = new ArrayList<>();

        public ProxyController(ListAdapter adapter) {
            this.adapter = adapter;
        }

        private boolean checkItemPosition(int position) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(position)}, this, changeQuickRedirect,
                    false, 23727);
            if (result.isSupported) {
                return (Boolean) result.result;
            }
            // indexOf returns -1 for a missing item, so a lookup miss fails here. With debug on
            // this throws with the position and size; with it off the caller just skips the
            // change.
            boolean hit = position >= 0 && position < itemList.size();
            if (!hit && adapter.isDebug()) {
                throw new IndexOutOfBoundsException(String.format("ListAdapter Item %s %s", position, itemList.size()));
            }
            return hit;
        }

        private boolean checkHeaderPosition(int position) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(position)}, this, changeQuickRedirect,
                    false, 23741);
            if (result.isSupported) {
                return (Boolean) result.result;
            }
            boolean hit = position >= 0 && position < headerList.size();
            if (!hit && adapter.isDebug()) {
                throw new IndexOutOfBoundsException(String.format("ListAdapter Header %s %s", position, headerList.size()));
            }
            return hit;
        }

        private boolean checkFooterPosition(int position) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(position)}, this, changeQuickRedirect,
                    false, 23712);
            if (result.isSupported) {
                return (Boolean) result.result;
            }
            boolean hit = position >= 0 && position < footerList.size();
            if (!hit && adapter.isDebug()) {
                throw new IndexOutOfBoundsException(String.format("ListAdapter Footer %s %s", position, footerList.size()));
            }
            return hit;
        }

        private int getItemAdapterPosition(int position) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(position)}, this, changeQuickRedirect,
                    false, 23722);
            if (result.isSupported) {
                return (Integer) result.result;
            }
            // Items follow the headers: with 2 headers, item index 3 is adapter position 5.
            return getHeaderCount() + position;
        }

        private int getHeaderAdapterPosition(int position) {
            // Headers come first, so a header index is already its adapter position.
            return position;
        }

        private int getFooterAdapterPosition(int position) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(position)}, this, changeQuickRedirect,
                    false, 23717);
            if (result.isSupported) {
                return (Integer) result.result;
            }
            // Footers follow headers and items: with 2 headers and 5 items, footer index 0 is
            // adapter position 7.
            return getHeaderCount() + getItemCount() + position;
        }

        @Override
        public int getAdapterItemCount() {
            PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 23732);
            if (result.isSupported) {
                return (Integer) result.result;
            }
            return getHeaderCount() + getItemCount() + getFooterCount();
        }

        @Override
        public Object getItemByAdapterPosition(int position) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(position)}, this, changeQuickRedirect,
                    false, 23725);
            if (result.isSupported) {
                return (Object) result.result;
            }
            // Example with 2 headers, 5 items, 1 footer: sum1 is 7 and sum2 is 8. Position 6
            // passes the second test and returns itemList.get(4); position 8 or -1 matches nothing
            // and returns null.
            int headerCount = getHeaderCount();
            int itemCount = getItemCount();
            int sum1 = headerCount + itemCount;
            int sum2 = sum1 + getFooterCount();
            if (position >= 0 && position < headerCount) {
                return headerList.get(position);
            } else if (position >= headerCount && position < sum1) {
                return itemList.get(position - headerCount);
            } else if (position >= sum1 && position < sum2) {
                return footerList.get(position - sum1);
            }
            return null;
        }

        @Override
        public void replaceItems(List<?> replace) {
            if (PatchProxy.proxy(new Object[]{replace}, this, changeQuickRedirect, false, 23708).isSupported) {
                return;
            }
            // replace must not be null, or addAll throws after the clear. notifyDataSetChanged
            // rebinds everything, with no per-row animation.
            itemList.clear();
            itemList.addAll(replace);
            adapter.notifyDataSetChanged();
        }

        @Override
        public void addItem(Object item) {
            if (PatchProxy.proxy(new Object[]{item}, this, changeQuickRedirect, false, 23736).isSupported) {
                return;
            }
            // Read before the add, so pos is the new item's index; with 2 headers and 5 items the
            // insert is notified at adapter position 7.
            int pos = getItemCount();
            itemList.add(item);
            adapter.notifyItemInserted(getItemAdapterPosition(pos));
        }

        @Override
        public void addItems(List<?> added) {
            if (PatchProxy.proxy(new Object[]{added}, this, changeQuickRedirect, false, 23719).isSupported) {
                return;
            }
            // A null list is ignored; an empty one still notifies a range of zero rows.
            if (added == null) {
                return;
            }
            int pos = getItemCount();
            int cnt = added.size();
            itemList.addAll(added);
            adapter.notifyItemRangeInserted(getItemAdapterPosition(pos), cnt);
        }

        @Override
        public void addItem(int pos, Object item) {
            if (PatchProxy.proxy(new Object[]{new Integer(pos), item}, this, changeQuickRedirect, false, 23709).isSupported) {
                return;
            }
            // An out-of-range index is clamped to the end: pos 9 with 5 items inserts at index 5,
            // notified at header count plus 5.
            if (pos < 0 || pos > itemList.size()) {
                pos = itemList.size();
            }
            itemList.add(pos, item);
            adapter.notifyItemInserted(getItemAdapterPosition(pos));
        }

        @Override
        public void addItems(int pos, List<?> added) {
            if (PatchProxy.proxy(new Object[]{new Integer(pos), added}, this, changeQuickRedirect, false, 23718).isSupported) {
                return;
            }
            if (added == null) {
                return;
            }
            if (pos < 0 || pos > itemList.size()) {
                pos = itemList.size();
            }
            int cnt = added.size();
            itemList.addAll(pos, added);
            adapter.notifyItemRangeInserted(getItemAdapterPosition(pos), cnt);
        }

        @Override
        public void removeItem(Object item) {
            if (PatchProxy.proxy(new Object[]{item}, this, changeQuickRedirect, false, 23729).isSupported) {
                return;
            }
            // indexOf matches by equals, so only the first equal item is removed.
            int pos = itemList.indexOf(item);
            if (checkItemPosition(pos)) {
                itemList.remove(pos);
                adapter.notifyItemRemoved(getItemAdapterPosition(pos));
            }
        }

        @Override
        public void updateItem(int pos, Object item) {
            if (PatchProxy.proxy(new Object[]{new Integer(pos), item}, this, changeQuickRedirect, false, 23720).isSupported) {
                return;
            }
            // A different reference replaces the stored one; the same reference is kept but still
            // notified, which forces a rebind after its fields were changed in place.
            if (checkItemPosition(pos)) {
                if (item != itemList.get(pos)) {
                    itemList.remove(pos);
                    itemList.add(pos, item);
                }
                adapter.notifyItemChanged(getItemAdapterPosition(pos));
            }
        }

        @Override
        public void updateItem(Object item, Object payload) {
            if (PatchProxy.proxy(new Object[]{item, payload}, this, changeQuickRedirect, false, 23735).isSupported) {
                return;
            }
            // The list is not changed; the first item equal to the argument is found and its row
            // is notified with the payload, which reaches the payload overload of
            // onBindViewHolder.
            int pos = itemList.indexOf(item);
            if (checkItemPosition(pos)) {
                adapter.notifyItemChanged(getItemAdapterPosition(pos), payload);
            }
        }

        @Override
        public void moveItem(int newPos, Object item) {
            if (PatchProxy.proxy(new Object[]{new Integer(newPos), item}, this, changeQuickRedirect, false, 23714).isSupported) {
                return;
            }
            // Both indexes are checked against the list before the move, and newPos is the index
            // in the final list: with [A, B, C], moving A to 2 removes it to give [B, C], inserts
            // at 2 to give [B, C, A] and notifies a move from header count plus 0 to header count
            // plus 2.
            int pos = itemList.indexOf(item);
            if (checkItemPosition(pos) && checkItemPosition(newPos)) {
                itemList.remove(pos);
                itemList.add(newPos, item);
                adapter.notifyItemMoved(getItemAdapterPosition(pos), getItemAdapterPosition(newPos));
            }
        }

        @Override
        public int getItemIndex(Object item) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{item}, this, changeQuickRedirect, false, 23743);
            if (result.isSupported) {
                return (Integer) result.result;
            }
            // Index within the item segment, -1 when absent; add getHeaderCount() for an adapter
            // position.
            return itemList.indexOf(item);
        }

        @Override
        public int getItemCount() {
            PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 23724);
            if (result.isSupported) {
                return (Integer) result.result;
            }
            return itemList.size();
        }

        @Override
        public List<Object> getItems() {
            // The live list, not a copy.
            return itemList;
        }

        @Override
        public void replaceHeaders(List<?> header) {
            if (PatchProxy.proxy(new Object[]{header}, this, changeQuickRedirect, false, 23728).isSupported) {
                return;
            }
            // As with replaceItems, header must not be null, and every row is rebound.
            headerList.clear();
            headerList.addAll(header);
            adapter.notifyDataSetChanged();
        }

        @Override
        public void addHeader(Object header) {
            if (PatchProxy.proxy(new Object[]{header}, this, changeQuickRedirect, false, 23738).isSupported) {
                return;
            }
            // The new header lands at the end of the header segment, so every item and footer
            // shifts down by one position.
            int pos = headerList.size();
            headerList.add(header);
            adapter.notifyItemInserted(getHeaderAdapterPosition(pos));
        }

        @Override
        public void addHeader(int pos, Object header) {
            if (PatchProxy.proxy(new Object[]{new Integer(pos), header}, this, changeQuickRedirect, false, 23730).isSupported) {
                return;
            }
            // Clamped to the end of the headers, as addItem(int, Object) does for items.
            if (pos < 0 || pos > headerList.size()) {
                pos = headerList.size();
            }
            headerList.add(pos, header);
            adapter.notifyItemInserted(getHeaderAdapterPosition(pos));
        }

        @Override
        public void removeHeader(Object header) {
            if (PatchProxy.proxy(new Object[]{header}, this, changeQuickRedirect, false, 23710).isSupported) {
                return;
            }
            // Removes only the first equal header; a miss throws in debug and is skipped
            // otherwise.
            int pos = headerList.indexOf(header);
            if (checkHeaderPosition(pos)) {
                headerList.remove(pos);
                adapter.notifyItemRemoved(getHeaderAdapterPosition(pos));
            }
        }

        @Override
        public void updateHeader(Object header, Object payload) {
            if (PatchProxy.proxy(new Object[]{header, payload}, this, changeQuickRedirect, false, 23726).isSupported) {
                return;
            }
            // Notifies the first equal header's row with the payload without changing the list.
            int pos = headerList.indexOf(header);
            if (checkHeaderPosition(pos)) {
                adapter.notifyItemChanged(getHeaderAdapterPosition(pos), payload);
            }
        }

        @Override
        public void updateHeader(int pos, Object header) {
            if (PatchProxy.proxy(new Object[]{new Integer(pos), header}, this, changeQuickRedirect, false, 23723).isSupported) {
                return;
            }
            if (checkHeaderPosition(pos)) {
                // Replaced only when the reference differs; a rebind is notified either way.
                if (header != headerList.get(pos)) {
                    headerList.remove(pos);
                    headerList.add(pos, header);
                }
                adapter.notifyItemChanged(getHeaderAdapterPosition(pos));
            }
        }

        @Override
        public int getHeaderIndex(Object header) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{header}, this, changeQuickRedirect, false, 23721);
            if (result.isSupported) {
                return (Integer) result.result;
            }
            return headerList.indexOf(header);
        }

        @Override
        public int getHeaderCount() {
            PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 23740);
            if (result.isSupported) {
                return (Integer) result.result;
            }
            return headerList.size();
        }

        @Override
        public List<Object> getHeaders() {
            return headerList;
        }

        @Override
        public void replaceFooters(List<?> footer) {
            if (PatchProxy.proxy(new Object[]{footer}, this, changeQuickRedirect, false, 23742).isSupported) {
                return;
            }
            // footer must not be null; the whole list is rebound.
            footerList.clear();
            footerList.addAll(footer);
            adapter.notifyDataSetChanged();
        }

        @Override
        public void addFooter(Object footer) {
            if (PatchProxy.proxy(new Object[]{footer}, this, changeQuickRedirect, false, 23739).isSupported) {
                return;
            }
            // Appended after the existing footers, at adapter position headers plus items plus
            // this index.
            int pos = footerList.size();
            footerList.add(footer);
            adapter.notifyItemInserted(getFooterAdapterPosition(pos));
        }

        @Override
        public void addFooter(int pos, Object footer) {
            if (PatchProxy.proxy(new Object[]{new Integer(pos), footer}, this, changeQuickRedirect, false, 23716).isSupported) {
                return;
            }
            // Clamped to the end of the footers when out of range.
            if (pos < 0 || pos > footerList.size()) {
                pos = footerList.size();
            }
            footerList.add(pos, footer);
            adapter.notifyItemInserted(getFooterAdapterPosition(pos));
        }

        @Override
        public void removeFooter(Object footer) {
            if (PatchProxy.proxy(new Object[]{footer}, this, changeQuickRedirect, false, 23737).isSupported) {
                return;
            }
            // Removes only the first equal footer; a miss throws in debug and is skipped
            // otherwise.
            int pos = footerList.indexOf(footer);
            if (checkFooterPosition(pos)) {
                footerList.remove(pos);
                adapter.notifyItemRemoved(getFooterAdapterPosition(pos));
            }
        }

        @Override
        public void updateFooter(Object footer, Object payload) {
            if (PatchProxy.proxy(new Object[]{footer, payload}, this, changeQuickRedirect, false, 23731).isSupported) {
                return;
            }
            // Notifies the first equal footer's row with the payload without changing the list.
            int pos = footerList.indexOf(footer);
            if (checkFooterPosition(pos)) {
                adapter.notifyItemChanged(getFooterAdapterPosition(pos), payload);
            }
        }

        @Override
        public void updateFooter(int pos, Object footer) {
            if (PatchProxy.proxy(new Object[]{new Integer(pos), footer}, this, changeQuickRedirect, false, 23715).isSupported) {
                return;
            }
            if (checkFooterPosition(pos)) {
                // Replaced only when the reference differs; a rebind is notified either way.
                if (footer != footerList.get(pos)) {
                    footerList.remove(pos);
                    footerList.add(pos, footer);
                }
                adapter.notifyItemChanged(getFooterAdapterPosition(pos));
            }
        }

        @Override
        public int getFooterIndex(Object footer) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{footer}, this, changeQuickRedirect, false, 23713);
            if (result.isSupported) {
                return (Integer) result.result;
            }
            return footerList.indexOf(footer);
        }

        @Override
        public int getFooterCount() {
            PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 23734);
            if (result.isSupported) {
                return (Integer) result.result;
            }
            return footerList.size();
        }

        @Override
        public List<Object> getFooters() {
            return footerList;
        }

        @Override
        public void replaceList(List<?> headers, List<?> items, List<?> footer) {
            if (PatchProxy.proxy(new Object[]{headers, items, footer}, this, changeQuickRedirect, false, 23711).isSupported) {
                return;
            }
            // A null argument leaves that segment as it was, so replaceList(null, items, null)
            // swaps only the items; one full notify follows even when all three are null.
            if (headers != null) {
                headerList.clear();
                headerList.addAll(headers);
            }
            if (items != null) {
                itemList.clear();
                itemList.addAll(items);
            }
            if (footer != null) {
                footerList.clear();
                footerList.addAll(footer);
            }
            adapter.notifyDataSetChanged();
        }

        @Override
        public List<Object> getList() {
            PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 23733);
            if (result.isSupported) {
                return (List<Object>) result.result;
            }
            // A fresh list in adapter order, built by an anonymous ArrayList subclass whose
            // initializer copies the three segments; changing it does not change the controller.
            return new ArrayList<Object>() {
                {
                    addAll(headerList);
                    addAll(itemList);
                    addAll(footerList);
                }
            };
        }

    }

    public interface EventTracker {

        /**
         * Stored by setEventTracker and handed out by getEventTracker; nothing in this adapter
         * calls track itself.
         */
        void track(ListViewHolder holder, Event event);

    }

    public interface ActionConsumer {

        /**
         * Stored by setActionConsumer and handed out by getActionConsumer; the boolean's meaning
         * is left to the code that calls consume.
         */
        boolean consume(ListViewHolder holder, Action action);

    }

}
