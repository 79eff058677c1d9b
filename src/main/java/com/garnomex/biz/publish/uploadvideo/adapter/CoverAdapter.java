/*
 * Shows a list of cover bitmaps in a RecyclerView and reports the one the user taps to an optional
 * listener. Callers add frames with addBitmap and empty the list with clearBitmaps, and each
 * change triggers a full refresh. Binding, clicks and getItemCount all read the same bitmaps list,
 * so row n always shows and reports bitmaps.get(n).
 */
package com.garnomex.biz.publish.uploadvideo.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.garnomex.biz.publish.R;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import java.util.ArrayList;
import java.util.List;

public class CoverAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Shared by all instances. Most methods first pass their arguments to PatchProxy with this
     * field, and when the result reports isSupported they return that result instead of running
     * their own body.
     */
    public static ChangeQuickRedirect patchRedirect;

    private Context context;
    /**
     * Starts empty, so getItemCount is 0 and nothing is drawn until addBitmap is called.
     */
    private List<Bitmap> bitmaps = new ArrayList<>();
    /**
     * May stay null; onItemClick then ignores taps.
     */
    private OnCoverSelectedListener listener;

    private class CoverViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;

        public CoverViewHolder(View itemView) {
            super(itemView);
            this.imageView = itemView.findViewById(R.id.publish_video_cover_item);
        }
    }

    public CoverAdapter(Context context) {
        this.context = context;
    }

    public void setListener(OnCoverSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{parent, new Integer(viewType)}, this, patchRedirect, false, 11614);
        if (result.isSupported) {
            return (RecyclerView.ViewHolder) result.result;
        }
        // Passing the parent with attachToRoot false lets the layout's own size params apply while
        // RecyclerView attaches the row itself.
        return new CoverViewHolder(LayoutInflater.from(context).inflate(R.layout.publish_video_cover_item,
                parent, false));
    }

    /**
     * All binding happens in this payload overload, so payloads are ignored and every rebind sets
     * both the image and a fresh click listener.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        if (PatchProxy.proxy(new Object[]{holder, new Integer(position), payloads}, this, patchRedirect, false, 11615).isSupported) {
            return;
        }
        if (holder instanceof CoverViewHolder) {
            final CoverViewHolder coverViewHolder = (CoverViewHolder) holder;
            coverViewHolder.imageView.setImageBitmap(bitmaps.get(position));
            coverViewHolder.imageView.setOnClickListener(v -> onItemClick(position, v));
        }
    }


    /**
     * Left empty because RecyclerView calls the payload overload above, which is overridden here
     * and does not delegate to this one.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

    }

    private void onItemClick(int position, View view) {
        if (PatchProxy.proxy(new Object[]{new Integer(position), view}, this, patchRedirect, false, 11618).isSupported) {
            return;
        }
        if (listener != null) {
            // The bitmap is read again at click time from the index captured when the row was
            // bound.
            listener.onCoverSelected(bitmaps.get(position));
        }
    }

    public void addBitmap(Bitmap bitmap) {
        if (PatchProxy.proxy(new Object[]{bitmap}, this, patchRedirect, false, 11619).isSupported) {
            return;
        }
        bitmaps.add(bitmap);
        // Each append refreshes the whole list, so adding 10 frames one at a time causes 10 full
        // rebinds.
        notifyDataSetChanged();
    }

    /**
     * Drops every bitmap it holds, refreshes the list, then recycles them. Any bitmap passed to onCoverSelected is
     * unusable after this call, so listeners must copy it first if they need it later.
     */
    public void clearBitmaps() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 11616).isSupported) {
            return;
        }
        // The copy is needed because the recycle loop runs after bitmaps has been cleared. Any
        // bind after the clear sees an empty list instead of recycled bitmaps.
        List<Bitmap> oldBitmaps = new ArrayList<>(bitmaps);
        bitmaps.clear();
        notifyDataSetChanged();
        for (Bitmap bitmap : oldBitmaps) {
            bitmap.recycle();
        }
    }

    @Override
    public int getItemCount() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, patchRedirect, false, 11617);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        // Matches the list that onBindViewHolder indexes into.
        return bitmaps.size();
    }

    public interface OnCoverSelectedListener {
        void onCoverSelected(Bitmap bitmap);
    }
}
