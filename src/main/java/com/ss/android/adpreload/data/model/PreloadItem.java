/*
 * Builds one preload entry from a JSON object. parse normalizes the URL, derives a host-and-path
 * key from it, and maps the content-type string and the numeric level onto the PreloadConstants
 * codes. Instances come only from parse, which returns null when the JSON or its url is missing.
 */
package com.ss.android.adpreload.data.model;

import android.net.Uri;
import android.text.TextUtils;

import com.ss.android.adpreload.data.PreloadConstants;

import org.json.JSONObject;

public final class PreloadItem {

    private static final String KEY_URL = "url";
    private static final String KEY_CONTENT = "content";
    private static final String KEY_CONTENT_TYPE = "content-type";
    private static final String KEY_LEVEL = "level";
    private static final String KEY_SIZE = "size";
    private static final String KEY_SCREEN = "screen";

    private int type;
    private int level;
    /**
     * parse always overwrites this with optInt, which gives 0 when the size key is absent.
     */
    private int size = -1;
    private int screen;
    private String url;
    private String content;
    private String contentType;
    private String hostPath;

    private PreloadItem() {}

    public String getUrl() {
        return url;
    }

    public String getHostPath() {
        return hostPath;
    }

    public int getType() {
        return type;
    }

    public int getLevel() {
        return level;
    }

    public String getContent() {
        return content;
    }

    public String getContentType() {
        return contentType;
    }

    public int getSize() {
        return size;
    }

    public int getScreen() {
        return screen;
    }

    public static PreloadItem parse(JSONObject json) {
        if (json == null) {
            return null;
        }
        PreloadItem item = new PreloadItem();
        item.url = json.optString(KEY_URL);
        if (TextUtils.isEmpty(item.url)) {
            return null;
        }
        if (item.url.startsWith("//")) {
            item.url = "https:" + item.url;
        }
        Uri uri = Uri.parse(item.url);
        if (uri == null) {
            return null;
        }
        item.hostPath = uri.getHost() + "/" + uri.getPath();
        if (!item.hostPath.endsWith("/")) {
            item.hostPath += "/";
        }
        item.content = json.optString(KEY_CONTENT);
        item.size = json.optInt(KEY_SIZE);
        item.screen = json.optInt(KEY_SCREEN);

        String contentType = json.optString(KEY_CONTENT_TYPE);
        if (!TextUtils.isEmpty(contentType)) {
            item.contentType = contentType;
            // Types outside text/, application/ and image/ leave type at 0, and so does a missing
            // content type.
            if (contentType.startsWith("text/") ||
                    contentType.startsWith("application/")) {
                item.type = PreloadConstants.TYPE_TEXT;
            } else if (contentType.startsWith("image/")) {
                item.type = PreloadConstants.TYPE_IMAGE;
            }
        }
        // Only 1 and 2 map to a level; any other value, including a missing key, leaves level at
        // 0.
        int level = json.optInt(KEY_LEVEL);
        if (level > 0) {
            if (level == 1) {
                item.level = PreloadConstants.LEVEL_LOW;
            } else if (level == 2) {
                item.level = PreloadConstants.LEVEL_HIGH;
            }
        }
        return item;
    }
}
