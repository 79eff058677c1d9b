package com.bytedance.morpheus.mira.download;

import com.bytedance.morpheus.mira.MiraMorpheusHelper;

/**
 * Stand-in for the vendor plugin loader's download settings (not served by any registry).
 */
public class DownloadSettings {

    private static final DownloadSettings INSTANCE = new DownloadSettings();

    public MiraMorpheusHelper.DownloadType downloadType;

    public static DownloadSettings getInstance() {
        return INSTANCE;
    }
}
