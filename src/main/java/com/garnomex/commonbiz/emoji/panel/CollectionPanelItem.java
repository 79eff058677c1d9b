/*
 * Shows one image emoji collection as a selector page. getItem and getCount read the collection's
 * current emoji list on every call. Both the cover and each cell load their images through the
 * EmojiManager singleton.
 */
package com.garnomex.commonbiz.emoji.panel;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.garnomex.commonbiz.emoji.EmojiManager;
import com.garnomex.commonbiz.emoji.api.Emoji;
import com.garnomex.commonbiz.emoji.api.EmojiCollection;

import java.util.List;

/**
 * Page of one image emoji collection: its cover in the cover row, its emojis as a 2×5 grid.
 * An item is the Emoji itself, so the panel's dispatch sends it to the emoji listener.
 */
public class CollectionPanelItem extends EmojiPage {
    private final EmojiCollection collection;

    public CollectionPanelItem(EmojiCollection collection) {
        this.collection = collection;
    }

    @Override
    public Object getCollection() {
        return collection;
    }

    @Override
    public Object getItem(int position) {
        List<Emoji> emojis = collection.getEmojis();
        // A negative or too-large position, or a missing list, returns null instead of throwing.
        // createItemView then leaves that cell blank.
        if (emojis == null || position < 0 || emojis.size() <= position) {
            return null;
        }
        return emojis.get(position);
    }

    @Override
    int getCount() {
        List<Emoji> emojis = collection.getEmojis();
        return emojis != null ? emojis.size() : 0;
    }

    @Override
    int getRowCount() {
        // EmojiPage divides the measured container height by this row count to size each cell.
        return 2;
    }

    @Override
    int getColumnCount() {
        // EmojiPage passes this value to setNumColumns, so the ten cells of one page fill a 2 by 5
        // grid.
        return 5;
    }

    @Override
    public View createCover(ViewGroup parent) {
        ImageView cover = new ImageView(parent.getContext());
        // This converts 40dp to pixels, since densityDpi/160 is the dp scale. At 480 dpi the cover
        // is 480*40/160 = 120 px square. Integer division truncates, so 213 dpi gives 53 px.
        int size = parent.getResources().getDisplayMetrics().densityDpi * 40 / 160;
        cover.setLayoutParams(new ViewGroup.LayoutParams(size, size));
        EmojiManager.getInstance().loadImage(collection.getCover(), cover);
        return cover;
    }

    @Override
    public View createItemView(ViewGroup parent, int position) {
        ImageView view = new ImageView(parent.getContext());
        // The cell uses AbsListView params because it sits in a GridView. Its height of 56dp
        // applies only until EmojiPage replaces it with the container height divided by 2, once
        // the container has been measured.
        view.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                parent.getResources().getDisplayMetrics().densityDpi * 56 / 160));
        Object emoji = getItem(position);
        // A null item leaves the image view empty but still returns it, so the grid keeps its
        // shape.
        if (emoji != null) {
            EmojiManager.getInstance().loadImage(((Emoji) emoji).getUrl(), view);
        }
        return view;
    }
}
