/* Stand-in for the Gecko offline-package SDK's download buffer (not served by any registry): the type a download
   is written into, kept in memory; the SDK's package download itself is not rebuilt. */
package com.bytedance.geckox.buffer.impl;

import java.io.ByteArrayOutputStream;

public class DownloadBuffer {
    private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();

    public void write(byte[] data, int offset, int count) {
        bytes.write(data, offset, count);
    }

    public byte[] toByteArray() {
        return bytes.toByteArray();
    }
}
