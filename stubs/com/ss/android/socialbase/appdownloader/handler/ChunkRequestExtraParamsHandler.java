/*
 * Stand-in for the vendor app-download SDK (not served by any registry): adds query values to a chunk request.
 */
package com.ss.android.socialbase.appdownloader.handler;

public interface ChunkRequestExtraParamsHandler {
}
