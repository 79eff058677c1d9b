package com.bytedance.geckox.debugtool.data;

import java.util.ArrayList;
import java.util.List;

/**
 * What the debug tool records about one channel's update: each step's start and end times (epoch
 * millis) and its error stack, written out as JSON by DebugInfoWriter.
 */
public class ChannelInfo {
    public String channel;
    public String accessKey;
    public String process;

    public List<DownloadRecord> patchDownloadRecord = new ArrayList<>();
    public List<DownloadRecord> fullDownloadRecord = new ArrayList<>();

    public Long patchMergeStart;
    public Long patchMergeEnd;
    public String patchMergeErr;
    public Long patchRenameEnd;
    public String patchRenameErr;
    public Long fullRenameEnd;
    public String fullRenameErr;
    public Long patchMergedUnZipStart;
    public Long patchMergedUnZipEnd;
    public String patchMergedUnZipErr;
    public Long fullUnZipStart;
    public Long fullUnZipEnd;
    public String fullUnZipErr;
    public Long patchDecompressZstdStart;
    public Long patchDecompressZstdEnd;
    public String patchDecompressZstdErr;
    public Long decompressZstdStart;
    public Long decompressZstdEnd;
    public String decompressZstdErr;
    public Long patchMergeDirStart;
    public Long patchMergeDirEnd;
    public String patchMergeDirErr;

    public static class DownloadRecord {
        public String url;
        public Long downloadStart;
        public Long downloadEnd;
        public String downloadErr;
    }
}
