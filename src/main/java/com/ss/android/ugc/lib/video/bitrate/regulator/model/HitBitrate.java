package com.ss.android.ugc.lib.video.bitrate.regulator.model;

import java.util.List;

/**
 * A gear the bitrate regulator picked: its bitrate, name, quality, codec, cache key, URLs, checksum and size.
 */
public interface HitBitrate {
    int getBitRate();

    String getGearName();

    int getQualityType();

    int isBytevc1();

    String getUrlKey();

    List<String> urlList();

    String getChecksum();

    int getSize();
}
