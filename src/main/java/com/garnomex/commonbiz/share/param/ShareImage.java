/*
 * Image to share, held as either a bitmap or a URL string; each setter clears the other field, so
 * only one is set after a set call.
 */
package com.garnomex.commonbiz.share.param;

import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;

import com.garnomex.commonbiz.settings.BcySettings;
import com.garnomex.commonbiz.settings.remote.ImageSettings;

import java.util.Collections;
import java.util.List;

public class ShareImage {
    // url or bitmap
    private Bitmap bitmap;
    private String url;

    public ShareImage(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public ShareImage(String uri) {
        this.url = uri;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
        bitmap = null;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        url = null;
    }

    public boolean isUrl() {
        // Only strings starting with http count, so local paths or content URIs return false.
        return !TextUtils.isEmpty(url) && url.startsWith("http");
    }

    /**
     * Whether the url's host is not matched by any domain of the configured share domain list.
     */
    public boolean isNonWhitelistedHost() {
        if (TextUtils.isEmpty(url) || !url.startsWith("http")) {
            return false;
        }
        Uri uri = Uri.parse(url);
        String host = uri.getHost();
        if (TextUtils.isEmpty(host)) {
            return false;
        }

        // Hosts are matched by suffix: with an entry "cdn.x", the host "img.cdn.x" matches and
        // makes this return false.
        List<String> forbidList = BcySettings.get(ImageSettings.class).getShareDomainForbidList();
        // A null setting falls back to a one-domain default list, while an empty setting treats
        // every http host as non-whitelisted.
        if (forbidList == null) {
            forbidList = Collections.singletonList("imagecdn.example");
        }
        if (forbidList.isEmpty()) {
            return true;
        }

        for (String forbid : forbidList) {
            if (host.endsWith(forbid)) {
                return false;
            }
        }

        return true;
    }
}
