/*
 * Maps each list item to a delegate and forwards every adapter callback to it. Supplied delegates
 * get consecutive positive card types in list order, starting at INTERNAL_CARD_TYPE_START + 1. An
 * EmptyDelegate and a DefaultBlockDelegate sit at the fixed negative types INVALID_CARD_TYPE and
 * BLOCK_VIEW_TYPE. getCardType resolves data by asking delegates in registration order and caches
 * the answer per item, and the other lookups build on it. With block recycling on, all block types
 * share one holder view type, and getDelegateByHolder recovers the real delegate from the holder's
 * data.
 */
package com.garnomex.lib.list;

import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.garnomex.lib.list.async.ListInterceptor;
import com.garnomex.lib.list.block.BlockDelegate;
import com.garnomex.lib.list.block.DefaultBlockDelegate;
import com.bytedance.article.common.impression.ImpressionItem;
import com.bytedance.article.common.impression.ImpressionManager;
import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.collection.b;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.WeakHashMap;

/**
 * Delegate管理类，负责按数据选择合适的Delegate。
 */
public class DelegateManager implements ListInterceptor {
    public static ChangeQuickRedirect changeQuickRedirect;

    private static final String TAG = DelegateManager.class.getSimpleName();
    /**
     * Checked on every call of getHolderViewType and getDelegateByHolder rather than captured at
     * construction.
     */
    private boolean recycleBlock = true;
    private LayoutInflater layoutInflater;
    private ListAdapter adapter;
    /**
     * Card type to delegate; this is the only map getDelegateByType consults.
     */
    private SparseArray<Delegate> cardType2Delegates = new SparseArray<>();
    /**
     * Registration order, which is also the order getCardType tries delegates in. It includes the
     * two negative built-in types, which that loop skips.
     */
    private ArrayList<Integer> cardTypes = new ArrayList<>();
    /**
     * Card types whose delegate is a BlockDelegate; these are folded into BLOCK_VIEW_TYPE while
     * recycleBlock is on.
     */
    private HashSet<Integer> blockCardTypes = new HashSet<>();
    /**
     * Last assigned card type. addDelegate pre-increments it, so the first added delegate gets
     * 2000001 and the second 2000002.
     */
    private int maxCardType = ListItem.INTERNAL_CARD_TYPE_START;
    /**
     * Weak keys let cached types go away with their items. Keys match by equals and hashCode, so
     * equal items share one cached card type.
     */
    private WeakHashMap<Object, Integer> item2CardType = new WeakHashMap<>(1024);
    /**
     * Copied from the list context once in the constructor; later setDebug calls on the context do
     * not reach it.
     */
    private boolean debug;

    /**
     * Per-item caches of the first and second impression items, weakly keyed like item2CardType.
     */
    private WeakHashMap<Object, ImpressionItem> item2ImpressionItem = new WeakHashMap<>(1024);
    private WeakHashMap<Object, ImpressionItem> item2ImpressionItem2 = new WeakHashMap<>(1024);

    /**
     * The adapter's list context must already be available, since the inflater and the debug flag
     * are taken from it here.
     */
    public DelegateManager(final ListAdapter adapter, List<Delegate> delegates) {
        this.adapter = adapter;
        layoutInflater = LayoutInflater.from(adapter.getListContext());
        debug = adapter.getListContext().isDebug();
        if (!b.a(delegates)) {
            for (Delegate delegate : delegates) {
                addDelegate(delegate);
            }
        }
        // These two are registered after the supplied delegates and get negative types.
        // getCardType therefore never offers them data, and they are reached only through their
        // fixed types.
        setDelegate(ListItem.INVALID_CARD_TYPE, new EmptyDelegate());
        setDelegate(ListItem.BLOCK_VIEW_TYPE, new DefaultBlockDelegate());
    }

    /**
     * LibList自动回收BlockDelegate进行复用。
     * 如果需要保持BlockDelegate独立运行，请进行回收关闭。
     *
     * @param recycleBlock 是否进行Block回收，默认回收。
     */
    public void setRecycleBlock(boolean recycleBlock) {
        this.recycleBlock = recycleBlock;
    }

    /**
     * Appends a delegate with the next card type, so later additions are tried after all earlier
     * ones.
     */
    public void addDelegate(Delegate delegate) {
        if (PatchProxy.proxy(new Object[]{delegate}, this, changeQuickRedirect, false, 23685).isSupported) {
            return;
        }
        int cardType = ++maxCardType;
        setDelegate(cardType, delegate);
    }

    private void setDelegate(int cardType, Delegate delegate) {
        if (PatchProxy.proxy(new Object[]{new Integer(cardType), delegate}, this, changeQuickRedirect, false, 23678).isSupported) {
            return;
        }
        cardType2Delegates.put(cardType, delegate);
        cardTypes.add(cardType);
        // The instanceof test runs once, at registration, and decides whether this type is folded
        // into BLOCK_VIEW_TYPE.
        if (delegate instanceof BlockDelegate) {
            blockCardTypes.add(cardType);
        }
    }

    /**
     * 默认按优先级从小到大尝试各个Delegate接受数据
     * 
     * @param data Item data
     * @return 卡片类型
     */
    public int getCardType(Object data) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{data}, this, changeQuickRedirect, false, 23686);
        if (proxy.isSupported) {
            return (int) proxy.result;
        }
        // Null data never reaches the cache or any delegate.
        if (data == null) {
            return ListItem.INVALID_CARD_TYPE;
        }
        // A cache hit returns at once. If equals or hashCode of the data throws, the error is
        // absorbed and the delegates are asked afresh.
        try {
            Integer type = item2CardType.get(data);
            if (type != null && type > 0) {
                return type;
            }
        } catch (Throwable e) {
            if (debug) {
                Logger.d(TAG, "getCardType", e);
            }
        }
        // Taken once, so every delegate judges acceptance against the same timestamp.
        long now = System.currentTimeMillis();
        for (Integer cardType : cardTypes) {
            // Skips the two negative built-in types, so EmptyDelegate and DefaultBlockDelegate
            // never claim data through this loop.
            if (cardType > 0) {
                Delegate delegate = getDelegateByType(cardType);
                try {
                    // The first delegate to accept wins and is cached. A delegate that throws
                    // counts as declining, and the next one is asked.
                    if (delegate.accept(data, now)) {
                        item2CardType.put(data, cardType);
                        if (debug) {
                            Logger.d(TAG, String.format("%s accept %s as type %s", delegate, data, cardType));
                        }
                        return cardType;
                    }
                } catch (Throwable e) {
                }
            }
        }
        // Nothing is cached on this path, so the same item is evaluated again on every later call.
        return ListItem.INVALID_CARD_TYPE;
    }

    /**
     * 查看ViewHolder对应的类型，所有Block类型会统一变为Block类型
     *
     * @param data Item data
     * @return ViewHolder类型
     */
    public int getHolderViewType(Object data) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{data}, this, changeQuickRedirect, false, 23691);
        if (proxy.isSupported) {
            return (int) proxy.result;
        }
        if (data == null) {
            return ListItem.INVALID_CARD_TYPE;
        }
        // Example: an item accepted by a BlockDelegate at type 2000003 reports -10000 with
        // recycling on, so it can reuse any block holder; with recycling off it reports 2000003.
        int cardType = getCardType(data);
        if (recycleBlock && blockCardTypes.contains(cardType)) {
            return ListItem.BLOCK_VIEW_TYPE;
        }
        return cardType;
    }

    private Delegate getDelegateByHolder(ListViewHolder holder) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{holder}, this, changeQuickRedirect, false, 23682);
        if (proxy.isSupported) {
            return (Delegate) proxy.result;
        }
        // A block holder's view type is BLOCK_VIEW_TYPE, not its card type, so the delegate is
        // found from the data the holder currently carries. A block holder without data falls
        // through to the delegate registered at BLOCK_VIEW_TYPE.
        int viewType = holder.getItemViewType();
        int delegateViewType = viewType;
        if (recycleBlock && viewType == ListItem.BLOCK_VIEW_TYPE) {
            Object data = holder.getData();
            if (data != null) {
                delegateViewType = getCardType(data);
            }
        }
        if (debug) {
            Logger.d(TAG, String.format("getDelegate holderViewType: %s, delegateViewType: %s", viewType, delegateViewType));
        }
        return getDelegateByType(delegateViewType);
    }

    public Delegate getDelegateByType(int cardType) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{new Integer(cardType)}, this, changeQuickRedirect, false, 23680);
        if (proxy.isSupported) {
            return (Delegate) proxy.result;
        }
        // Unknown types throw in debug mode; otherwise the EmptyDelegate handles them.
        Delegate delegate = cardType2Delegates.get(cardType);
        if (delegate == null) {
            if (debug) {
                throw new IllegalArgumentException(String.format("Unknown cardType %s from %s", cardType, cardTypes));
            }
            delegate = cardType2Delegates.get(ListItem.INVALID_CARD_TYPE);
        }
        // Set on every lookup, so the returned delegate always points at this manager's adapter
        // when it is called back.
        delegate.setAdapter(this.adapter);
        return delegate;
    }

    public Delegate getDelegateByData(Object data) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{data}, this, changeQuickRedirect, false, 23687);
        if (proxy.isSupported) {
            return (Delegate) proxy.result;
        }
        int cardType = getCardType(data);
        return getDelegateByType(cardType);
    }

    ListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{parent, new Integer(viewType)}, this, changeQuickRedirect, false, 23684);
        // viewType comes from getHolderViewType, so for folded block types the holder is created
        // by the delegate registered at BLOCK_VIEW_TYPE.
        return proxy.isSupported ? (ListViewHolder) proxy.result : getDelegateByType(viewType)
                .onCreateViewHolder(layoutInflater, parent);
    }

    void bindImpression(
            ListViewHolder holder,
            Object data, ImpressionManager impressionManager,
            ListViewHolder.VisibilityListener visibilityListener) {
        if (PatchProxy.proxy(new Object[]{holder, data, impressionManager, visibilityListener}, this, changeQuickRedirect, false, 23692).isSupported) {
            return;
        }
        Delegate delegate = getDelegateByData(data);
        //获取第一曝光对象
        ImpressionItem impressionItem;
        // containsKey is used rather than a null check, so a null impression item is cached too
        // and the delegate is not asked again for the same data.
        if (item2ImpressionItem.containsKey(data)) {
            impressionItem = item2ImpressionItem.get(data);
        } else {
            impressionItem = delegate.createImpressionItem(holder, data);
            item2ImpressionItem.put(data, impressionItem);
        }
        //获取第二曝光对象
        ImpressionItem impressionItem2;
        if (item2ImpressionItem2.containsKey(data)) {
            impressionItem2 = item2ImpressionItem2.get(data);
        } else {
            impressionItem2 = delegate.createSecondaryImpressionItem(holder, data);
            item2ImpressionItem2.put(data, impressionItem2);
        }
        // Both items are set before bindImpression, so the holder binds with the current pair.
        holder.setImpressionItem(impressionItem, impressionItem2);
        holder.bindImpression(impressionManager, visibilityListener);
    }

    void onBindViewHolder(ListViewHolder holder, Object data) {
        if (PatchProxy.proxy(new Object[]{holder, data}, this, changeQuickRedirect, false, 23688).isSupported) {
            return;
        }
        holder.setListContext(adapter.getListContext());
        holder.setContext(adapter.getBaseContext());
        getDelegateByData(data).onBindViewHolder(holder, data);
    }

    void onBindViewHolder(ListViewHolder holder, Object data, List<Object> payloads) {
        if (PatchProxy.proxy(new Object[]{holder, data, payloads}, this, changeQuickRedirect, false, 23679).isSupported) {
            return;
        }
        // Both paths end with both contexts set: the two-argument bind sets them itself, and the
        // payload path sets them here.
        if (b.a(payloads)) {
            onBindViewHolder(holder, data);
        } else {
            holder.setListContext(adapter.getListContext());
            holder.setContext(adapter.getBaseContext());
            getDelegateByData(data).onBindViewHolder(holder, data, payloads);
        }
    }

    void onViewRecycled(ListViewHolder holder) {
        if (PatchProxy.proxy(new Object[]{holder}, this, changeQuickRedirect, false, 23694).isSupported) {
            return;
        }
        // Delegates see the holder with its context already null during onViewRecycled.
        holder.setContext(null);
        getDelegateByHolder(holder).onViewRecycled(holder);
    }

    boolean onFailedToRecycleView(ListViewHolder holder) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{holder}, this, changeQuickRedirect, false, 23693);
        return proxy.isSupported ? (boolean) proxy.result : getDelegateByHolder(holder).onFailedToRecycleView(holder);
    }

    void onViewAttachedToWindow(ListViewHolder holder) {
        if (PatchProxy.proxy(new Object[]{holder}, this, changeQuickRedirect, false, 23681).isSupported) {
            return;
        }
        getDelegateByHolder(holder).onViewAttachedToWindow(holder);
    }

    void onViewDetachedFromWindow(ListViewHolder holder) {
        if (PatchProxy.proxy(new Object[]{holder}, this, changeQuickRedirect, false, 23690).isSupported) {
            return;
        }
        getDelegateByHolder(holder).onViewDetachedFromWindow(holder);
    }

    void onViewVisibilityChanged(ListViewHolder holder, boolean visible, boolean userHint) {
        if (PatchProxy.proxy(new Object[]{holder, new Byte(visible ? (byte) 1 : (byte) 0), new Byte(userHint ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 23689).isSupported) {
            return;
        }
        getDelegateByHolder(holder).onViewVisibilityChanged(holder, visible, userHint);
    }

    void onGlobalEvent(Object data, Object evt) {
        if (PatchProxy.proxy(new Object[]{data, evt}, this, changeQuickRedirect, false, 23677).isSupported) {
            return;
        }
        // Resolved from the data alone, with no holder involved.
        getDelegateByData(data).onGlobalEvent(data, evt);
    }

    @Override
    public void intercept(int downLevel, List<?> inputList, List<Object> resultList, List<Object> additionalAsyncLoad) {
        if (PatchProxy.proxy(new Object[]{new Integer(downLevel), inputList, resultList, additionalAsyncLoad}, this, changeQuickRedirect, false, 23683).isSupported) {
            return;
        }
        // Removals are collected and applied after the loop, since removing from resultList while
        // iterating over it would break the iteration.
        List<Object> itemsToRemove = new ArrayList<>();
        for (Object item : resultList) {
            Delegate delegate = getDelegateByData(item);
            // Items that resolve to EmptyDelegate, meaning null or accepted by no delegate, are
            // dropped; every other item goes through its delegate's intercept. Resolving here also
            // fills the card-type cache before binding.
            if (delegate instanceof EmptyDelegate) {
                itemsToRemove.add(item);
            } else {
                delegate.intercept(item);
            }
        }
        // removeAll drops every element equal to a collected item, so all duplicates of a rejected
        // item go too.
        resultList.removeAll(itemsToRemove);
    }
}
