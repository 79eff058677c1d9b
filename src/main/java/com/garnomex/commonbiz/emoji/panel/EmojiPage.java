package com.garnomex.commonbiz.emoji.panel;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;

/**
 * One page of the emoji selector: a cover for the cover row and a grid of items. Subclasses give
 * the items, the grid's shape and the views; the page view calls the item listener with the
 * clicked position.
 */
public abstract class EmojiPage {

    public interface ItemClickListener {
        void onItemClick(int position);
    }

    private ItemClickListener itemClickListener;

    public abstract Object getCollection();

    public abstract Object getItem(int position);

    abstract int getCount();

    abstract int getRowCount();

    abstract int getColumnCount();

    public abstract View createCover(ViewGroup parent);

    public abstract View createItemView(ViewGroup parent, int position);

    public void setItemClickListener(ItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public View createPageView(ViewGroup container) {
        GridView grid = new GridView(container.getContext());
        grid.setNumColumns(getColumnCount());
        grid.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return EmojiPage.this.getCount();
            }

            @Override
            public Object getItem(int position) {
                return EmojiPage.this.getItem(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = createItemView(parent, position);
                // rows share the container's height when it is known
                if (container.getHeight() > 0 && view.getLayoutParams() != null) {
                    view.getLayoutParams().height = container.getHeight() / getRowCount();
                }
                return view;
            }
        });
        grid.setOnItemClickListener((parent, view, position, id) -> {
            if (itemClickListener != null) {
                itemClickListener.onItemClick(position);
            }
        });
        return grid;
    }
}
