/*
 * A RecyclerView adapter that puts one fixed header holder in front of the photo grid's items.
 * Position 0 always reports the header type, and every later position is shifted down by the
 * header count before it is passed to the inner adapter for its type, holder and binding. Removal
 * events from the inner adapter come back through a listener and are forwarded as removals on this
 * adapter.
 */
package com.garnomex.biz.publish.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

// Wraps the inner adapter and shows a fixed header holder at position 0.
public class HeaderWrapperAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static ChangeQuickRedirect patchRedirect;
    /**
     * Any inner view type equal to 415 would also receive the header holder in onCreateViewHolder,
     * so inner types must differ from it.
     */
    private static final int HEADER_VIEW_TYPE = 415;
    /**
     * Only ever 1 here; it is the offset between outer and inner positions.
     */
    private int headerCount = 1;
    private Context context;
    private RecyclerView.ViewHolder headerHolder;
    private PhotoGridAdapter innerAdapter;

    public HeaderWrapperAdapter(Context context2, PhotoGridAdapter photoGridAdapter, RecyclerView.ViewHolder viewHolder) {
        this.context = context2;
        this.innerAdapter = photoGridAdapter;
        this.headerHolder = viewHolder;
        // The constructor registers itself as the grid's listener, so it requires a non-null grid
        // even though the other methods check for null.
        photoGridAdapter.setChangeListener(new ItemRemovedListener() {
            public static ChangeQuickRedirect patchRedirect;

            @Override
            public void onItemRemoved(int i) {
                if (!PatchProxy.proxy(new Object[]{new Integer(i)}, this, patchRedirect, false, 9947).isSupported) {
                    HeaderWrapperAdapter.this.notifyItemRemoved(i);
                    // Example: once the grid holds one item, the count is 2, 2 minus 1 gives 1,
                    // and a full refresh follows the removal; max keeps the value from going below
                    // 0.
                    if (Math.max(HeaderWrapperAdapter.this.getItemCount() - HeaderWrapperAdapter.this.headerCount, 0) == 1) {
                        HeaderWrapperAdapter.this.notifyDataSetChanged();
                    }
                }
            }
        });
    }

    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{viewGroup, new Integer(i)}, this, patchRedirect, false, 9950);
        if (proxy.isSupported) {
            return (RecyclerView.ViewHolder) proxy.result;
        }
        if (i != HEADER_VIEW_TYPE) {
            PhotoGridAdapter photoGridAdapter = this.innerAdapter;
            // A missing grid falls back to the header holder, so the same holder instance can be
            // returned for more than one request.
            return photoGridAdapter != null ? photoGridAdapter.onCreateViewHolder(viewGroup, i) : this.headerHolder;
        }
        return this.headerHolder;
    }

    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        // Headers are not bound. Example: outer position 3 binds inner position 2.
        if (!PatchProxy.proxy(new Object[]{viewHolder, new Integer(i)}, this, patchRedirect, false, 9948).isSupported && getItemViewType(i) != HEADER_VIEW_TYPE && this.innerAdapter != null) {
            this.innerAdapter.onBindViewHolder(viewHolder, i - this.headerCount);
        }
    }

    public int getItemCount() {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], this, patchRedirect, false, 9951);
        if (patchProxyResult.isSupported) {
            return ((Integer) patchProxyResult.result).intValue();
        }
        // The header counts only when a grid exists; with no grid the list is empty, not just a
        // header.
        if (this.innerAdapter != null) {
            return this.innerAdapter.getItemCount() + this.headerCount;
        }
        return 0;
    }

    public int getItemViewType(int i) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{new Integer(i)}, this, patchRedirect, false, 9949);
        if (patchProxyResult.isSupported) {
            return ((Integer) patchProxyResult.result).intValue();
        } else if (i == 0) {
            return HEADER_VIEW_TYPE;
        } else {
            if (this.innerAdapter != null) {
                return this.innerAdapter.getItemViewType(i - this.headerCount);
            }
            // With no grid, getItemCount is 0, so this branch only covers positions asked for
            // anyway.
            return HEADER_VIEW_TYPE;
        }
    }

    public int getHeaderCount() {
        return this.headerCount;
    }
}
