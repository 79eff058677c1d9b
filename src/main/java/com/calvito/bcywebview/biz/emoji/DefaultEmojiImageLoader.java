/*
 * Emoji image loader that sets a placeholder drawable as XImageLoader's default image for the view
 * and then asks it to display the URL in that view.
 */
package com.calvito.bcywebview.biz.emoji;

import android.widget.ImageView;

import com.garnomex.biz.base.R;
import com.garnomex.commonbiz.emoji.api.EmojiImageLoader;
import com.garnomex.imageloader.XImageLoader;
import com.bytedance.common.utility.Logger;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

public class DefaultEmojiImageLoader implements EmojiImageLoader {
    public static ChangeQuickRedirect redirect;

    @Override // com.garnomex.commonbiz.emoji.api.EmojiImageLoader
    public void loadImage(String url, ImageView imageView) {
        if (PatchProxy.proxy(new Object[]{url, imageView}, this, redirect, false, 582).isSupported) {
            return;
        }
        // Any Exception from the loader is caught and printed only when Logger.debug() is true, so
        // a failed load does not reach the caller.
        try {
            XImageLoader.getInstance().setDefaultImage(R.drawable.imageloader_image_view_placeholder, imageView);
            XImageLoader.getInstance().displayImage(url, imageView);
        } catch (Exception e) {
            if (Logger.debug()) {
                e.printStackTrace();
            }
        }
    }
}
