/*
 * Builds a RecyclerView laid out as a four-column grid whose position 0 fills a whole row, and
 * lets the user reorder the cells after it by long-press dragging. createView or
 * createRecyclerView must run first: it stores the activity and the new RecyclerView, then
 * setupRecyclerView installs the layout manager, the spacing and the caller's adapter, and
 * setupItemTouchHelper wires up dragging. Adapter position p maps to items index p - 1. During a
 * drag, onMove swaps entries of the caller's list in place and only reports the move to the
 * adapter. The adapter is fully rebound when the drag ends.
 */
package com.garnomex.biz.publish.component.view;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.garnomex.biz.publish.component.ViewFactory;
import com.garnomex.biz.publish.rel.PublishSafeGridLayoutManager;
import com.garnomex.biz.publish.rel.RecyclerLongPressTouchListener;
import com.garnomex.commonbiz.decoration.SpacingItemDecoration;
import com.garnomex.lib.base.App;
import com.garnomex.lib.base.utils.UIUtils;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import java.util.Collections;
import java.util.List;

/**
 * 封装配图拖动流程图
 *
 */
public class DraggableImageGrid<T> implements ViewFactory {

    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Set by createRecyclerView, which is the only caller of the setup methods, so both setup
     * methods can rely on it.
     */
    private RecyclerView recyclerView;
    private RecyclerView.Adapter adapter;
    private Context context;
    /**
     * The caller's list, kept by reference and reordered in place during drags; index i is shown
     * at adapter position i + 1 because position 0 is the full-width cell.
     */
    private List<T> items;
    /**
     * Created in setupItemTouchHelper and used by startDragIfAllowed to start drags manually,
     * since automatic long-press dragging is turned off.
     */
    private ItemTouchHelper itemTouchHelper;

    @Override
    public Object createView(ViewGroup parent, Activity activity) {
        return createRecyclerView(parent, activity);
    }

    public DraggableImageGrid(RecyclerView.Adapter adapter, List<T> items) {
        this.adapter = adapter;
        this.items = items;
    }

    public RecyclerView createRecyclerView(ViewGroup container, Activity activity) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{container, activity}, this, changeQuickRedirect, false, 10794);
        if (proxy.isSupported) return (RecyclerView) proxy.result;
        // Kept for the layout manager built in setupRecyclerView.
        context = activity;
        recyclerView = new RecyclerView(activity);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        recyclerView.setLayoutParams(layoutParams);
        container.addView(recyclerView);
        setupRecyclerView();
        return recyclerView;
    }


    private void setupRecyclerView() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 10796).isSupported)
            return;
        // With change animations off, the notifyDataSetChanged after a drop rebinds cells in place
        // instead of cross-fading them.
        RecyclerView.ItemAnimator itemAnimator = recyclerView.getItemAnimator();
        if (itemAnimator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) itemAnimator).setSupportsChangeAnimations(false);
        }

        // Four spans per row. The span lookup gives position 0 all four, so it sits alone on the
        // first row, and gives every other position one span, so positions 1 to 4 fill the second
        // row, 5 to 8 the third, and so on.
        GridLayoutManager layoutManager = new PublishSafeGridLayoutManager(context, 4);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (position == 0){
                    return 4;
                }
                return 1;
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        // Spacing of 10dp, converted to pixels.
        recyclerView.addItemDecoration(new SpacingItemDecoration(UIUtils.dip2px(10, App.context())));
        recyclerView.setAdapter(adapter);
        setupItemTouchHelper();
    }

    private void setupItemTouchHelper() {

        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 10797).isSupported)
            return;

        ItemTouchHelper.Callback callback = new ItemTouchHelper.Callback() {

            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                PatchProxyResult proxy = PatchProxy.proxy(new Object[]{recyclerView, viewHolder}, this, changeQuickRedirect, false, 10791);
                if (proxy.isSupported) {
                    return (Integer) proxy.result;
                }

                // setupRecyclerView installs a GridLayoutManager subclass, so cells here can move
                // in all four directions. The vertical-only branch applies only if a different
                // layout manager is installed later.
                int dragFlags;
                if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
                    dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
                } else {
                    dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
                }
                // Swiping is disabled by passing no swipe flags, so onSwiped has nothing to
                // handle.
                int swipeFlags = 0;
                return makeMovementFlags(dragFlags, swipeFlags);
            }

            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
                PatchProxyResult proxy = PatchProxy.proxy(new Object[]{recyclerView, source, target}, this, changeQuickRedirect, false, 10790);
                if (proxy.isSupported) {
                    return (Boolean) proxy.result;
                }

                boolean swapped = true;
                int from = source.getAdapterPosition();
                int to = target.getAdapterPosition();
                // Position 0 can be neither source nor target, and positions past the last item
                // are rejected, so only positions 1 to items.size() take part in a move.
                if (from == 0 || to == 0) return false;
                if (from >= items.size() + 1 || to >= items.size() + 1) return false;
                // Adjacent swaps carry one element along the list, offset by one for position 0.
                // From 3 to 1 swaps indices (2,1) then (1,0), moving the item at index 2 to index
                // 0. From 1 to 3 swaps (0,1) then (1,2), moving index 0 to index 2.
                if (from < to) {
                    for (int i = from; i < to; i++) {
                        Collections.swap(items, i - 1, i);
                    }
                } else {
                    for (int i = from; i > to; i--) {
                        Collections.swap(items, i - 1, i - 2);
                    }
                }

                // Only the move is reported here; clearView rebinds every cell after the drop.
                adapter.notifyItemMoved(from, to);
                return swapped;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
                // no op
            }

            // Drags start only through the long-press listener below, so startDragIfAllowed can
            // filter positions first.
            @Override
            public boolean isLongPressDragEnabled() {
                return false;
            }

            @Override
            public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
                if (PatchProxy.proxy(new Object[]{viewHolder, new Integer(actionState)}, this, changeQuickRedirect, false, 10793).isSupported) {
                    return;
                }
                // Dims the lifted cell while it is being dragged; clearView restores full opacity.
                if (actionState != ItemTouchHelper.ACTION_STATE_IDLE && viewHolder != null) {
                    viewHolder.itemView.setAlpha(0.8f);
                }
                super.onSelectedChanged(viewHolder, actionState);
            }

            @Override
            public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                if (PatchProxy.proxy(new Object[]{recyclerView, viewHolder}, this, changeQuickRedirect, false, 10792).isSupported) {
                    return;
                }

                super.clearView(recyclerView, viewHolder);
                viewHolder.itemView.setAlpha(1f);
                // Rebinds all cells once the drop ends, since onMove only reported moves while the
                // list was being reordered.
                adapter.notifyDataSetChanged();
            }
        };
        itemTouchHelper = new ItemTouchHelper(callback);
        itemTouchHelper.attachToRecyclerView(recyclerView);
        // The long-press listener hands the pressed view holder to startDragIfAllowed.
        RecyclerLongPressTouchListener onItemTouchListener =
                new RecyclerLongPressTouchListener(recyclerView,
                        position -> startDragIfAllowed(position));
        recyclerView.addOnItemTouchListener(onItemTouchListener);
    }


    private void startDragIfAllowed(RecyclerView.ViewHolder viewHolder) {
        if (PatchProxy.proxy(new Object[]{viewHolder}, this, changeQuickRedirect, false, 10795).isSupported)
            return;

        final int pos = viewHolder.getAdapterPosition();
        // Accepts adapter positions 1 to items.size() only. This also rejects position 0 and
        // RecyclerView.NO_POSITION (-1) for a holder that is no longer bound. For example, with 5
        // items, positions 1 to 5 can be dragged and 6 cannot.
        if (pos > items.size() || pos <= 0) {
            return;
        }
        itemTouchHelper.startDrag(viewHolder);
    }

}
