/*
 * Shows several RecyclerView adapters as one list. Child item ranges are laid end to end in list
 * order, and each position-based call goes to the child whose range holds the position, shifted to
 * that child's numbering. Each child sits in childAdapters and, at the same index, in
 * childWrappers, whose wrapper records its start position, reported view types and a stable child
 * index. Wrappers relay their child's changes through ChildChangeListener; this adapter shifts and
 * re-notifies them, and its own observer then recomputes start positions. Item views are tagged
 * with the creating wrapper's index so that lifecycle calls reach the right child.
 */
package com.garnomex.commonbiz.widget.recyclerview.concat;

import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.garnomex.commbizwidget.R;
import com.garnomex.lib.base.App;
import com.bytedance.common.utility.Logger;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * Adapter 组合工具
 */
public class ConcatAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ChildChangeListener {

    /**
     * Type returned for a position that no child covers. onCreateViewHolder then normally finds no
     * wrapper holding it and falls back to an empty holder.
     */
    private static final int NO_ITEM_VIEW_TYPE = -9999;
    private static final String TAG = "AdapterParent";
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Tag key on each item view. The tag holds a SparseIntArray that maps a ConcatAdapter's
     * hashCode to the child index of the wrapper that created the view.
     */
    private final int childIndexTag = R.id.child_index_tag;


    /**
     * Kept in the same order and size as childWrappers, because updateOffsets pairs the two lists
     * by index.
     */
    private List<RecyclerView.Adapter> childAdapters = new ArrayList<>();
    //关联关系用于必要类型的起始位置辨定
    private List<AdapterWrapper> childWrappers = new ArrayList<>();
    /**
     * Counter for child indexes; it is only ever incremented.
     */
    private int nextChildIndex;

    public ConcatAdapter(RecyclerView.Adapter... adapters) {
        for (RecyclerView.Adapter adapter : adapters) {
            addAdapter(adapter);
        }
        // Recomputes start positions once all children are in. For example, children of 3 and 5
        // items start at 0 and 3, for 8 items in all.
        updateOffsets();
        // The adapter observes itself. After the base handling of a full change, insert, remove or
        // move, including those relayed from children, start positions are recomputed so the next
        // position lookups see the new child sizes. Plain item-range changes keep sizes the same
        // and are not handled here.
        registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 22255).isSupported) {
                    return;
                }
                super.onChanged();
                updateOffsets();
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                if (PatchProxy.proxy(new Object[]{new Integer(positionStart), new Integer(itemCount)}, this, changeQuickRedirect, false, 22258).isSupported) {
                    return;
                }
                super.onItemRangeInserted(positionStart, itemCount);
                updateOffsets();
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                if (PatchProxy.proxy(new Object[]{new Integer(positionStart), new Integer(itemCount)}, this, changeQuickRedirect, false, 22256).isSupported) {
                    return;
                }
                super.onItemRangeRemoved(positionStart, itemCount);
                updateOffsets();
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                if (PatchProxy.proxy(new Object[]{new Integer(fromPosition), new Integer(toPosition), new Integer(itemCount)}, this, changeQuickRedirect, false, 22257).isSupported) {
                    return;
                }
                super.onItemRangeMoved(fromPosition, toPosition, itemCount);
                updateOffsets();
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{parent, new Integer(viewType)}, this, changeQuickRedirect, false, 22294);
        if (result.isSupported) {
            return (RecyclerView.ViewHolder) result.result;
        }
        // Only types already stored by recordViewType are found. RecyclerView asks getItemViewType
        // for a position before it creates a holder of that type, so the record exists by this
        // point.
        for (AdapterWrapper wrapper : childWrappers) {
            if (wrapper.hasViewType(viewType)) {
                final RecyclerView.ViewHolder holder = wrapper.getAdapter().onCreateViewHolder(parent, viewType);
                // Tags the new view with this wrapper's child index so findOwningAdapter can
                // locate it later.
                storeWrapperTag(holder, wrapper);
                return holder;
            }
        }
        // No child claims the type, as with NO_ITEM_VIEW_TYPE, so an empty View still gives
        // RecyclerView a holder.
        return new RecyclerView.ViewHolder(new View(parent.getContext())) {};
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (PatchProxy.proxy(new Object[]{holder, new Integer(position)}, this, changeQuickRedirect, false, 22285).isSupported) {
            return;
        }
        AdapterWrapper wrapper = findWrapper(position);
        // Positions outside every child range are left unbound.
        if (wrapper != null) {
            wrapper.bindViewHolder(holder, position);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        if (PatchProxy.proxy(new Object[]{holder, new Integer(position), payloads}, this, changeQuickRedirect, false, 22286).isSupported) {
            return;
        }
        AdapterWrapper wrapper = findWrapper(position);
        if (wrapper != null) {
            wrapper.bindViewHolderWithPayloads(holder, position, payloads);
        } else {
            // Without an owner the base method runs; it calls the two-argument bind above, which
            // binds nothing here.
            super.onBindViewHolder(holder, position, payloads);
        }
    }

    @Override
    public int getItemCount() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 22280);
        if (result.isSupported) {
            return (int) result.result;
        }
        // Sums the children's live counts on each call, so the total does not depend on the start
        // positions being fresh.
        int count = 0;
        for (RecyclerView.Adapter adapter : childAdapters) {
            count += adapter.getItemCount();
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(position)}, this, changeQuickRedirect, false, 22278);
        if (result.isSupported) {
            return (int) result.result;
        }
        AdapterWrapper wrapper = findWrapper(position);
        // The child's own type number passes through unchanged. Two children using the same number
        // therefore share it, and the one earlier in childWrappers creates its holders.
        return wrapper != null ? wrapper.recordViewType(position) : NO_ITEM_VIEW_TYPE;
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        if (PatchProxy.proxy(new Object[]{holder}, this, changeQuickRedirect, false, 22291).isSupported) {
            return;
        }
        // The base call runs first, and then the child that created the holder gets the same
        // callback.
        super.onViewAttachedToWindow(holder);
        RecyclerView.Adapter adapter = findOwningAdapter(holder);
        if (adapter != null) {
            adapter.onViewAttachedToWindow(holder);
        }
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        if (PatchProxy.proxy(new Object[]{holder}, this, changeQuickRedirect, false, 22277).isSupported) {
            return;
        }
        // Recycling, recycle failure and detaching go to the owning child only; the base handler
        // runs only when no owner is found.
        RecyclerView.Adapter adapter = findOwningAdapter(holder);
        if (adapter != null) {
            adapter.onViewRecycled(holder);
        } else {
            super.onViewRecycled(holder);
        }
    }

    @Override
    public boolean onFailedToRecycleView(RecyclerView.ViewHolder holder) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{holder}, this, changeQuickRedirect, false, 22279);
        if (result.isSupported) {
            return (boolean) result.result;
        }
        RecyclerView.Adapter adapter = findOwningAdapter(holder);
        if (adapter != null) {
            return adapter.onFailedToRecycleView(holder);
        }
        return super.onFailedToRecycleView(holder);
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        if (PatchProxy.proxy(new Object[]{holder}, this, changeQuickRedirect, false, 22275).isSupported) {
            return;
        }
        RecyclerView.Adapter adapter = findOwningAdapter(holder);
        if (adapter != null) {
            adapter.onViewDetachedFromWindow(holder);
        } else {
            super.onViewDetachedFromWindow(holder);
        }
    }


    @Override
    public void onChildChanged(ConcatAdapter.AdapterWrapper wrapper) {
        if (PatchProxy.proxy(new Object[]{wrapper}, this, changeQuickRedirect, false, 22287).isSupported) {
            return;
        }
        // shouldNotifyDataSetChanged always returns true, so a full change in one child becomes a
        // full change of the whole list.
        if (wrapper.shouldNotifyDataSetChanged()) {
            notifyDataSetChanged();
        } else {
            notifyItemRangeChanged(wrapper.getStartPosition(), wrapper.getStartPosition() + wrapper.getAdapter().getItemCount());
        }
    }

    @Override
    public void onChildRangeChanged(ConcatAdapter.AdapterWrapper wrapper, int positionStart, int itemCount) {
        if (PatchProxy.proxy(new Object[]{wrapper, new Integer(positionStart), new Integer(itemCount)}, this, changeQuickRedirect, false, 22283).isSupported) {
            return;
        }
        // Child positions become parent positions by adding the wrapper's start. For example, a
        // change of 2 items at 1 in a child starting at 10 is reported as 2 items at 11.
        notifyItemRangeChanged(positionStart + wrapper.getStartPosition(), itemCount);
    }

    @Override
    public void onChildRangeChangedPayload(ConcatAdapter.AdapterWrapper wrapper, int positionStart, int itemCount, Object payload) {
        if (PatchProxy.proxy(new Object[]{wrapper, new Integer(positionStart), new Integer(itemCount), payload}, this, changeQuickRedirect, false, 22273).isSupported) {
            return;
        }
        // The payload passes through unchanged, with the same position shift.
        notifyItemRangeChanged(positionStart + wrapper.getStartPosition(), itemCount, payload);
    }

    @Override
    public void onChildRangeInserted(ConcatAdapter.AdapterWrapper wrapper, int positionStart, int itemCount) {
        if (PatchProxy.proxy(new Object[]{wrapper, new Integer(positionStart), new Integer(itemCount)}, this, changeQuickRedirect, false, 22284).isSupported) {
            return;
        }
        // Once the self-observer runs, the start positions of later children grow by itemCount.
        notifyItemRangeInserted(positionStart + wrapper.getStartPosition(), itemCount);
    }

    @Override
    public void onChildRangeRemoved(ConcatAdapter.AdapterWrapper wrapper, int positionStart, int itemCount) {
        if (PatchProxy.proxy(new Object[]{wrapper, new Integer(positionStart), new Integer(itemCount)}, this, changeQuickRedirect, false, 22297).isSupported) {
            return;
        }
        // Likewise, once the self-observer runs, the start positions of later children shrink by
        // itemCount.
        notifyItemRangeRemoved(positionStart + wrapper.getStartPosition(), itemCount);
    }

    @Override
    public void onChildMoved(ConcatAdapter.AdapterWrapper wrapper, int fromPosition, int toPosition, int itemCount) {
        if (PatchProxy.proxy(new Object[]{wrapper, new Integer(fromPosition), new Integer(toPosition), new Integer(itemCount)}, this, changeQuickRedirect, false, 22288).isSupported) {
            return;
        }
        // Both ends are shifted by the same start, since the move stays inside one child.
        notifyItemMoved(wrapper.getStartPosition() + fromPosition, wrapper.getStartPosition() + toPosition);
    }

    /**
     * Issues no notification itself. The wrapper's child index is unique among this adapter's
     * wrappers and does not change when other children are removed.
     */
    public void addAdapter(RecyclerView.Adapter adapter) {
        if (PatchProxy.proxy(new Object[]{adapter}, this, changeQuickRedirect, false, 22282).isSupported) {
            return;
        }
        childAdapters.add(adapter);
        AdapterWrapper wrapper = new AdapterWrapper(adapter, nextChildIndex++, getItemCount());
        // The wrapper registered itself on the child in its constructor; this listener lets those
        // events reach the parent.
        wrapper.setListener(this);
        childWrappers.add(wrapper);
    }

    public void insertAdapter(int index, RecyclerView.Adapter adapter) {
        if (PatchProxy.proxy(new Object[]{new Integer(index), adapter}, this, changeQuickRedirect, false, 22295).isSupported) {
            return;
        }
        // Start 0 is a placeholder that updateOffsets below replaces. An index outside 0 to size -
        // 1 appends the child instead.
        AdapterWrapper wrapper = new AdapterWrapper(adapter, nextChildIndex++, 0);
        wrapper.setListener(this);
        if (index < childAdapters.size() && index >= 0) {
            childAdapters.add(index, adapter);
            childWrappers.add(index, wrapper);
        } else {
            childAdapters.add(adapter);
            childWrappers.add(wrapper);
        }
        // Recomputes every start for the new order; no notification is sent from here.
        updateOffsets();
    }

    public void removeAdapter(RecyclerView.Adapter adapter) {
        if (PatchProxy.proxy(new Object[]{adapter}, this, changeQuickRedirect, false, 22296).isSupported) {
            return;
        }
        // detachAdapter unregisters and drops the matching wrapper before the adapter is taken out
        // of childAdapters.
        detachAdapter(adapter);
        childAdapters.remove(adapter);
    }

    public AdapterWrapper findWrapper(int position) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(position)}, this, changeQuickRedirect, false, 22274);
        if (result.isSupported) {
            return (AdapterWrapper) result.result;
        }
        if (childWrappers.isEmpty()) {
            return null;
        }
        // Ranges are half-open: the start comes from the last offset update, and the end adds the
        // child's live count. With sizes 3 and 5 the ranges are 0 to 2 and 3 to 7, so position 3
        // maps to the second child and 8 maps to none.
        for (int i = 0; i < childWrappers.size(); i++) {
            AdapterWrapper wrapper = childWrappers.get(i);
            if (position >= wrapper.getStartPosition() && position < wrapper.getEndPosition()) {
                return wrapper;
            }
        }
        return null;
    }

    private RecyclerView.Adapter findOwningAdapter(RecyclerView.ViewHolder holder) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{holder}, this, changeQuickRedirect, false, 22290);
        if (result.isSupported) {
            return (RecyclerView.Adapter) result.result;
        }
        if (holder == null) {
            return null;
        }
        // Prefers the tag written when the holder was created.
        AdapterWrapper wrapper = findWrapperTag(holder);
        if (wrapper == null) {
            Logger.w(TAG, "null childIndex for view holder: " + holder);
            // Falls back to the adapter position. An unbound holder reports NO_POSITION (-1),
            // which no range holds, so the lookup gives null.
            wrapper = findWrapper(holder.getAdapterPosition());
        }

        if (wrapper == null) {
            return null;
        }
        return wrapper.getAdapter();
    }


    private void storeWrapperTag(RecyclerView.ViewHolder holder, AdapterWrapper wrapper) {
        if (PatchProxy.proxy(new Object[]{holder, wrapper}, this, changeQuickRedirect, false, 22292).isSupported) {
            return;
        }
        // An existing SparseIntArray is reused. When ConcatAdapters are nested, the inner one tags
        // the view first and the outer one adds its own entry under its own hashCode.
        final Object o = holder.itemView.getTag(childIndexTag);
        SparseIntArray array;
        if (o instanceof SparseIntArray) {
            array = (SparseIntArray) o;
        } else {
            array = new SparseIntArray();
        }
        array.put(hashCode(), wrapper.getChildIndex());
        holder.itemView.setTag(childIndexTag, array);
    }

    private AdapterWrapper findWrapperTag(RecyclerView.ViewHolder holder) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{holder}, this, changeQuickRedirect, false, 22276);
        if (result.isSupported) {
            return (AdapterWrapper) result.result;
        }
        final Object o = holder.itemView.getTag(childIndexTag);
        if (!(o instanceof SparseIntArray)) {
            return null;
        }
        // -1 means this adapter never tagged the view. An index that no current wrapper holds
        // gives null.
        final int childIndex = ((SparseIntArray) o).get(hashCode(), -1);
        // Matches by stable child index rather than list position, so removing other children does
        // not break the lookup.
        for (AdapterWrapper wrapper : childWrappers) {
            if (wrapper.getChildIndex() == childIndex) {
                return wrapper;
            }
        }
        return null;
    }


    private void updateOffsets() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 22293).isSupported) {
            return;
        }
        // Walks both lists in step and caches each child's count in its wrapper. For example,
        // sizes 3, 0 and 5 give starts 0, 3 and 3, and the empty child owns no position.
        int offset = 0;
        for (int i = 0; i < childAdapters.size(); i++) {
            childWrappers.get(i).updateStartPosition(offset);
            offset += childAdapters.get(i).getItemCount();
        }
    }

    private void detachAdapter(RecyclerView.Adapter adapter) {
        if (PatchProxy.proxy(new Object[]{adapter}, this, changeQuickRedirect, false, 22289).isSupported) {
            return;
        }
        AdapterWrapper findWrapper = null;
        for (AdapterWrapper w : childWrappers) {
            // A null adapter detaches every wrapper and clears the list. Otherwise only the first
            // wrapper holding that exact instance is detached and removed.
            if (adapter == null) {
                w.detachFromAdapter();
            } else if (adapter == w.getAdapter()) {
                w.detachFromAdapter();
                findWrapper = w;
                break;
            }
        }
        if (adapter == null) {
            childWrappers.clear();
        } else if (findWrapper != null) {
            childWrappers.remove(findWrapper);
        }
    }

    /**
     * Links one child adapter to the parent. It converts parent positions to child positions
     * through startPosition, keeps the view types the child has reported, and, as the child's
     * observer, relays its events to the listener until detached.
     */
    @SuppressWarnings("unchecked")
    public static class AdapterWrapper extends RecyclerView.AdapterDataObserver {
        public static ChangeQuickRedirect changeQuickRedirect;
        private RecyclerView.Adapter adapter;
        /**
         * Assigned once by the parent and never changed; it is the value stored in item view tags.
         */
        private int childIndex;
        /**
         * Parent position of the child's first item, as of the last updateStartPosition.
         */
        private int startPosition;
        /**
         * Filled only by recordViewType, so a type is known here once getItemViewType has returned
         * it for some position.
         */
        private HashSet<Integer> viewTypes = new HashSet<>();

        private int cachedItemCount;

        /**
         * Null before setListener and after detachFromAdapter; events that arrive then are
         * dropped.
         */
        private ChildChangeListener listener;

        AdapterWrapper(RecyclerView.Adapter adapter, int childIndex, int startPosition) {
            this.adapter = adapter;
            this.childIndex = childIndex;
            this.startPosition = startPosition;
            // Registers at construction, so the wrapper observes its child from creation until
            // detachFromAdapter.
            adapter.registerAdapterDataObserver(this);
        }

        public RecyclerView.Adapter getAdapter() {
            return adapter;
        }

        void updateStartPosition(int startPosition) {
            if (PatchProxy.proxy(new Object[]{new Integer(startPosition)}, this, changeQuickRedirect, false, 22259).isSupported) {
                return;
            }
            this.startPosition = startPosition;
            cachedItemCount = adapter.getItemCount();
        }

        int getStartPosition() {
            return startPosition;
        }

        int getEndPosition() {
            PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 22271);
            if (result.isSupported) {
                return (int) result.result;
            }
            return startPosition + adapter.getItemCount();
        }

        int getChildIndex() {
            return childIndex;
        }

        boolean hasViewType(int viewType) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(viewType)}, this, changeQuickRedirect, false, 22270);
            if (result.isSupported) {
                return (boolean) result.result;
            }
            return viewTypes.contains(viewType);
        }

        void bindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (PatchProxy.proxy(new Object[]{holder, new Integer(position)}, this, changeQuickRedirect, false, 22260).isSupported) {
                return;
            }
            // Subtracts the start to get the child's position. For example, parent position 12 in
            // a child starting at 10 binds child item 2.
            adapter.onBindViewHolder(holder, position - startPosition);
        }

        void bindViewHolderWithPayloads(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
            if (PatchProxy.proxy(new Object[]{holder, new Integer(position), payloads}, this, changeQuickRedirect, false, 22262).isSupported) {
                return;
            }
            adapter.onBindViewHolder(holder, position - startPosition, payloads);
        }

        int recordViewType(int position) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(position)}, this, changeQuickRedirect, false, 22269);
            if (result.isSupported) {
                return (int) result.result;
            }
            // Uses the same shift as bind, and the type is stored before it is returned.
            int viewType = adapter.getItemViewType(position - startPosition);
            viewTypes.add(viewType);
            return viewType;
        }


        void detachFromAdapter() {
            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 22264).isSupported) {
                return;
            }
            try {
                // Unregistering an observer that is not registered throws IllegalStateException.
                // That is rethrown only when App.isLocalTestChannel() is true and swallowed
                // otherwise.
                adapter.unregisterAdapterDataObserver(this);
            } catch (Exception e) {
                if (App.isLocalTestChannel()) throw e;
            }
            // Cleared even after a failed unregister, so the parent stops receiving this child's
            // events.
            listener = null;
        }

        @Override
        public void onChanged() {
            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 22266).isSupported) {
                return;
            }
            // Every event handler below forwards child positions unchanged and does nothing while
            // no listener is set.
            if (listener != null) {
                listener.onChildChanged(this);
            }
        }

        boolean shouldNotifyDataSetChanged() {
            return true;
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            if (PatchProxy.proxy(new Object[]{new Integer(positionStart), new Integer(itemCount)}, this, changeQuickRedirect, false, 22261).isSupported) {
                return;
            }
            if (listener != null) {
                listener.onChildRangeChanged(this, positionStart, itemCount);
            }
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
            if (PatchProxy.proxy(new Object[]{new Integer(positionStart), new Integer(itemCount), payload}, this, changeQuickRedirect, false, 22265).isSupported) {
                return;
            }
            if (listener != null) {
                listener.onChildRangeChangedPayload(this, positionStart, itemCount, payload);
            }
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            if (PatchProxy.proxy(new Object[]{new Integer(positionStart), new Integer(itemCount)}, this, changeQuickRedirect, false, 22263).isSupported) {
                return;
            }
            if (listener != null) {
                listener.onChildRangeInserted(this, positionStart, itemCount);
            }
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            if (PatchProxy.proxy(new Object[]{new Integer(positionStart), new Integer(itemCount)}, this, changeQuickRedirect, false, 22267).isSupported) {
                return;
            }
            if (listener != null) {
                listener.onChildRangeRemoved(this, positionStart, itemCount);
            }
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            if (PatchProxy.proxy(new Object[]{new Integer(fromPosition), new Integer(toPosition), new Integer(itemCount)}, this, changeQuickRedirect, false, 22268).isSupported) {
                return;
            }
            if (listener != null) {
                listener.onChildMoved(this, fromPosition, toPosition, itemCount);
            }
        }


        private boolean overridesGetItemViewType() {
            PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 22272);
            if (result.isSupported) {
                return (boolean) result.result;
            }

            Class<?> adapterClass = adapter.getClass();
            boolean hasOverridenGetItemViewType = false;
            while (!RecyclerView.Adapter.class.equals(adapterClass)) {
                try {
                    hasOverridenGetItemViewType = adapterClass.getDeclaredMethod("getItemViewType", int.class) != null;
                    if (hasOverridenGetItemViewType) {
                        break;
                    }
                } catch (NoSuchMethodException e) {
                }
                adapterClass = adapterClass.getSuperclass();
            }
            return hasOverridenGetItemViewType;
        }


        void setListener(ChildChangeListener listener) {
            this.listener = listener;
        }
    }
}
