package com.ss.android.download.api.e;

import com.ss.android.download.api.h.f;
import com.ss.android.socialbase.downloader.model.DownloadInfo;

/**
 * Stand-in for the vendor downloader SDK (not served by any registry), under the renamed name its callers use: the status listener of a
 * bound download: idle (a()), started (a(model, event)), downloading (b(info, percent)), paused
 * (a(info, percent)), finished (b(info)), failed (a(info)), installed (c(info)).
 */
public abstract class e {
    public abstract void a();

    public abstract void a(c downloadModel, a_2 eventModel);

    public abstract void b(f taskInfo, int percent);

    public abstract void a(f taskInfo, int percent);

    public abstract void b(f taskInfo);

    public abstract void a(f taskInfo);

    public abstract void c(f taskInfo);

    public abstract void a(DownloadInfo info);
}
