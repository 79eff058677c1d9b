package com.garnomex.commonbiz.emoji.api;

import android.widget.ImageView;

/**
 * Loads an emoji image into a view.
 */
public interface EmojiImageLoader {
    void loadImage(String url, ImageView imageView);
}
