/*
 * Writes a byte-array request body while reporting progress to an AoRequestCallback2 after each
 * chunk; the TTNet service's enqueue uses it for its POST bodies.
 */
package com.bytedance.awemeopen.infra.plugs.ttnet;

import com.bytedance.awemeopen.servicesapi.network.AoNetworkService;
import com.bytedance.retrofit2.mime.TypedByteArray;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ProgressTypedByteArray extends TypedByteArray {

    private final AoNetworkService.AoRequestCallback2 callback;
    private static final int BUFFER_SIZE = 8192;

    public ProgressTypedByteArray(String mimeType, byte[] bytes, AoNetworkService.AoRequestCallback2 callback, String... fileNames) {
        super(mimeType, bytes, fileNames);
        this.callback = callback;
    }

    /**
     * Copies in 8192-byte chunks and reports the running total against the full length, so 20000
     * bytes give (8192, 20000), (16384, 20000) and (20000, 20000). An empty array writes nothing
     * and reports no progress.
     */
    @Override
    public void writeTo(OutputStream out) throws IOException {

        byte[] buffer = new byte[BUFFER_SIZE];

        byte[] realData = super.getBytes();

        InputStream in = new ByteArrayInputStream(realData);

        try {
            long total = 0;
            long length = realData.length;
            int count;
            while ((count = in.read(buffer)) != -1) {
                total += count;
                out.write(buffer, 0, count);
                callback.onProgress(total, length);
            }
        }catch (Exception e) {
            // A write error is thrown on, and the call's own failure path reports it once.
            if (e instanceof IOException) throw (IOException) e;
            // Any other exception, such as one thrown by onProgress, goes to onFailure with code
            // -1 and is not rethrown.
            callback.onFailure(e, -1, e.getMessage());
        } finally {
            in.close();
        }
    }
}
