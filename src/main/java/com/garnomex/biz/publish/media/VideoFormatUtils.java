/*
 * Checks video file paths by suffix: isMp4 tests for an .mp4 ending, and getFileExtension returns
 * the text after the last dot. A static extension list is built once at class load.
 */
package com.garnomex.biz.publish.media;

import android.text.TextUtils;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class VideoFormatUtils {
    private static List<String> VIDEO_EXTENSIONS;
    public static ChangeQuickRedirect changeQuickRedirect;
    public static boolean enabled;

    static {
        ArrayList arrayList = new ArrayList();
        VIDEO_EXTENSIONS = arrayList;
        arrayList.add("mp4");
        VIDEO_EXTENSIONS.add("ts");
        VIDEO_EXTENSIONS.add("webm");
        VIDEO_EXTENSIONS.add("ts");
        VIDEO_EXTENSIONS.add("mkv");
        VIDEO_EXTENSIONS.add("wav");
        VIDEO_EXTENSIONS.add("3gp");
    }

    public static boolean isMp4(String path) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{path}, null, changeQuickRedirect, true, 11740);
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        // Locale.US keeps lowercasing independent of the device locale, so CLIP.MP4 matches; null
        // and empty paths have already returned false.
        return path.toLowerCase(Locale.US).endsWith(".mp4");
    }

    public static String getFileExtension(String path) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{path}, null, changeQuickRedirect, true, 11741);
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        // path must be non-null. Example: clip.mp4 gives mp4, while clip. and clip give null
        // because the dot is last or missing.
        int lastIndexOf = path.lastIndexOf(".");
        if (lastIndexOf < 0 || lastIndexOf >= path.length() - 1) {
            return null;
        }
        return path.substring(lastIndexOf + 1);
    }
}
