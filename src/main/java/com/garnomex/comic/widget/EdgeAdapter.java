/*
 * An adapter with exactly one item that hosts a caller-supplied edge view. Depending on
 * layoutMode, the view appears as a full-height head or as a wrap-content, centred tail. The view
 * is moved into the holder's root when the holder is created, so all setup happens there and
 * binding does nothing. The top padding must be set before the holder is created to take effect.
 */
package com.garnomex.comic.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.MarginLayoutParams;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.garnomex.comic.adapter.MergeAdapter;
import com.garnomex.reader.R;

public class EdgeAdapter extends RecyclerView.Adapter {

    /**
     * One view type obtained once per class load from MergeAdapter.generateId.
     */
    private static final int ITEM_VIEW_TYPE = MergeAdapter.generateId();

    public static final int TYPE_EDGE_HEAD = 0;
    public static final int TYPE_EDGE_TAIL = 1;

    private Context context;

    private View edgeView;

    /**
     * Read only in the holder constructor, so changing it later does not affect an existing
     * holder.
     */
    private int paddingTop;

    private int layoutMode;

    public EdgeAdapter(Context context, View edgeView) {
        this(context, edgeView, TYPE_EDGE_HEAD);
    }

    public EdgeAdapter(Context context, View edgeView, int layoutMode) {
        this.context = context;
        this.edgeView = edgeView;
        this.layoutMode = layoutMode;
    }

    public void setPaddingTop(int paddingTop) {
        this.paddingTop = paddingTop;
    }

    public int getPaddingTop() {
        return paddingTop;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new EdgeViewHolder(
                LayoutInflater.from(context).inflate(R.layout.comic_edge_layout, parent, false));
    }

    /**
     * The content is fixed when the holder is created; nothing changes per position.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

    }

    @Override
    public int getItemViewType(int position) {
        return ITEM_VIEW_TYPE;
    }

    @Override
    public int getItemCount() {
        return 1;
    }


    public class EdgeViewHolder extends RecyclerView.ViewHolder {

        public EdgeViewHolder(@NonNull View itemView) {
            super(itemView);
            // A view can have only one parent, so edgeView is detached from any earlier parent
            // before it is added. With a non-ViewGroup root or a null edgeView, the item stays
            // empty.
            if (itemView instanceof ViewGroup && edgeView != null) {
                if (edgeView.getParent() != null) {
                    ((ViewGroup) edgeView.getParent()).removeView(edgeView);
                }
                ((ViewGroup) itemView).addView(edgeView);
                MarginLayoutParams layoutParams =
                        (MarginLayoutParams) itemView.getLayoutParams();
                //如果是尾边布局，让它的高度为wrap_content，并且居中
                if (layoutMode == TYPE_EDGE_TAIL) {
                    // Tail mode wraps the item height to its content and centres edgeView. The
                    // cast assumes the inflated root is a FrameLayout, so that addView gave
                    // edgeView FrameLayout params.
                    layoutParams.height = MarginLayoutParams.WRAP_CONTENT;
                    FrameLayout.LayoutParams param = (FrameLayout.LayoutParams) edgeView.getLayoutParams();
                    param.height = FrameLayout.LayoutParams.WRAP_CONTENT;
                    param.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
                } else {
                    // Head mode makes the item as tall as the RecyclerView.
                    itemView.getLayoutParams().height = MarginLayoutParams.MATCH_PARENT;
                }
                // The top padding applies in both modes.
                itemView.setPadding(0, paddingTop, 0, 0);
            }
        }
    }
}
