package com.bytedance.reader_apk;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import java.io.IOException;
import java.util.zip.ZipFile;

/**
 * Stand-in for the vendor channel reader (not served by any registry): a(context) gives the channel
 * name written into the installed package as an entry META-INF/channel_NAME, or null if there is none.
 */
public final class d {

    private static final String PREFIX = "META-INF/channel_";

    private d() {
    }

    public static String a(Context context) {
        ApplicationInfo info = context.getApplicationInfo();
        if (info == null || info.sourceDir == null) {
            return null;
        }
        try (ZipFile zip = new ZipFile(info.sourceDir)) {
            return zip.stream().map(e -> e.getName()).filter(n -> n.startsWith(PREFIX))
                    .map(n -> n.substring(PREFIX.length())).findFirst().orElse(null);
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }
}
