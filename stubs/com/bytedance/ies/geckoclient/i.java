package com.bytedance.ies.geckoclient;

import android.content.Context;

import com.bytedance.ies.geckoclient.b.c;
import com.bytedance.ies.geckoclient.b.e;
import com.bytedance.ies.geckoclient.c.b;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in for the old Gecko offline-package client (renamed {@code i}; not served by any
 * registry). There is no update server: a check of channels reports a failed server check, a
 * download request reports each package as failed, and a channel's version is read from the local
 * packages under rootDir/accessKey/channel (the highest numbered folder; -1 when there is none).
 * Nothing is ever being updated, so no url is held back from the offline session.
 */
public class i {
    private static String rootDir;

    private final String accessKey;
    private final l listener;
    private final List<c> channels;

    private i(a_2 builder) {
        this.accessKey = builder.accessKey;
        this.listener = builder.listener;
        this.channels = builder.channels;
    }

    public static void a(Context context, String appId, String rootDir, String assetsDir) {
        i.rootDir = rootDir;
    }

    public static a_2 a(Context context, String accessKey, String group) {
        return new a_2(accessKey);
    }

    public static boolean b(String url) {
        return false;
    }

    public void a(String[] channelNames) {
        if (listener != null) {
            listener.a(new Exception("no gecko update server"));
        }
    }

    public void a(List<e> packages) {
        if (listener == null) {
            return;
        }
        int id = 0;
        for (e updatePackage : packages) {
            listener.a(id++, updatePackage.channel, new Exception("no gecko update server"));
        }
    }

    public c a(String channel) {
        c info = new c(channel);
        File[] versions = rootDir == null ? null : new File(new File(rootDir, String.valueOf(accessKey)), channel).listFiles();
        if (versions != null) {
            for (File version : versions) {
                try {
                    info.a(Math.max(info.a(), Integer.parseInt(version.getName())));
                } catch (NumberFormatException ignored) {
                    // not a version folder
                }
            }
        }
        return info;
    }

    public static class a_2 {
        private final String accessKey;
        private final List<c> channels = new ArrayList<>();
        private l listener;

        a_2(String accessKey) {
            this.accessKey = accessKey;
        }

        public a_2 a(l listener) {
            this.listener = listener;
            return this;
        }

        public a_2 a(String group) {
            return this;
        }

        public a_2 a(long timeout, TimeUnit unit) {
            return this;
        }

        public a_2 b(long timeout, TimeUnit unit) {
            return this;
        }

        public a_2 a(b networkClient) {
            return this;
        }

        public a_2 a(c channel) {
            channels.add(channel);
            return this;
        }

        public i a() {
            return new i(this);
        }
    }
}
