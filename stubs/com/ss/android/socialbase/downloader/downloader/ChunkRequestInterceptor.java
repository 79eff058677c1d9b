/*
 * Stand-in for the vendor app-download SDK (not served by any registry): may refuse a chunk request.
 */
package com.ss.android.socialbase.downloader.downloader;

public interface ChunkRequestInterceptor {
}
