/*
 * Builds pipeline listeners that stamp wall-clock start and end times, and the stack traces of
 * failures, into a per-channel ChannelInfo for each stage of a package update: download, patch
 * merge, rename, unzip, zstd decompression and directory merge. Every stage listener finds its
 * ChannelInfo the same way: it reads the (Uri, UpdatePackage) pair produced by the
 * PackageUrlFilter interceptor, then asks the DebugInfoStore of the pipeline's session key for the
 * entry of that package's channel. Most stages write separate patch and full fields, chosen by the
 * package's getUpdateWithPatch flag. The export listener writes every ChannelInfo of the session
 * when the chain ends or fails, so anything recorded after that point is not in that write.
 */
package com.bytedance.geckox.debugtool;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import com.bytedance.geckox.GeckoConfig;
import com.bytedance.geckox.debugtool.data.ChannelInfo;
import com.bytedance.geckox.debugtool.data.DebugInfoStore;
import com.bytedance.geckox.debugtool.data.DebugInfoWriter;
import com.bytedance.geckox.filter.PackageUrlFilter;
import com.bytedance.geckox.model.UpdatePackage;
import com.bytedance.pipeline.Interceptor;
import com.bytedance.pipeline.PipelineContext;
import com.bytedance.pipeline.listener.ContainerBridgeModule;

import java.util.List;

/**
 * Pipeline listeners that record per-channel timings and errors for the debug tool.
 */
public class PipelineDebugTracker {

    /**
     * Unlike the other stages, downloads are kept as a list of records per channel. onStart
     * appends a new record holding the URL and start time, and onEnd and onError find that record
     * again by URL, so downloads of different URLs for one channel stay apart.
     */
    public static ContainerBridgeModule downloadListener() {

        return new ContainerBridgeModule() {
            @Override
            public <T> void onStart(Interceptor<T> interceptor, PipelineContext context) {
                super.onStart(interceptor, context);
                // The unchecked cast relies on PackageUrlFilter's output being a pair whose first
                // element is the download URL and whose second is the package being updated.
                Pair<Uri, UpdatePackage> pair = (Pair<Uri, UpdatePackage>) interceptor.getOutputForType(PackageUrlFilter.class);
                UpdatePackage updatePackage = pair.second;
                ChannelInfo channelInfo = DebugInfoStore.getInstance(context.getSessionKey()).getChannelInfo(updatePackage.getChannel());

                ChannelInfo.DownloadRecord downloadRecord = new ChannelInfo.DownloadRecord();
                downloadRecord.downloadStart = System.currentTimeMillis();
                downloadRecord.url = pair.first.toString();

                // The channel name is written onto the entry so the exported record carries its
                // own key.
                channelInfo.channel = updatePackage.getChannel();
                // Records go to the patch list or the full list according to the package's patch
                // flag; findDownloadRecord picks its list by the same flag, so onEnd and onError
                // search the list that onStart filled.
                if (updatePackage.getUpdateWithPatch()) {
                    channelInfo.patchDownloadRecord.add(downloadRecord);
                } else {
                    channelInfo.fullDownloadRecord.add(downloadRecord);
                }
            }

            @Override
            public <T> void onEnd(Interceptor<T> interceptor, PipelineContext context) {
                super.onEnd(interceptor, context);
                Pair<Uri, UpdatePackage> pair = (Pair<Uri, UpdatePackage>) interceptor.getOutputForType(PackageUrlFilter.class);

                ChannelInfo channelInfo = DebugInfoStore.getInstance(context.getSessionKey()).getChannelInfo(pair.second.getChannel());
                // Matching is by URL string, and the first match in list order wins. For example,
                // if the same URL u was started twice, giving records [A(u), B(u)], the end of
                // either attempt sets A's end time.
                ChannelInfo.DownloadRecord downloadRecord = findDownloadRecord(channelInfo, pair.first.toString(), pair.second);
                // A null result means no started record has this URL, for example when onStart was
                // not seen, and the end time is then dropped.
                if (downloadRecord != null) {
                    downloadRecord.downloadEnd = System.currentTimeMillis();
                }
            }

            @Override
            public <T> void onError(Interceptor<T> interceptor, PipelineContext context, Throwable e) {
                super.onError(interceptor, context, e);
                Pair<Uri, UpdatePackage> pair = (Pair<Uri, UpdatePackage>) interceptor.getOutputForType(PackageUrlFilter.class);

                ChannelInfo channelInfo = DebugInfoStore.getInstance(context.getSessionKey()).getChannelInfo(pair.second.getChannel());
                ChannelInfo.DownloadRecord downloadRecord = findDownloadRecord(channelInfo, pair.first.toString(), pair.second);
                if (downloadRecord != null) {
                    // The throwable is stored as its printed stack trace, so the exported info
                    // holds text, not the exception object.
                    downloadRecord.downloadErr = Log.getStackTraceString(e);
                }
            }
        };
    }


    /**
     * Patch merge keeps one start, end and error field per channel rather than a list, so a later
     * merge on the same channel overwrites the times of an earlier one. It does not check the
     * patch flag and uses the shared getChannelInfo lookup.
     */
    public static ContainerBridgeModule patchMergeListener() {
        return new ContainerBridgeModule() {
            @Override
            public <T> void onStart(Interceptor<T> interceptor, PipelineContext context) {
                super.onStart(interceptor, context);
                ChannelInfo channelInfo = getChannelInfo(interceptor, context);
                channelInfo.patchMergeStart = System.currentTimeMillis();
            }

            @Override
            public <T> void onEnd(Interceptor<T> interceptor, PipelineContext context) {
                super.onEnd(interceptor, context);
                ChannelInfo channelInfo = getChannelInfo(interceptor, context);
                channelInfo.patchMergeEnd = System.currentTimeMillis();
            }

            @Override
            public <T> void onError(Interceptor<T> interceptor, PipelineContext context, Throwable e) {
                super.onError(interceptor, context, e);
                ChannelInfo channelInfo = getChannelInfo(interceptor, context);
                channelInfo.patchMergeErr = Log.getStackTraceString(e);
            }
        };
    }


    /**
     * The rename stage has no onStart hook here, so only its end time or error is recorded, each
     * in a patch or full field chosen by the package's patch flag.
     */
    public static ContainerBridgeModule patchRenameListener() {
        return new ContainerBridgeModule() {
            @Override
            public <T> void onEnd(Interceptor<T> interceptor, PipelineContext context) {
                super.onEnd(interceptor, context);
                Pair<Uri, UpdatePackage> pair = (Pair<Uri, UpdatePackage>) interceptor.getOutputForType(PackageUrlFilter.class);
                ChannelInfo channelInfo = DebugInfoStore.getInstance(context.getSessionKey()).getChannelInfo(pair.second.getChannel());
                // Patch updates fill patchRenameEnd and full updates fill fullRenameEnd; only one
                // of the two is set for a given package.
                if (pair.second.getUpdateWithPatch()) {
                    channelInfo.patchRenameEnd = System.currentTimeMillis();
                } else {
                    channelInfo.fullRenameEnd = System.currentTimeMillis();
                }
            }

            @Override
            public <T> void onError(Interceptor<T> interceptor, PipelineContext context, Throwable e) {
                super.onError(interceptor, context, e);
                Pair<Uri, UpdatePackage> pair = (Pair<Uri, UpdatePackage>) interceptor.getOutputForType(PackageUrlFilter.class);
                ChannelInfo channelInfo = DebugInfoStore.getInstance(context.getSessionKey()).getChannelInfo(pair.second.getChannel());
                if (pair.second.getUpdateWithPatch()) {
                    channelInfo.patchRenameErr = Log.getStackTraceString(e);
                } else {
                    channelInfo.fullRenameErr = Log.getStackTraceString(e);
                }
            }
        };
    }

    /**
     * Unzip times are split by the patch flag: patch updates write the patchMergedUnZip fields,
     * and full updates write the fullUnZip fields.
     */
    public static ContainerBridgeModule unzipListener() {
        return new ContainerBridgeModule() {
            @Override
            public <T> void onStart(Interceptor<T> interceptor, PipelineContext context) {
                super.onStart(interceptor, context);
                Pair<Uri, UpdatePackage> pair = (Pair<Uri, UpdatePackage>) interceptor.getOutputForType(PackageUrlFilter.class);
                ChannelInfo channelInfo = DebugInfoStore.getInstance(context.getSessionKey()).getChannelInfo(pair.second.getChannel());
                // The flag is read again in each hook instead of being cached, so start, end and
                // error for one package land in the same group of fields.
                if (pair.second.getUpdateWithPatch()) {
                    channelInfo.patchMergedUnZipStart = System.currentTimeMillis();
                } else {
                    channelInfo.fullUnZipStart = System.currentTimeMillis();
                }
            }

            @Override
            public <T> void onEnd(Interceptor<T> interceptor, PipelineContext context) {
                super.onEnd(interceptor, context);
                Pair<Uri, UpdatePackage> pair = (Pair<Uri, UpdatePackage>) interceptor.getOutputForType(PackageUrlFilter.class);
                ChannelInfo channelInfo = DebugInfoStore.getInstance(context.getSessionKey()).getChannelInfo(pair.second.getChannel());
                if (pair.second.getUpdateWithPatch()) {
                    channelInfo.patchMergedUnZipEnd = System.currentTimeMillis();
                } else {
                    channelInfo.fullUnZipEnd = System.currentTimeMillis();
                }
            }

            @Override
            public <T> void onError(Interceptor<T> interceptor, PipelineContext context, Throwable e) {
                super.onError(interceptor, context, e);
                Pair<Uri, UpdatePackage> pair = (Pair<Uri, UpdatePackage>) interceptor.getOutputForType(PackageUrlFilter.class);
                ChannelInfo channelInfo = DebugInfoStore.getInstance(context.getSessionKey()).getChannelInfo(pair.second.getChannel());
                if (pair.second.getUpdateWithPatch()) {
                    channelInfo.patchMergedUnZipErr = Log.getStackTraceString(e);
                } else {
                    channelInfo.fullUnZipErr = Log.getStackTraceString(e);
                }
            }
        };
    }


    /**
     * Zstd decompression follows the same pattern as unzip: patch updates write the
     * patchDecompressZstd fields, and full updates write the decompressZstd fields.
     */
    public static ContainerBridgeModule decompressZstdListener() {
        return new ContainerBridgeModule() {
            @Override
            public <T> void onStart(Interceptor<T> interceptor, PipelineContext context) {
                super.onStart(interceptor, context);
                Pair<Uri, UpdatePackage> pair = (Pair<Uri, UpdatePackage>) interceptor.getOutputForType(PackageUrlFilter.class);
                ChannelInfo channelInfo = DebugInfoStore.getInstance(context.getSessionKey()).getChannelInfo(pair.second.getChannel());
                if (pair.second.getUpdateWithPatch()) {
                    channelInfo.patchDecompressZstdStart = System.currentTimeMillis();
                } else {
                    channelInfo.decompressZstdStart = System.currentTimeMillis();
                }
            }

            @Override
            public <T> void onEnd(Interceptor<T> interceptor, PipelineContext context) {
                super.onEnd(interceptor, context);
                Pair<Uri, UpdatePackage> pair = (Pair<Uri, UpdatePackage>) interceptor.getOutputForType(PackageUrlFilter.class);
                ChannelInfo channelInfo = DebugInfoStore.getInstance(context.getSessionKey()).getChannelInfo(pair.second.getChannel());
                if (pair.second.getUpdateWithPatch()) {
                    channelInfo.patchDecompressZstdEnd = System.currentTimeMillis();
                } else {
                    channelInfo.decompressZstdEnd = System.currentTimeMillis();
                }
            }

            @Override
            public <T> void onError(Interceptor<T> interceptor, PipelineContext context, Throwable e) {
                super.onError(interceptor, context, e);
                Pair<Uri, UpdatePackage> pair = (Pair<Uri, UpdatePackage>) interceptor.getOutputForType(PackageUrlFilter.class);
                ChannelInfo channelInfo = DebugInfoStore.getInstance(context.getSessionKey()).getChannelInfo(pair.second.getChannel());
                if (pair.second.getUpdateWithPatch()) {
                    channelInfo.patchDecompressZstdErr = Log.getStackTraceString(e);
                } else {
                    channelInfo.decompressZstdErr = Log.getStackTraceString(e);
                }
            }
        };
    }

    /**
     * Directory merge, like patch merge, keeps single per-channel fields with no patch/full split,
     * so repeated runs on one channel overwrite earlier values.
     */
    public static ContainerBridgeModule patchMergeDirListener() {
        return new ContainerBridgeModule() {
            @Override
            public <T> void onStart(Interceptor<T> interceptor, PipelineContext context) {
                super.onStart(interceptor, context);
                ChannelInfo channelInfo = getChannelInfo(interceptor, context);
                channelInfo.patchMergeDirStart = System.currentTimeMillis();
            }

            @Override
            public <T> void onEnd(Interceptor<T> interceptor, PipelineContext context) {
                super.onEnd(interceptor, context);
                ChannelInfo channelInfo = getChannelInfo(interceptor, context);
                channelInfo.patchMergeDirEnd = System.currentTimeMillis();
            }

            @Override
            public <T> void onError(Interceptor<T> interceptor, PipelineContext context, Throwable e) {
                super.onError(interceptor, context, e);
                ChannelInfo channelInfo = getChannelInfo(interceptor, context);
                channelInfo.patchMergeDirErr = Log.getStackTraceString(e);
            }
        };
    }


    /**
     * Only the chain-level hooks are overridden, so writing happens once per chain run rather than
     * per stage. The same write runs on success and on failure, so a failed chain still exports
     * whatever the stage listeners had recorded.
     */
    public static ContainerBridgeModule exportListener(final GeckoConfig config) {
        return new ContainerBridgeModule() {
            @Override
            public <T> void onChainEnd(Interceptor<T> interceptor, PipelineContext context) {
                super.onChainEnd(interceptor, context);
                // The whole session's list is written, covering every channel seen in this session
                // and not just the channel of the current package.
                List<ChannelInfo> channelInfos = DebugInfoStore.getInstance(context.getSessionKey()).getChannelInfos();
                DebugInfoWriter.writeChannelInfos(config, channelInfos);
            }

            @Override
            public <T> void onChainError(Interceptor<T> interceptor, PipelineContext context, Throwable e) {
                super.onChainError(interceptor, context, e);
                List<ChannelInfo> channelInfos = DebugInfoStore.getInstance(context.getSessionKey()).getChannelInfos();
                DebugInfoWriter.writeChannelInfos(config, channelInfos);
            }
        };
    }

    /**
     * Looks up the download record that onStart created for a URL. It searches the patch or full
     * list according to the same flag onStart used to choose where to append.
     */
    private static ChannelInfo.DownloadRecord findDownloadRecord(ChannelInfo channelInfo, String url, UpdatePackage updatePackage) {
        List<ChannelInfo.DownloadRecord> downloadRecords = updatePackage.getUpdateWithPatch() ? channelInfo.patchDownloadRecord : channelInfo.fullDownloadRecord;
        // The null check returns no record if the chosen list is absent, instead of iterating over
        // null.
        if (downloadRecords == null) return null;

        for (ChannelInfo.DownloadRecord record : downloadRecords) {
            // Records with an empty URL are skipped, so an empty URL argument never matches
            // anything.
            if (!TextUtils.isEmpty(record.url) && record.url.equals(url)) {
                return record;
            }
        }
        return null;
    }

    /**
     * Shared lookup used by the merge listeners; it does the same PackageUrlFilter-pair and
     * session-store lookup that the other listeners write out inline.
     */
    private static <T> ChannelInfo getChannelInfo(Interceptor<T> interceptor, PipelineContext context) {
        Pair<Uri, UpdatePackage> pair = (Pair<Uri, UpdatePackage>) interceptor.getOutputForType(PackageUrlFilter.class);
        return DebugInfoStore.getInstance(context.getSessionKey()).getChannelInfo(pair.second.getChannel());
    }

}
