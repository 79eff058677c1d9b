/*
 * Presents several child RecyclerView adapters as one list, placing their items end to end. Each
 * child gets an AdapterWrapper that caches the child's start position, observes the child and
 * forwards its notifications back here, where child-relative positions are shifted by that start
 * and re-notified on the merged list. In the other direction, a merged position is matched to the
 * wrapper whose range holds it and shifted back before binding or asking for a view type. View
 * holders are tagged with the creating wrapper's index so lifecycle callbacks reach the right
 * child. The adapters and wrappers lists are kept parallel, and an observer on this adapter reruns
 * updateOffsets after each structural notification so cached starts follow the children's sizes.
 */
package com.garnomex.comic.adapter;

import android.util.Log;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.RecyclerView.Adapter;
import androidx.recyclerview.widget.RecyclerView.AdapterDataObserver;

import com.garnomex.reader.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class MergeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ChildAdapterListener {

    private static final String TAG = "AdapterParent";
    public static int idCounter = 10000000;

    /**
     * Returned by getItemViewType for a position no wrapper covers; since no wrapper records it,
     * onCreateViewHolder answers it with a placeholder holder.
     */
    private static final int unknownViewType = -9999;

    /**
     * View tag key under which each item view keeps a SparseIntArray from a MergeAdapter's
     * hashCode to the index of the wrapper that created the holder, so several merge adapters can
     * tag the same view without overwriting each other.
     */
    private final int childIndexTag = R.id.child_adapter_index_tag;

    /**
     * The wrapper at index i wraps the adapter at index i; adds, inserts and removals touch both
     * lists, and updateOffsets depends on them matching.
     */
    private List<Adapter> adapters = new ArrayList<>();
    private List<AdapterWrapper> wrappers = new ArrayList<>();
    /**
     * Handed to each new wrapper and then incremented, never reused after a removal, so wrapper
     * indices stored in view tags stay distinct; starting at 0 means the -1 missing-tag default
     * matches none of them.
     */
    private int nextAdapterIndex;


    /**
     * Pre-increments the counter shared by all instances, so the first call returns 10000001 and
     * each later call one more.
     */
    public static int generateId() {
        return ++idCounter;
    }

    public MergeAdapter(Adapter... adapters) {
        for (Adapter adapter : adapters) {
            addAdapter(adapter);
        }
        // Recomputes each start as the running sum of the earlier children's counts, e.g. children
        // of 3 and 5 items start at 0 and 3, replacing the starts given during addAdapter.
        updateOffsets();

        // Observes this merged adapter itself: notifications forwarded from children, as well as
        // direct calls, reach it as they are dispatched, so offsets are recomputed after each
        // structural change. Plain range changes are not handled because they never alter counts.
        registerAdapterDataObserver(new AdapterDataObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                updateOffsets();
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                super.onItemRangeInserted(positionStart, itemCount);
                updateOffsets();
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                super.onItemRangeRemoved(positionStart, itemCount);
                updateOffsets();
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                super.onItemRangeMoved(fromPosition, toPosition, itemCount);
                updateOffsets();
            }
        });
    }


    /**
     * View types are the children's own values, not remapped, and are known only once
     * getItemViewType has recorded them; the first wrapper in order that has seen the type creates
     * the holder, so a type shared by two children is created by the earlier one.
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        for (AdapterWrapper wrapper : wrappers) {
            if (wrapper.hasViewType(viewType)) {
                RecyclerView.ViewHolder holder = wrapper.getAdapter().onCreateViewHolder(parent, viewType);
                // Tagging lets the lifecycle callbacks below find the creating child without
                // relying on the holder's position.
                tagHolder(holder, wrapper);
                return holder;
            }
        }
        // For unknownViewType the position has no wrapper, so the bind methods below leave this
        // bare View untouched.
        return new RecyclerView.ViewHolder(new View(parent.getContext())) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // bindChild subtracts the wrapper's start, e.g. merged position 5 in a child starting at 3
        // binds child position 2; positions outside every range are not bound.
        final AdapterWrapper wrapper = findWrapperForPosition(position);
        if (wrapper != null) {
            wrapper.bindChild(holder, position);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {
        final AdapterWrapper wrapper = findWrapperForPosition(position);
        if (wrapper != null) {
            wrapper.bindChildWithPayloads(holder, position, payloads);
        } else {
            // The base implementation calls the two-argument onBindViewHolder, which also finds no
            // wrapper, so nothing is bound.
            super.onBindViewHolder(holder, position, payloads);
        }
    }

    @Override
    public int getItemCount() {
        int count = 0;
        for (Adapter adapter : adapters) {
            count += adapter.getItemCount();
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        final AdapterWrapper wrapper = findWrapperForPosition(position);
        // recordViewType also stores the type in the wrapper, which is how onCreateViewHolder
        // later finds the child able to create it.
        return wrapper != null ? wrapper.recordViewType(position) : unknownViewType;
    }

    @Override
    public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
        // Unlike the other lifecycle callbacks, the base implementation runs here even when a
        // child is found.
        super.onViewAttachedToWindow(holder);
        final Adapter adapter = findAdapterForHolder(holder);
        if (adapter != null) {
            adapter.onViewAttachedToWindow(holder);
        }
    }

    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        final Adapter adapter = findAdapterForHolder(holder);
        if (adapter != null) {
            adapter.onViewRecycled(holder);
        } else {
            super.onViewRecycled(holder);
        }
    }

    @Override
    public boolean onFailedToRecycleView(@NonNull RecyclerView.ViewHolder holder) {
        final Adapter adapter = findAdapterForHolder(holder);
        if (adapter != null) {
            return adapter.onFailedToRecycleView(holder);
        } else {
            return super.onFailedToRecycleView(holder);
        }
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull RecyclerView.ViewHolder holder) {
        final Adapter adapter = findAdapterForHolder(holder);
        if (adapter != null) {
            adapter.onViewDetachedFromWindow(holder);
        } else {
            super.onViewDetachedFromWindow(holder);
        }
    }

    /**
     * 各子adapter数据变更回调接口
     *
     * @param wrapper 负责管理某一个子adapter及其数据的wrapper
     */
    @Override
    public void onChildChanged(@NonNull final AdapterWrapper wrapper) {
        // shouldNotifyDataSetChanged returns true in AdapterWrapper, so a child's onChanged
        // becomes a full refresh of the merged list.
        if (wrapper.shouldNotifyDataSetChanged()) {
            notifyDataSetChanged();
        } else {
            notifyItemRangeChanged(wrapper.getStartPosition(), wrapper.getStartPosition() + wrapper.getAdapter().getItemCount());
        }
    }

    @Override
    public void onChildItemRangeChanged(@NonNull AdapterWrapper wrapper, int positionStart, int itemCount, int updatedIndex) {
        // The wrapper puts the child's from and to positions in the second and third arguments;
        // both are shifted by the child's start, e.g. a child at 3 moving item 1 to 4 gives a
        // merged move from 4 to 7.
        notifyItemMoved(wrapper.getStartPosition() + positionStart, wrapper.getStartPosition() + itemCount);
    }

    @Override
    public void onChildItemRangeChanged(@NonNull AdapterWrapper wrapper, int positionStart, int itemCount) {
        // Shifts the child-relative start, e.g. a child starting at 10 changing 2 items from
        // position 1 marks merged positions 11 and 12.
        notifyItemRangeChanged(positionStart + wrapper.getStartPosition(), itemCount);

    }

    @Override
    public void onChildItemRangeChangedWithPayload(@NonNull AdapterWrapper wrapper, int positionStart, int itemCount, Object payload) {
        notifyItemRangeChanged(positionStart + wrapper.getStartPosition(), itemCount, payload);

    }

    @Override
    public void onChildItemRangeInserted(@NonNull AdapterWrapper wrapper, int positionStart, int itemCount) {
        // Later children's cached starts are stale until this notification reaches the
        // self-observer, which reruns updateOffsets.
        notifyItemRangeInserted(positionStart + wrapper.getStartPosition(), itemCount);

    }

    @Override
    public void onChildItemRangeRemoved(@NonNull AdapterWrapper wrapper, int positionStart, int itemCount) {
        // As with insertions, later wrappers' starts are refreshed by the self-observer once this
        // notification is dispatched.
        notifyItemRangeRemoved(positionStart + wrapper.getStartPosition(), itemCount);
    }

    /**
     * Appends the child to both lists and starts observing it; offsets are not recomputed and the
     * RecyclerView is not notified, so callers adding after construction need to notify the list
     * themselves.
     */
    public void addAdapter(Adapter adapter) {
        adapters.add(adapter);
        AdapterWrapper wrapper = new AdapterWrapper(adapter, nextAdapterIndex++, getItemCount());
        wrapper.setListener(this);
        wrappers.add(wrapper);
    }

    /**
     * Inserts the child at the given list position and recomputes every start; like addAdapter it
     * sends no notification to the RecyclerView.
     */
    public void insertAdapter(int position, Adapter adapter) {
        // The start 0 given here is replaced by updateOffsets below once the child is in place.
        AdapterWrapper wrapper = new AdapterWrapper(adapter, nextAdapterIndex++, 0);
        wrapper.setListener(this);
        // A negative or out-of-range position appends, e.g. position 7 with 3 children adds a
        // fourth at the end.
        if (position >= 0 && position < adapters.size()) {
            adapters.add(position, adapter);
            wrappers.add(position, wrapper);
        } else {
            adapters.add(adapter);
            wrappers.add(wrapper);
        }
        updateOffsets();
    }

    /**
     * Detaching first unregisters the wrapper's observer and clears its listener, so the child's
     * later events no longer reach this adapter; starts are not recomputed here and nothing is
     * notified.
     */
    public void removeAdapter(Adapter adapter) {
        detachAdapter(adapter);
        adapters.remove(adapter);
    }

    /**
     * Linear scan for the wrapper whose half-open range, from its cached start to start plus live
     * count, contains the position, e.g. with children of 3 and 5 items position 4 falls in the
     * second; positions past the total give null.
     */
    public AdapterWrapper findWrapperForPosition(int position) {
        if (wrappers.isEmpty()) {
            return null;
        }

        for (int i = 0; i < wrappers.size(); i++) {
            AdapterWrapper wrapper = wrappers.get(i);
            if (position >= wrapper.getStartPosition() && position < wrapper.getEndPosition()) {
                return wrapper;
            }
        }
        return null;
    }

    /**
     * Prefers the wrapper recorded in the holder's view tag and only falls back to the holder's
     * current adapter position when the tag is missing or names a removed wrapper.
     */
    private Adapter findAdapterForHolder(final @Nullable RecyclerView.ViewHolder holder) {
        if (holder == null) {
            return null;
        }

        AdapterWrapper wrapper = findWrapperForHolder(holder);
        if (wrapper == null) {
            Log.w(TAG, "null childIndex for view holder: " + holder);
            // getAdapterPosition gives RecyclerView.NO_POSITION for an unbound or pending holder,
            // which lies in no range, so the result is then null.
            wrapper = findWrapperForPosition(holder.getAdapterPosition());
        }

        if (wrapper == null) {
            return null;
        }
        return wrapper.getAdapter();
    }

    /**
     * Reuses an existing tag array so entries written by other merge adapters for this view
     * survive, then records this adapter's wrapper index under its own hashCode.
     */
    private void tagHolder(final RecyclerView.ViewHolder holder, final AdapterWrapper wrapper) {
        final Object objIndex = holder.itemView.getTag(childIndexTag);
        SparseIntArray holdersIndexes = objIndex instanceof SparseIntArray ? (SparseIntArray) objIndex : new SparseIntArray();
        holdersIndexes.put(hashCode(), wrapper.getAdapterIndex());
        holder.itemView.setTag(childIndexTag, holdersIndexes);
    }

    private AdapterWrapper findWrapperForHolder(final @NonNull RecyclerView.ViewHolder holder) {
        final Object objIndex = holder.itemView.getTag(childIndexTag);
        if (objIndex instanceof SparseIntArray) {
            // A view without an entry for this adapter reads -1, which no wrapper index equals, so
            // the lookup returns null.
            int index = ((SparseIntArray) objIndex).get(hashCode(), -1);
            for (AdapterWrapper wrapper : wrappers) {
                if (wrapper.getAdapterIndex() == index) {
                    return wrapper;
                }
            }
        }
        return null;
    }

    /**
     * Walks children in order, giving each wrapper the sum of earlier counts as its start and
     * refreshing its cached count, e.g. counts 2, 0 and 4 give starts 0, 2 and 2; an empty child
     * shares the next one's start but owns no positions.
     */
    private void updateOffsets() {
        int offset = 0;
        for (int i = 0; i < adapters.size(); i++) {
            wrappers.get(i).updateStartPosition(offset);
            offset += adapters.get(i).getItemCount();
        }
    }

    /**
     * A null adapter detaches and drops every wrapper; otherwise only the first wrapper holding
     * that exact instance is detached and removed, and an unknown adapter changes nothing.
     */
    private void detachAdapter(Adapter adapter) {
        AdapterWrapper detachedChild = null;
        for (AdapterWrapper wrapper : wrappers) {
            if (adapter == null) {
                wrapper.detach();
                continue;
            }
            if (adapter == wrapper.getAdapter()) {
                wrapper.detach();
                detachedChild = wrapper;
                break;
            }
        }

        if (adapter == null) {
            wrappers.clear();
        } else if (detachedChild != null) {
            wrappers.remove(detachedChild);
        }
    }

    /**
     * Observer registered on one child adapter: keeps its start in the merged list, a never-reused
     * index and the view types the child has reported, and forwards each child notification with
     * child-relative positions to its listener.
     */
    public static class AdapterWrapper extends RecyclerView.AdapterDataObserver {

        private ChildAdapterListener listener;
        private Adapter adapter;
        private int adapterIndex;
        private int startPosition;
        private int itemCount;
        /**
         * Filled by recordViewType and never cleared, so a type once reported stays claimed by
         * this wrapper.
         */
        private HashSet<Integer> viewTypes = new HashSet<>();

        AdapterWrapper(Adapter adapter, int adapterIndex, int startPosition) {
            this.adapter = adapter;
            this.adapterIndex = adapterIndex;
            this.startPosition = startPosition;
            // Registration happens before the parent calls setListener, so child events arriving
            // in between are dropped by the listener null checks.
            adapter.registerAdapterDataObserver(this);
        }

        public Adapter getAdapter() {
            return adapter;
        }

        void updateStartPosition(int startPosition) {
            this.startPosition = startPosition;
            itemCount = adapter.getItemCount();
        }

        int getStartPosition() {
            return startPosition;
        }

        /**
         * Exclusive end from the child's live count, so after a child grows it can overlap the
         * next wrapper's cached start until updateOffsets runs.
         */
        int getEndPosition() {
            return startPosition + adapter.getItemCount();
        }

        int getAdapterIndex() {
            return adapterIndex;
        }

        boolean hasViewType(final int type) {
            return viewTypes.contains(type);
        }

        void bindChild(final RecyclerView.ViewHolder holder, final int position) {
            adapter.onBindViewHolder(holder, position - startPosition);
        }

        void bindChildWithPayloads(final RecyclerView.ViewHolder holder, final int position, @NonNull List<Object> payloads) {
            adapter.onBindViewHolder(holder, position - startPosition, payloads);
        }

        /**
         * Converts to a child position before asking, and remembers the answer for
         * onCreateViewHolder.
         */
        int recordViewType(final int position) {
            int viewType = adapter.getItemViewType(position - startPosition);
            viewTypes.add(viewType);
            return viewType;
        }

        /**
         * Swallows the exception thrown when the observer is not registered, so a second detach
         * does not throw; clearing the listener stops forwarding even if unregistering failed.
         */
        void detach() {
            try {
                adapter.unregisterAdapterDataObserver(this);
            } catch (Exception ignored) {
            }
            listener = null;
        }

        void setListener(final ChildAdapterListener listener) {
            this.listener = listener;
        }

        /**
         * Each callback forwards only while a listener is set, that is after setListener and
         * before detach.
         */
        @Override
        public void onChanged() {
            if (listener != null) {
                listener.onChildChanged(this);
            }
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            if (listener != null) {
                listener.onChildItemRangeChanged(this, positionStart, itemCount);
            }
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount, @Nullable Object payload) {
            if (listener != null) {
                listener.onChildItemRangeChangedWithPayload(this, positionStart, itemCount, payload);
            }
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            if (listener != null) {
                listener.onChildItemRangeInserted(this, positionStart, itemCount);
            }
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            if (listener != null) {
                listener.onChildItemRangeRemoved(this, positionStart, itemCount);
            }
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            if (listener != null) {
                // Moves reuse the four-argument callback, whose receiving parent reads the second
                // and third arguments as from and to positions.
                listener.onChildItemRangeChanged(this, fromPosition, toPosition, itemCount);
            }
        }


        /**
         * Walks from the child's runtime class up toward RecyclerView.Adapter and reports true as
         * soon as one class declares getItemViewType(int); getDeclaredMethod throws
         * NoSuchMethodException when a class lacks it, which moves the walk to the superclass.
         */
        private boolean overridesGetItemViewType() {
            boolean foundOverridesGetItemViewType = false;
            Class adapterClass = adapter.getClass();
            while (!Adapter.class.equals(adapterClass)) {
                try {
                    if (adapterClass.getDeclaredMethod("getItemViewType", int.class) != null) {
                        foundOverridesGetItemViewType = true;
                    } else {
                        foundOverridesGetItemViewType = false;
                    }

                    if (foundOverridesGetItemViewType) {
                        break;
                    }
                } catch (NoSuchMethodException e) {
                    // not declared here, go on with the superclass
                }
                adapterClass = adapterClass.getSuperclass();
            }
            return foundOverridesGetItemViewType;
        }

        /**
         * Always true, which makes onChildChanged take the notifyDataSetChanged branch.
         */
        boolean shouldNotifyDataSetChanged() {
            return true;
        }


    }

}
