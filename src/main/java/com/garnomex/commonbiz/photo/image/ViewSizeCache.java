/*
 * An LruCache of views keyed by strings, whose capacity counts entries rather than bytes and is
 * five by default; adding an entry beyond capacity evicts the least recently used view.
 */
package com.garnomex.commonbiz.photo.image;

import android.view.View;

import androidx.collection.LruCache;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

/**
 * @description: Key为String，Value为View的缓存类。
 */
public class ViewSizeCache extends LruCache<String, View> {
    public static ChangeQuickRedirect quickRedirect;
    private static final int DEFAULT_SIZE = 5;

    public ViewSizeCache() {
        this(DEFAULT_SIZE);
    }

    public ViewSizeCache(int maxSize) {
        super(maxSize);
    }

    @Override
    public void resize(int maxSize) {
        if (PatchProxy.proxy(new Object[]{maxSize}, this, quickRedirect, false, 20241).isSupported) {
            return;
        }
        super.resize(maxSize);
    }

    /**
     * 返回1，代表以个数来计算存储的Item的大小。
     */
    @Override
    public int sizeOf(String key, View value) {
        // Every entry weighs 1, so maxSize is simply the number of views kept.
        return 1;
    }
}
